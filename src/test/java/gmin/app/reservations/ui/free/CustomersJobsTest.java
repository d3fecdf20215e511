/*
 * Runs end-to-end customer scenarios the way a user would, from the screen that leads to each one.
 * Every test first calls seeded(), which sets telephony on or off and assigns the app that the
 * other helpers read. Each test then opens a screen and follows the intent that screen starts into
 * the next activity, checking the request code along the way. Robolectric does not deliver results
 * between activities, so the tests pass them back by hand with receiveResult. Each test checks
 * both the UI and what was stored: customer rows, servant rows, photo rows and files, and
 * phone-book contacts.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowDialog;

import gmin.app.reservations.hr.free.shape.PhotoThumbView;

/** The customer, servant, photo and phone-book jobs, each driven from the screen that leads to it. */
public class CustomersJobsTest extends CustomersTestBase {

    @Test
    public void customersListShowsEveryCustomerAndFiltersAsTyped() {
        // The seed used without telephony holds three customers, and the row count below rests on
        // that.
        seeded(false);
        CsAppMl21Activity main = open(CsAppMl21Activity.class, new Intent(app, CsAppMl21Activity.class));
        // The options menu appears as a dialog, so its customers entry is clicked through the
        // latest dialog, after idling so that the dialog is shown.
        main.openOptionsMenu();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.app_opt_customers);
        CustomersActivity list = follow(main, CustomersActivity.class, code(R.integer.APP_CUSTOMERS_ACTIVITY_ID));

