/*
 * Checks the rules beneath the customer jobs: a literal filter, a minimum name length, the
 * servants open to the free version, UI that depends on telephony, linking photos and contacts,
 * cascading deletes, and a confirmation that closes itself. It uses the same helpers as the job
 * tests, and each test calls seeded() before any of them.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gmin.app.reservations.hr.free.shape.PhotoThumbView;

/** The rules and error paths the customer jobs rest on. */
public class CustomersRulesTest extends CustomersTestBase {

    @Test
    public void filterMatchesTheTypedTextLiterally() {
        seeded(false);
        CustomersActivity list = customers();
        // The surname holds characters that have a special meaning in regular expressions.
        save(list, addForm(list), "O'Hara (Jr)", "Sam", "");
        LinearLayout rows = list.findViewById(R.id.customerRows_layout);
        // "(jr" would be an unclosed group as a pattern; as literal text it matches "(Jr"
        // regardless of case, so one row is left.
        type(list, R.id.cu_filter_input, "(jr");
        assertEquals(1, rows.getChildCount());
        type(list, R.id.cu_filter_input, "n.a");   // as a pattern it would match "Anna"
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void customerNeedsTwoCharactersInNameOrSurname() {
        seeded(false);
        CustomersActivity list = customers();
        CreateUserActivity form = addForm(list);
        // "A" and " B " each have one character once the spaces are trimmed, so neither field
        // reaches two characters and saving is refused.
        type(form, R.id.first_name, "A");
        type(form, R.id.name, " B ");
        form.findViewById(R.id.ok_btn).performClick();
        // The refused form stays open, and the customer count stays at the three seeded customers.
        assertFalse(form.isFinishing());
        assertEquals(3, UserQueries.getUserNames(app, new DatabaseHelper(app)).length);
        // Two characters in only one of the fields are enough, so the save goes through and the
        // count rises to four.
        type(form, R.id.name, "Bo");
        form.findViewById(R.id.ok_btn).performClick();
        assertTrue(form.isFinishing());
        assertEquals(4, UserQueries.getUserNames(app, new DatabaseHelper(app)).length);
    }

    @Test
    public void freeVersionLetsOnlyTheFirstThreeServantsBeChosen() {
        seeded(false);
        CreateUserActivity form = addForm(customers());
        long group = form.groupId;
        String shown = text(form, R.id.customer_group_sel_btn);
        form.findViewById(R.id.customer_group_sel_btn).performClick();
        Dialog services = ShadowDialog.getLatestDialog();
        // Choosing the fifth servant shows a separate message instead of selecting it.
        click(services, R.id.srvc_sel_item_srvc5);
        Dialog msg = ShadowDialog.getLatestDialog();
        assertTrue(msg != services && msg.isShowing());
        // The message closes on its own within 800 ms; the service dialog stays open, and neither
        // the group nor the button text changes.
        idleFor(800);
        assertFalse(msg.isShowing());
        assertTrue(services.isShowing());
        assertEquals(group, form.groupId);
        assertEquals(shown, text(form, R.id.customer_group_sel_btn));
    }

    @Test
    public void withoutTelephonyThereIsNoSmsCallOrPhoneBook() {
        seeded(false);
        CustomersActivity list = customers();
        row(list, "Anna Smith").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Without telephony, the item menu hides SMS and call, and the form hides the
        // phone-contacts section and the call button.
        assertEquals(View.GONE, menu.findViewById(R.id.sms_btn).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.call_btn).getVisibility());
        CreateUserActivity form = addForm(list);
        assertEquals(View.GONE, form.findViewById(R.id.phone_contacts_rl).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.call_now).getVisibility());
    }

    @Test
    public void photoTakenBeforeSavingGoesToTheNewCustomer() throws Exception {
        seeded(false);
        CustomersActivity list = customers();
        list.findViewById(R.id.add_new_btn).performClick();
        ActivityController<CreateUserActivity> form = Robolectric.buildActivity(CreateUserActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The photo is taken before the form has a customer id.
        takePhoto(form);
        long photoId = ((PhotoThumbView) ((LinearLayout) form.get().findViewById(R.id.photo_list)).getChildAt(0)).rowId;
        long id = save(list, form.get(), "Lee", "Ann", "");
        // Once the customer is saved, the photo row taken earlier points at the new customer's id.
        assertEquals(id, (long) CuPhotoDao.readRow(photoId, list, new DatabaseHelper(app))
                .getAsLong(app.getString(R.string.tc_cuphoto_cuId)));
    }

    @Test
    public void deletingCustomerTakesPhotosPhoneContactAndAppointments() throws Exception {
        seeded(true);
        CustomersActivity list = customers();
        ActivityController<CreateUserActivity> form = editForm(list, "Anna Smith");
        long id = form.get().userDbId;
        // The seeded customer has appointments, so the delete below has some to remove.
        assertTrue(AppointmentDao.getValuesByUserId(id, app, new DatabaseHelper(app)).size() > 0);
        File photo = new File(photoDir(), takePhoto(form).getName());
        // OK is pressed on the form directly rather than through save, so no result is passed back
        // to the list.
        form.get().findViewById(R.id.chk_cp_to_phone).performClick();
        form.get().findViewById(R.id.ok_btn).performClick();
        int contact = phonebookId(id);
        assertTrue(contact > 0 && photo.exists());

        form = editForm(list, "Anna Smith");
        form.get().findViewById(R.id.delete_btn).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.ok_btn);
        assertNull(user(id));
        // Both DAOs return null when nothing is left, so the appointments and photo rows went with
        // the customer.
        assertNull(AppointmentDao.getValuesByUserId(id, app, new DatabaseHelper(app)));
        assertNull(CuPhotoDao.loadRecordsByCuId(id, list, new DatabaseHelper(app)));
        assertFalse(photo.exists());
        try (Cursor c = contacts("contact_id = ?", "" + contact)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void newCustomerIsLinkedOnAPhoneWithManyContacts() {
        seeded(true);
        CustomersActivity list = customers();
        // Eight contacts already on the phone make sure that the new contact is found by its own
        // id, not by position.
        for (int i = 0; i < 8; i++) {
            ContactsUtil.insertContact(list, "Friend", "" + i, "" + i, "", "");   // already on the phone
        }
        CreateUserActivity form = addForm(list);
        form.findViewById(R.id.chk_cp_to_phone).performClick();
        int contact = phonebookId(save(list, form, "Lee", "Ann", "555"));
        assertEquals("Lee Ann", contactData(contact, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
    }

    @Test
    public void deleteConfirmationClosesItselfAfterThreeSecondsWithoutDeleting() {
        seeded(false);
        CustomersActivity list = customers();
        CreateUserActivity form = editForm(list, "Mark Brown").get();
        form.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // At 2900 ms the confirmation is still shown; by 3100 ms it has closed by itself, the form
        // stays open and the customer still exists.
        idleFor(2900);
        assertTrue(confirm.isShowing());
        idleFor(200);
        assertFalse(confirm.isShowing());
        assertFalse(form.isFinishing());
        assertNotNull(user(form.userDbId));
    }
}
