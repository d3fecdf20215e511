/*
 * Exercises the appointment editor as the calendar screen reaches it. Each test seeds the app,
 * opens CsAppMl21Activity, long-presses an hour slot or a booked button, and follows the popup
 * into AddAppointmentActivity. It then drives the editor's buttons and dialogs and checks the rows
 * added after the seeded ones, the result handed back, and the alarms and services Robolectric
 * records. AsyncTasks go to a PausedExecutorService, so background work runs only when settle or
 * save calls runAll, and idle drains the main looper after each step. openCalendarOnThisWeek sets
 * app, lastSeededId and the calendar fields, so every test calls it, directly or through
 * openCalendar, before anything else.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import gmin.app.reservations.hr.free.rmd.ReminderReceiver;
import gmin.app.reservations.hr.free.rmd.ReminderService;
import gmin.app.reservations.hr.free.shape.ShapeButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The appointment editor's jobs, reached from the calendar screen as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentEditorJobsTest {

    private Application app;
    /**
     * The highest seeded appointment id. appointments() returns only rows above it, so tests see
     * just the rows they created.
     */
    private long lastSeededId;
    private ActivityController<CsAppMl21Activity> calendarCtl;
    private CsAppMl21Activity calendar;
    /**
     * One paused executor per test instance; it is installed in setUp and shut down in tearDown.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // This must happen before any AsyncTask is created. Otherwise tasks would use the real
        // executor and runAll would find nothing queued.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The ringing number set through CallReceiver would otherwise carry over between tests;
        // the tests that simulate a call set it themselves.
        CallReceiver.setCurrentNumber("");
    }

    @After
    public void tearDown() {
        CallReceiver.setCurrentNumber("");
        // shutdownNow drops tasks that were queued but never run.
        background.shutdownNow();
    }

    // ---- jobs ----

    @Test
    public void newAppointmentFromFreeSlotSavesRowWithCustomersServantAndAlarm() {
        openCalendar();
        Intent slot = slotIntent();
        ActivityController<AddAppointmentActivity> ctl = editor(slot);
        AddAppointmentActivity ed = ctl.get();
        // A new slot opens with a 30-minute duration and no reminder.
        assertEquals("30 min", text(ed, R.id.rsv_duration_btn));
        assertEquals(app.getString(R.string.text_No), text(ed, R.id.rsv_rmdmins_btn));

        ((EditText) ed.findViewById(R.id.title_edit)).setText("Haircut");
        pick(ed, R.id.rsv_duration_btn, R.id.rsv_dur_sel_item_60m);
        assertEquals("1 h", text(ed, R.id.rsv_duration_btn));
        click(ed, R.id.ico_hrsep);
        click(ed, R.id.ico_dt);
        click(ed, R.id.ico_hrsep2);
        click(ed, R.id.ico_dt2);
        pick(ed, R.id.rsv_rmdmins_btn, R.id.rmd_15m);
        // the choices made so far survive the reload when the customer form returns
        long customer = addCustomer(ctl, "Smith", "Anna", "555100");
        assertEquals("Smith Anna", text(ed, R.id.customer_edit));
        assertEquals("1 h", text(ed, R.id.rsv_duration_btn));
        // The test expects the 15-minute pick to be stored as mode 2, and the button to show that
        // mode's description.
        assertEquals(ReminderHelper.describeReminder(app, 2), text(ed, R.id.rsv_rmdmins_btn));

        save(ed);

        ShadowActivity sa = shadowOf(ed);
        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        List<ContentValues> rows = appointments();
        // Exactly one row beyond the seeded ones means one save inserted one appointment.
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        // The slot's date and time extras are stored unchanged in the row.
        assertEquals(slot.getIntExtra("year", 0), (int) row.getAsInteger(s(R.string.tc_appointment_year)));
        assertEquals(slot.getIntExtra("month", 0), (int) row.getAsInteger(s(R.string.tc_appointment_month)));
        assertEquals(slot.getIntExtra("day", 0), (int) row.getAsInteger(s(R.string.tc_appointment_day)));
        assertEquals(slot.getIntExtra("hour", 0), (int) row.getAsInteger(s(R.string.tc_appointment_hour)));
        assertEquals(slot.getIntExtra("minute", 0), (int) row.getAsInteger(s(R.string.tc_appointment_minute)));
        assertEquals(customer, (long) row.getAsLong(s(R.string.tc_appointment_user_id)));
        assertEquals(60, (int) row.getAsInteger(s(R.string.tc_appointment_duration)));
        assertEquals("Haircut", row.getAsString(s(R.string.tc_appointment_title)));
        // Both notes are expected to start with a separator line followed by " *".
        assertTrue(row.getAsString(s(R.string.tc_appointment_note)).startsWith("------\n *"));
        assertTrue(row.getAsString(s(R.string.tc_rsv_progress_note)).startsWith("------\n *"));
        assertEquals(app.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                (int) row.getAsInteger(s(R.string.tc_appointment_state)));
        // The stored servant id is expected to equal the customer's group id.
        assertEquals(UserQueries.getUserValues(app, customer).getAsLong(s(R.string.tc_user_group_id)),
                row.getAsLong(s(R.string.tc_appointment_servant_id)));
        assertEquals(2, (int) row.getAsInteger(s(R.string.tc_reminder_mode)));
        // No SMS reminder was picked, so the SMS mode is -1.
        assertEquals(-1, (int) row.getAsInteger(s(R.string.tc_sms_reminder_mode)));
        // openCalendar moved one page forward, so the slot lies in the future and its reminder
        // alarm is set.
        assertNotNull(reminderAlarm(row.getAsLong("_id")));
    }

    @Test
    public void okWithoutCustomerShowsToastAndSavesNothing() {
        openCalendar();
        AddAppointmentActivity ed = editor(slotIntent()).get();
        ((EditText) ed.findViewById(R.id.title_edit)).setText("Nobody");

        save(ed);

        // Without a customer the save stops with a toast, the editor stays open and no row is
        // written.
        assertEquals(app.getString(R.string.alert_none_user_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertEquals(0, appointments().size());
    }

    @Test
    public void customerButtonOpensCustomerFormAndCancelReturnsCanceled() {
        openCalendar();
        ActivityController<AddAppointmentActivity> ctl = editor(slotIntent());
        AddAppointmentActivity ed = ctl.get();
        ((AutoCompleteTextView) ed.findViewById(R.id.customer_edit)).setText("Newman");
        click(ed, R.id.add_edit_customer_btn);
        Intent form = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(CreateUserActivity.class.getName(), form.getComponent().getClassName());
        // The text typed into the customer field is passed on as the new customer's name, with
        // user_db_id -1 marking a new customer.
        assertEquals("Newman", form.getStringExtra(s(R.string.tc_user_name)));
        assertEquals(-1L, form.getLongExtra("user_db_id", 0));

        click(ed, R.id.cancel_btn);

        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
        // Cancel hands back RESULT_CANCELED with -1 for both the appointment id and the user id.
        assertEquals(-1L, shadowOf(ed).getResultIntent().getLongExtra("appointment_db_id", 0));
        assertEquals(-1L, shadowOf(ed).getResultIntent().getLongExtra("user_id", 0));
        assertEquals(0, appointments().size());
    }

    @Test
    public void pickingACaseInsensitiveSuggestionSelectsThatCustomer() {
        openCalendar();
        AddAppointmentActivity ed = editor(slotIntent()).get();
        AutoCompleteTextView field = ed.findViewById(R.id.customer_edit);
        field.requestFocus();
        // "ARK" is expected to match exactly one customer label, found case-insensitively inside
        // the label.
        field.setText("ARK");
        ServantArrayAdapter adapter = (ServantArrayAdapter) field.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("Mark Brown", adapter.getItem(0));
        // Robolectric reports the window as not visible, so the drop-down is opened by hand
        field.showDropDown();
        // Clicking item 0 of the popup selects that customer, and the save then stores the
        // customer's id.
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        idle();
        assertEquals("Mark Brown", text(ed, R.id.customer_edit));
        save(ed);

        assertEquals(customerId("Mark Brown"), (long) appointments().get(0).getAsLong(s(R.string.tc_appointment_user_id)));
    }

    @Test
    public void ringingCallerIsFilledInAndSaved() {
        openCalendar();
        // A ringing number that matches a seeded customer makes the editor fill that customer in
        // when it opens.
        CallReceiver.setCurrentNumber("+41601601601");

        AddAppointmentActivity ed = editor(slotIntent()).get();
        assertEquals("Anna Smith", text(ed, R.id.customer_edit));
        save(ed);

        assertEquals(customerId("Anna Smith"), (long) appointments().get(0).getAsLong(s(R.string.tc_appointment_user_id)));
    }

    @Test
    public void textNamingNoCustomerSavesForTheSelectedCaller() {
        openCalendar();
        CallReceiver.setCurrentNumber("+41601601601");
        AddAppointmentActivity ed = editor(slotIntent()).get();
        ((AutoCompleteTextView) ed.findViewById(R.id.customer_edit)).setText("Anna Smit");
        save(ed);

        assertTrue(ed.isFinishing());
        assertEquals(customerId("Anna Smith"), (long) appointments().get(0).getAsLong(s(R.string.tc_appointment_user_id)));
    }

    @Test
    public void editFromCalendarShowsStoredValuesAndUpdatesTheRow() {
        openCalendar();
        Intent slot = slotIntent();
        ActivityController<AddAppointmentActivity> ctl = editor(slot);
        AddAppointmentActivity ed = ctl.get();
        addCustomer(ctl, "Smith", "Anna", "555100");
        ((EditText) ed.findViewById(R.id.title_edit)).setText("Haircut");
        ((EditText) ed.findViewById(R.id.appt_note)).setText("long hair");
        pick(ed, R.id.rsv_duration_btn, R.id.rsv_dur_sel_item_90m);
        // The test expects the one-hour pick to be stored as mode 4; the reopened editor shows its
        // description and "1.5 h" for the 90-minute pick.
        pick(ed, R.id.rsv_rmdmins_btn, R.id.rmd_1h);
        save(ed);
        // The result is delivered back to the calendar so it reloads and draws the new booked
        // button.
        backToCalendar(slot, ed);

        long id = appointments().get(0).getAsLong("_id");
        AppointmentButton booked = findBooked((ViewGroup) calendar.findViewById(R.id.days_container), id);
        assertNotNull(booked);
        booked.performLongClick();
        idle();
        // The edit entry in the booked button's popup starts the editor for a result, carrying the
        // stored appointment.
        ShadowDialog.getLatestDialog().findViewById(R.id.hour_item_menu_edit).performClick();
        idle();
        Intent edit = shadowOf(calendar).getNextStartedActivityForResult().intent;
        AddAppointmentActivity ed2 = editor(edit).get();

        assertEquals("Haircut", text(ed2, R.id.title_edit));
        assertEquals("long hair", text(ed2, R.id.appt_note));
        assertEquals("Smith Anna", text(ed2, R.id.customer_edit));
        // When an appointment is edited the customer field is not focusable, so the customer
        // cannot be changed.
        assertFalse(ed2.findViewById(R.id.customer_edit).isFocusable());
        assertEquals("1.5 h", text(ed2, R.id.rsv_duration_btn));
        assertEquals(ReminderHelper.describeReminder(app, 4), text(ed2, R.id.rsv_rmdmins_btn));
        ((EditText) ed2.findViewById(R.id.title_edit)).setText("Colouring");
        save(ed2);

        assertEquals(Activity.RESULT_OK, shadowOf(ed2).getResultCode());
        List<ContentValues> rows = appointments();
        // Still one row, with the new title, so the edit updated the row in place.
        assertEquals(1, rows.size());
        assertEquals("Colouring", rows.get(0).getAsString(s(R.string.tc_appointment_title)));
        assertEquals(90, (int) rows.get(0).getAsInteger(s(R.string.tc_appointment_duration)));
    }

    @Test
    public void editFromCacheShowsNoDateAndKeepsTheCacheState() {
        // This test stays on the current week and takes the first booked seeded button, found with
        // id -2.
        openCalendarOnThisWeek();
        AppointmentButton demo = findBooked((ViewGroup) calendar.findViewById(R.id.days_container), -2);
        long id = demo.getAppointmentId();
        demo.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hour_item_menu_move2cache).performClick();
        // settle runs the calendar's tasks so the moved appointment appears in cache_layout.
        settle();
        findBooked((ViewGroup) calendar.findViewById(R.id.cache_layout), id).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_item_menu_edit).performClick();
        idle();
        AddAppointmentActivity ed = editor(shadowOf(calendar).getNextStartedActivityForResult().intent).get();

        // A cached appointment shows "- - - - -" in the header instead of a date.
        assertEquals("- - - - -", text(ed, R.id.hdr_label));
        ((EditText) ed.findViewById(R.id.title_edit)).setText("Later");
        save(ed);

        ContentValues row = AppointmentDao.getValuesById(id, app, new DatabaseHelper(app));
        assertEquals("Later", row.getAsString(s(R.string.tc_appointment_title)));
        // Saving a cached appointment keeps it in the cache: the state stays IN_CACHE and the year
        // stays -1.
        assertEquals(app.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),
                (int) row.getAsInteger(s(R.string.tc_appointment_state)));
        assertEquals(-1, (int) row.getAsInteger(s(R.string.tc_appointment_year)));
    }

    @Test
    public void smsReminderIsHiddenWithoutTelephony() {
        openCalendar();
        AddAppointmentActivity ed = editor(slotIntent()).get();
        // This test never sets FEATURE_TELEPHONY, so both SMS reminder controls are gone.
        assertEquals(View.GONE, ed.findViewById(R.id.rsv_sms_rmdmins_btn).getVisibility());
        assertEquals(View.GONE, ed.findViewById(R.id.rsv_sms_rmd_lbl).getVisibility());
    }

    @Test
    public void smsReminderWithoutSmsLibraryOffersIt() {
        telephony();
        openCalendar();
        AddAppointmentActivity ed = editor(slotIntent()).get();
        assertEquals(View.VISIBLE, ed.findViewById(R.id.rsv_sms_rmdmins_btn).getVisibility());

        click(ed, R.id.rsv_sms_rmdmins_btn);

        // With telephony present but no SMS library service registered, the SMS button shows an
        // alert instead of a picker.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(app.getString(R.string.text_SmsLibRequired),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void smsReminderIsSavedAndHandedToTheSmsLibrary() throws Exception {
        telephony();
        // Registering a service under this component name makes the library look installed to the
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(
                new ComponentName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc"));
        openCalendar();
        ActivityController<AddAppointmentActivity> ctl = editor(slotIntent());
        AddAppointmentActivity ed = ctl.get();
        addCustomer(ctl, "Brown", "Bob", "555200");
        assertEquals(View.VISIBLE, ed.findViewById(R.id.rsv_sms_rmdmins_btn).getVisibility());
        pick(ed, R.id.rsv_sms_rmdmins_btn, R.id.rmd_1h);
        save(ed);

        ContentValues row = appointments().get(0);
        // The one-hour SMS pick is expected to be stored as mode 4.
        assertEquals(4, (int) row.getAsInteger(s(R.string.tc_sms_reminder_mode)));
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(row.getAsLong("_id"));
        assertNotNull(alarm);
        // The alarm's saved Intent is handed to ReminderReceiver by hand. The receiver starts
        // ReminderService, which is then created and given one start command.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ReminderReceiver().onReceive(app, fired);
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, serviceIntent).create().startCommand(0, 1);

        Intent sms = null;
        // The test polls up to 100 rounds of 100 ms, draining the looper each round, until a
        // started service is recorded. The loop stops at the first one found.
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(100);
            idle();
            sms = shadowOf(app).getNextStartedService();
        }
        assertNotNull(sms);
        assertEquals("gmin.app.libsms.CsLibSmsSrvc", sms.getComponent().getClassName());
        assertEquals("RUN", sms.getAction());
        // The "tn" extra carries the customer's phone number entered in the form.
        assertTrue(sms.getStringArrayListExtra("tn").contains("555200"));
    }

    // ---- driving the app ----

    private void openCalendar() {
        openCalendarOnThisWeek();
        // one page forward, so every slot lies in the future and its reminders are scheduled
        calendar.findViewById(R.id.date_arr_right).performClick();
        settle();
    }

    private void openCalendarOnThisWeek() {
        // Every test re-seeds the database before reading the last seeded id.
        app = AppFixture.seededApp();
        List<ContentValues> seeded = appointments();
        // Rows come back in _id order, so the last one holds the highest seeded id and later
        // inserts lie above it.
        lastSeededId = seeded.get(seeded.size() - 1).getAsLong("_id");
        calendarCtl = Robolectric.buildActivity(CsAppMl21Activity.class).setup();
        calendar = calendarCtl.get();
        settle();
    }

    /** Long-presses the last hour slot and chooses "add" in its popup. */
    private Intent slotIntent() {
        ViewGroup hours = calendar.findViewById(R.id.hours);
        ShapeButton slot = null;
        // The loop keeps the last ShapeButton it finds, so the latest hour slot is used. With none
        // present, the long press throws NullPointerException.
        for (int i = 0; i < hours.getChildCount(); i++) {
            if (hours.getChildAt(i) instanceof ShapeButton) {
                slot = (ShapeButton) hours.getChildAt(i);
            }
        }
        slot.performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.hour_menu_add).performClick();
        idle();
        Intent intent = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(AddAppointmentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<AddAppointmentActivity> editor(Intent intent) {
        ActivityController<AddAppointmentActivity> ctl =
                Robolectric.buildActivity(AddAppointmentActivity.class, intent).setup();
        // Idling after setup runs work the editor posts while starting, such as filling in a
        // ringing caller.
        idle();
        return ctl;
    }

    /** Makes a customer through the customer form that the editor's customer button opens. */
    private long addCustomer(ActivityController<AddAppointmentActivity> ctl, String surname, String name, String tel) {
        AddAppointmentActivity ed = ctl.get();
        click(ed, R.id.add_edit_customer_btn);
        Intent form = shadowOf(ed).getNextStartedActivityForResult().intent;
        // The editor is stopped while the customer form is in front, as it would be on a device.
        ctl.pause().stop();
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, form).setup().get();
        ((EditText) cu.findViewById(R.id.first_name)).setText(surname);
        ((EditText) cu.findViewById(R.id.name)).setText(name);
        ((EditText) cu.findViewById(R.id.tel_no)).setText(tel);
        click(cu, R.id.ok_btn);
        assertTrue(cu.isFinishing());
        Intent result = shadowOf(cu).getResultIntent();
        ctl.restart();   // the result comes after onStart, as on current Android
        shadowOf(ed).receiveResult(form, shadowOf(cu).getResultCode(), result);
        // The order is restart, then the result, then resume; any other order would not match the
        // lifecycle the editor's result handling expects.
        ctl.resume();
        idle();
        // Returns the new customer's id from the form's result, or -1 if the result carries none.
        return result.getLongExtra("user_db_id", -1);
    }

    /** Opens the dialog behind a button and clicks one of its choices. */
    private void pick(Activity a, int button, int choice) {
        click(a, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        idle();
    }

    /** OK runs the save in an AsyncTask; the task runs on its background thread here. */
    private void save(AddAppointmentActivity ed) {
        click(ed, R.id.ok_btn);
        // The OK click queues the save task. runAll runs its background part, and the idle that
        // follows delivers its completion to the UI, which finishes the editor.
        background.runAll();
        idle();
    }

    private void backToCalendar(Intent request, AddAppointmentActivity ed) {
        calendarCtl.pause().stop();
        // Uses the same stop, result, restart order as addCustomer, then settles so the calendar's
        // reload tasks run.
        shadowOf(calendar).receiveResult(request, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        calendarCtl.restart().resume();
        settle();
    }

    /** The AppointmentButton of that appointment row, or the first one for id -2. */
    private static AppointmentButton findBooked(ViewGroup group, long id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Id -2 matches any AppointmentButton, so the first one in depth-first order is
            // returned. Buttons are checked before descending into child groups.
            if (v instanceof AppointmentButton && (id == -2 || ((AppointmentButton) v).getAppointmentId() == id)) {
                return (AppointmentButton) v;
            }
            if (v instanceof ViewGroup) {
                AppointmentButton found = findBooked((ViewGroup) v, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The alarm set for the appointment row with this id. */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm(long id) {
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose PendingIntent targets ReminderReceiver with an "id" extra equal to
            // the row id count; others are skipped.
            if (ReminderReceiver.class.getName().equals(i.getComponent().getClassName())
                    && i.getLongExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    private void telephony() {
        // Turns on FEATURE_TELEPHONY in Robolectric's package manager, so the editor offers SMS
        // reminders.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** The appointment rows added after the app's own demo rows. */
    private List<ContentValues> appointments() {
        List<ContentValues> rows = new ArrayList<>();
        // Selects rows above lastSeededId in _id order. The id is passed as a string bind
        // argument.
        Cursor c = new DatabaseHelper(app).getReadableDatabase().query(
                s(R.string.db_tbl_appointment), null, "_id > ?", new String[] {"" + lastSeededId}, null, null, "_id");
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, cv);
            rows.add(cv);
        }
        c.close();
        return rows;
    }

    /** The user row shown as "surname name". */
    private long customerId(String label) {
        Cursor c = new DatabaseHelper(app).getReadableDatabase().query(s(R.string.db_tbl_user), new String[] {"_id"},
                s(R.string.tc_user_surname) + " || ' ' || " + s(R.string.tc_user_name) + " = ?",
                new String[] {label}, null, null, null);
        // Returns -1 when no user has that label.
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return id;
    }

    private String s(int id) {
        return app.getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Lets the calendar's AsyncTasks run on their background thread, then the UI thread. */
    private void settle() {
        // The first idle lets UI messages queue their tasks, runAll runs those tasks, and the
        // second idle delivers their results to the screen.
        idle();
        background.runAll();
        idle();
    }

    private static void idle() {
        // Runs every main-looper message that is due at the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