        LinearLayout rows = list.findViewById(R.id.customerRows_layout);
        assertEquals(3, rows.getChildCount());
        assertNotNull(row(list, "Anna Smith"));
        // The filter matches part of a name and ignores case, so "RK" leaves only "Mark Brown".
        type(list, R.id.cu_filter_input, "RK");       // part of "Mark", any case
        assertEquals(1, rows.getChildCount());
        assertEquals("Mark Brown", ((TextView) rows.getChildAt(0)).getText().toString());
        // Clearing the filter brings back every row, rather than leaving the list on its last
        // match.
        type(list, R.id.cu_filter_input, "");
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void itemMenuEditsMailsTextsAndCalls() {
        // Telephony is turned on because the SMS and call buttons are hidden without it;
        // withoutTelephonyThereIsNoSmsCallOrPhoneBook checks that.
        seeded(true);
        CustomersActivity list = customers();
        CreateUserActivity form = addForm(list);
        type(form, R.id.email, "ann@example.org");
        // save returns the id that the form put in its result intent under "user_db_id".
        long id = save(list, form, "Lee", "Ann", "+385911234567");

        // Each menu action closes the item dialog, so the row is tapped again before every action
        // below.
        row(list, "Lee Ann").performClick();
        click(ShadowDialog.getLatestDialog(), R.id.edit_btn);
        // Edit starts the form for a result and passes the customer's database id as a long extra.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(id, edit.getLongExtra("user_db_id", -1));

        row(list, "Lee Ann").performClick();
        click(ShadowDialog.getLatestDialog(), R.id.email_btn);
        // Email goes out wrapped in a chooser; the SEND intent inside it carries the address as
        // the first item of the EXTRA_EMAIL array.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(list, "Lee Ann").performClick();
        click(ShadowDialog.getLatestDialog(), R.id.sms_btn);
        Intent sms = shadowOf(list).getNextStartedActivity();
        // SMS uses an smsto: URI built from the stored number, with no change to the number's
        // format.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+385911234567", sms.getDataString());

        row(list, "Lee Ann").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu, R.id.call_btn);
        // The call button closes the menu itself before it starts the dialer.
        assertFalse(menu.isShowing());
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+385911234567", dial.getDataString());
    }

    @Test
    public void addEditAndDeleteCustomer() {
        seeded(false);
        CustomersActivity list = customers();
        CreateUserActivity form = addForm(list);
        // service dialog: servant 2 is chosen
        form.findViewById(R.id.customer_group_sel_btn).performClick();
        // The servant is picked through the item for servant 2 in the service dialog, and the
        // stored group is traced back to it further down.
        click(ShadowDialog.getLatestDialog(), R.id.srvc_sel_item_srvc2);
        type(form, R.id.email, "ann@example.org");
        type(form, R.id.address, "Main St 1");
        type(form, R.id.note, "likes tea");
        long id = save(list, form, "Lee", "Ann", "555 123");
        // The form's result carries the surname and name under keys read from string resources,
        // for the screen that started it.
        Intent result = shadowOf(form).getResultIntent();
        assertEquals("Lee", result.getStringExtra(app.getString(R.string.tc_user_surname)));
        assertEquals("Ann", result.getStringExtra(app.getString(R.string.tc_user_name)));

        ContentValues u = user(id);
        assertEquals("555 123", u.getAsString(app.getString(R.string.tc_user_tel_no)));
        assertEquals("Main St 1", u.getAsString(app.getString(R.string.tc_user_address)));
        assertEquals("likes tea", u.getAsString(app.getString(R.string.tc_user_note)));
        // The customer stores the servant's row id as its group; the servant's constant id is what
        // ties that row back to the second dialog item.
        long group = u.getAsLong(app.getString(R.string.tc_user_group_id));
        assertEquals(2, (int) ServantDao.getServantValues(app, group).getAsInteger(app.getString(R.string.tc_servant_const_id)));
        assertNotNull(row(list, "Lee Ann"));

        // edit
        row(list, "Lee Ann").performClick();
        click(ShadowDialog.getLatestDialog(), R.id.edit_btn);
        // Editing reuses the add-user request code, so the list handles results from adding and
        // from editing through one code.
        form = follow(list, CreateUserActivity.class, code(R.integer.ADD_USER_ACTIVITY_ID));
        assertEquals("likes tea", text(form, R.id.note));
        // Saving an existing customer keeps its database id rather than creating a new row.
        assertEquals(id, save(list, form, "Lee", "Anne", "555 123"));
        assertEquals("Anne", user(id).getAsString(app.getString(R.string.tc_user_name)));
        assertNotNull(row(list, "Lee Anne"));

        // delete, after confirming
        row(list, "Lee Anne").performClick();
        click(ShadowDialog.getLatestDialog(), R.id.edit_btn);
        form = follow(list, CreateUserActivity.class, code(R.integer.ADD_USER_ACTIVITY_ID));
        // Delete first asks for confirmation; only after OK does the form finish, with -1 in place
        // of a customer id in its result.
        form.findViewById(R.id.delete_btn).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.ok_btn);
        assertTrue(form.isFinishing());
        assertEquals(-1, shadowOf(form).getResultIntent().getLongExtra("user_db_id", 0));
        assertNull(user(id));
    }

    @Test
    public void phoneBookCopyFollowsTheCheckbox() {
        seeded(true);
        CustomersActivity list = customers();
        CreateUserActivity form = addForm(list);
        type(form, R.id.email, "ann@example.org");
        type(form, R.id.address, "Main St 1");
        // The copy-to-phone box starts unchecked, so one click turns it on.
        form.findViewById(R.id.chk_cp_to_phone).performClick();
        long id = save(list, form, "Lee", "Ann", "555123");
        // A phone-book id above zero means the customer is linked to a phone contact.
        int contact = phonebookId(id);
        assertTrue(contact > 0);
        // The display name is the surname followed by the name, with one space between them.
        assertEquals("Lee Ann", contactData(contact, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals("555123", contactData(contact, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
        assertEquals("ann@example.org", contactData(contact, Email.CONTENT_ITEM_TYPE, Email.DATA));
        assertEquals("Main St 1", contactData(contact, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET));

        form = editForm(list, "Lee Ann").get();
        // On reopening, the form shows a linked customer with the box already checked.
        assertTrue(((CheckBox) form.findViewById(R.id.chk_cp_to_phone)).isChecked());
        save(list, form, "Lee", "Ann", "555999");
        // Saving again keeps the same contact and updates its number, instead of adding a second
        // contact.
        assertEquals(contact, phonebookId(id));
        assertEquals("555999", contactData(contact, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));

        form = editForm(list, "Lee Ann").get();
        // Unchecking the box and saving stores -1 as the phone-book id and removes every data row
        // of that contact.
        form.findViewById(R.id.chk_cp_to_phone).performClick();
        save(list, form, "Lee", "Ann", "555999");
        assertEquals(-1, phonebookId(id));
        try (Cursor c = contacts("contact_id = ?", "" + contact)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void importScreenListsUnlinkedPhoneContactsAndOnlyShowsTheMessage() throws Exception {
        seeded(true);
        CustomersActivity list = customers();
        // Zoe Young is written straight into the phone's contacts, so she is not a customer of the
        // app.
        ContactsUtil.insertContact(list, "Zoe", "Young", "777", "", "");   // already on the phone
        CreateUserActivity form = addForm(list);
        form.findViewById(R.id.chk_cp_to_phone).performClick();
        // Lee Ann is copied to the phone, so she is linked and has to be left off the import list.
        save(list, form, "Lee", "Ann", "555123");

        list.findViewById(R.id.import_btn).performClick();
        PhoneContactsListAct imp = open(PhoneContactsListAct.class, shadowOf(list).getNextStartedActivity());
        TableLayout rows = imp.findViewById(R.id.data_rows);
        // Real time has to pass because the contacts load off the main thread; the loop polls for
        // up to ten seconds and runs main-looper work after each short sleep.
        for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);   // the loading task waits about 750 ms before it reads the contacts
            idle();
        }
        assertEquals(2, rows.getChildCount());   // the check-all row and Zoe Young
        // AppFixture is asked whether anything was left open in ContactsUtil.listContactNames
        // while the list was read.
        assertFalse(AppFixture.leftOpenIn("ContactsUtil.listContactNames"));
        LinearLayout zoe = (LinearLayout) rows.getChildAt(1);
        assertEquals("Zoe Young", ((Button) zoe.getChildAt(1)).getText().toString());
        ((CheckBox) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).setChecked(true);
        assertTrue(((CheckBox) zoe.getChildAt(0)).isChecked());

        imp.findViewById(R.id.ok_btn).performClick();
        // Pressing OK shows a message dialog that closes itself before 800 ms have passed.
        Dialog msg = ShadowDialog.getLatestDialog();
        assertTrue(msg.isShowing());
        idleFor(800);
        assertFalse(msg.isShowing());
        // The app's customers are counted after the message has gone, to check what pressing OK
        // left in the database.
        assertEquals(4, UserQueries.getUserNames(app, new DatabaseHelper(app)).length);
    }

    @Test
    public void servantEditedFromTheCustomerForm() {
        seeded(false);
        CustomersActivity list = customers();
        CreateUserActivity form = addForm(list);
        // groupId holds the servant currently chosen on the form, and the servant editor must open
        // on that same servant.
        long group = form.groupId;
        form.findViewById(R.id.edit_cu_group_btn).performClick();
        UpdateServantActivity ed = follow(form, UpdateServantActivity.class, code(R.integer.EDIT_SERVANT_ACTIVITY_ID));
        assertEquals(group, ed.servantId);
        type(ed, R.id.cu_group_name, "Dora");
        type(ed, R.id.note, "mornings only");
        // OK writes the new name and note to the servant row straight away, before any result
        // reaches the form.
        ed.findViewById(R.id.ok_btn).performClick();
        assertTrue(ed.isFinishing());
        ContentValues s = ServantDao.getServantValues(app, group);
        assertEquals("Dora", s.getAsString(app.getString(R.string.tc_servant_name)));
        assertEquals("mornings only", s.getAsString(app.getString(R.string.tc_servant_note)));

        // Once the result is handed back, the form's servant button shows the servant's surname
        // followed directly by the name, with no separator.
        shadowOf(form).receiveResult(new Intent(app, UpdateServantActivity.class), Activity.RESULT_OK,
                shadowOf(ed).getResultIntent());
        assertEquals(s.getAsString(app.getString(R.string.tc_servant_surname)) + "Dora",
                text(form, R.id.customer_group_sel_btn));
    }

    @Test
    public void photoTakenViewedZoomedDescribedAndDeleted() throws Exception {
        seeded(false);
        CustomersActivity list = customers();
        long id = save(list, addForm(list), "Lee", "Ann", "555");
        ActivityController<CreateUserActivity> form = editForm(list, "Lee Ann");
        // takePhoto plays the camera app and returns the file left in DCIM.
        File shot = takePhoto(form);
        File photo = new File(photoDir(), shot.getName());
        // The picture is moved out of DCIM into the photo folder, and a thumbnail named with a
        // leading "t" is written next to it.
        assertFalse(shot.exists());
        assertTrue(photo.exists());
        assertTrue(new File(photoDir(), "t" + shot.getName()).exists());
        LinearLayout photos = form.get().findViewById(R.id.photo_list);
        assertEquals(1, photos.getChildCount());
        PhotoThumbView thumb = (PhotoThumbView) photos.getChildAt(0);
        // The thumbnail holds the id of its photo row, and that row points back at the customer.
        ContentValues row = CuPhotoDao.readRow(thumb.rowId, form.get(), new DatabaseHelper(app));
        assertEquals(id, (long) row.getAsLong(app.getString(R.string.tc_cuphoto_cuId)));

        // full screen, zoomed by a pinch (capped at 3x), info shown
        thumb.performClick();
        idle();
        // The full-screen view is started with a plain startActivity, not for a result, so it is
        // built from the next started intent.
        ActivityController<PhotoViewAct> view = Robolectric.buildActivity(PhotoViewAct.class,
                shadowOf(form.get()).getNextStartedActivity()).setup();
        PhotoViewAct pv = view.get();
        // The zoomable image is the first child of center_ll.
        ZoomImageView zoom = (ZoomImageView) ((LinearLayout) pv.findViewById(R.id.center_ll)).getChildAt(0);
        assertNotNull(zoom.getDrawable());
        // Spreading the fingers from 100 to 1200 pixels would scale the image 12 times, but the
        // zoom stops at 3.
        pinch(zoom, 100, 1200);
        assertEquals(3f, zoom.zoom, 0.001f);
        pv.findViewById(R.id.info_btn).performClick();
        assertEquals(View.VISIBLE, pv.findViewById(R.id.info_views_ll).getVisibility());
        // The info panel shows the full path of the copied photo, not the path of the original
        // shot.
        assertEquals(photo.getPath(), text(pv, R.id.file_path_tv));

        // title and description
        pv.findViewById(R.id.ico_edit_desc).performClick();
        // The view is paused while the description editor is open, so that resuming it reloads the
        // saved title and description.
        view.pause();
        EditDescrTextAct ed = open(EditDescrTextAct.class, shadowOf(pv).getNextStartedActivity());
        type(ed, R.id.title_etv, "Before");
        type(ed, R.id.descr_etv, "short cut");
        ed.findViewById(R.id.ok_btn).performClick();
        assertTrue(ed.isFinishing());
        view.resume();
        assertEquals("Before", text(pv, R.id.title_tv));
        assertEquals("short cut", text(pv, R.id.info_tv));

        // long-press -> Delete
        thumb.performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The long-press menu for a photo hides Edit and offers Delete.
        assertEquals(View.GONE, d.findViewById(R.id.edit_btn).getVisibility());
        click(d, R.id.delete_btn);
        // Deleting removes both files and the photo row, and takes the thumbnail off the form.
        assertFalse(photo.exists());
        assertFalse(new File(photoDir(), "t" + shot.getName()).exists());
        assertNull(CuPhotoDao.readRow(thumb.rowId, form.get(), new DatabaseHelper(app)));
        assertEquals(0, photos.getChildCount());
    }

    @Test
    public void photoThatCannotBeCopiedIsNotRecorded() throws Exception {
        seeded(false);
        CustomersActivity list = customers();
        long id = save(list, addForm(list), "Lee", "Ann", "555");
        ActivityController<CreateUserActivity> form = editForm(list, "Lee Ann");
        // A plain file is created where the photo folder would go, so the folder can't be made and
        // the copy fails.
        photoDir().getParentFile().mkdirs();
        assertTrue(photoDir().createNewFile());   // a file stands where the photo folder goes
        File shot = takePhoto(form);
        // When the copy fails, the shot is left where the camera put it.
        assertTrue(shot.exists());
        // loadRecordsByCuId gives null when the customer has no photo rows, so no row was written
        // for the failed photo.
        assertNull(CuPhotoDao.loadRecordsByCuId(id, form.get(), new DatabaseHelper(app)));
        assertEquals(0, ((LinearLayout) form.get().findViewById(R.id.photo_list)).getChildCount());
    }

    @Test
    public void ringingNumberIsKeptUntilTheCallEnds() {
        seeded(true);
        // The phone-state broadcast is delivered first; after that, call-state changes made
        // through the shadow telephony manager reach CallReceiver.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setCallState(TelephonyManager.CALL_STATE_RINGING, "+41601601601");
        assertEquals("+41601601601", CallReceiver.getCurrentNumber());
        Intent add = new Intent(app, AddAppointmentActivity.class);   // the main screen's "add" on an hour
        add.putExtra("year", 2026).putExtra("month", 11).putExtra("day", 15).putExtra("hour", 10).putExtra("minute", 0);
        // While the number is ringing, a new appointment's customer field is filled with a
        // customer whose name contains "Smith".
        assertTrue(text(open(AddAppointmentActivity.class, add), R.id.customer_edit).contains("Smith"));
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // When the call ends, the kept number becomes the empty string, not null.
        assertEquals("", CallReceiver.getCurrentNumber());
    }

    @Test
    public void customerAddedFromTheAppointmentEditorGoesBackToIt() {
        seeded(false);
        Intent add = new Intent(app, AddAppointmentActivity.class);
        add.putExtra("year", 2026).putExtra("month", 11).putExtra("day", 15).putExtra("hour", 10).putExtra("minute", 0);
        ActivityController<AddAppointmentActivity> editor = Robolectric.buildActivity(AddAppointmentActivity.class, add).setup();
        // The text typed into the customer field is handed to the new customer form.
        type(editor.get(), R.id.customer_edit, "Zed");
        editor.get().findViewById(R.id.add_edit_customer_btn).performClick();
        CreateUserActivity form = follow(editor.get(), CreateUserActivity.class, code(R.integer.ADD_USER_ACTIVITY_ID));
        // That text is put into both the surname field and the name field, so the name is then
        // changed by hand.
        assertEquals("Zed", text(form, R.id.first_name));
        assertEquals("Zed", text(form, R.id.name));
        type(form, R.id.name, "Kay");
        form.findViewById(R.id.ok_btn).performClick();
        long id = shadowOf(form).getResultIntent().getLongExtra("user_db_id", -1);
        // The typed text ends up as the stored surname.
        assertEquals("Zed", user(id).getAsString(app.getString(R.string.tc_user_surname)));
        editor.pause().stop().restart();   // the result comes after onStart, as on current Android
        shadowOf(editor.get()).receiveResult(new Intent(app, CreateUserActivity.class), Activity.RESULT_OK,
                shadowOf(form).getResultIntent());
        // Receiving the result sets the editor's userId to the new customer's id.
        assertEquals(id, editor.get().userId);
        editor.resume();
        // The field is trimmed before the check because it is compared only as "Zed Kay".
        assertEquals("Zed Kay", text(editor.get(), R.id.customer_edit).trim());
    }
}
