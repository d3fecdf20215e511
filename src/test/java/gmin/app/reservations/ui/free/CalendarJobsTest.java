/*
 * Robolectric tests that drive the main calendar activity and the month view by clicking their own
 * buttons, long-pressing slots and appointments, and choosing items in the popups. They then check
 * the view tree, the started intents and the appointment rows. The shared fields app, ctl and a
 * are filled by seed and start, in that order. A test that needs telephony or must edit the
 * database before launch calls seed itself, because start seeds without telephony only when app is
 * still null. Every interaction ends with idle() so the work posted to the paused main looper runs
 * before the assertions.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gmin.app.reservations.hr.free.shape.DayButton;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.ShapeButton;
import gmin.app.reservations.hr.free.todo.ToDoTasksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main calendar screen and the month view, driven through their own buttons. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Set by seed; start seeds lazily only if this is still null, so calling seed first is how a
     * test changes data before the first load.
     */
    Application app;
    /**
     * Controller and activity from the latest start; a is what v() and the other view helpers
     * search, so they fail before start.
     */
    ActivityController<CsAppMl21Activity> ctl;
    CsAppMl21Activity a;
    Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread; the callbacks it posts to
        // the main looper then run on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // ---- helpers ----

    void seed(boolean telephony) {
        // The telephony feature must be set before the app is created; the tests show the SMS,
        // call and group-message entries depend on it.
        if (telephony) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        }
        // Fixture application whose database holds the demo rows the tests look for, such as
        // Title0, Title1 and Anna Smith.
        app = AppFixture.seededApp();
    }

    CsAppMl21Activity start() {
        if (app == null) seed(false);
        Intent i = new Intent(app, CsAppMl21Activity.class).putExtra("start_lang", "en");
        // setup() drives create, start, resume and visible; idle() then runs the posts queued
        // during layout and loading.
        ctl = Robolectric.buildActivity(CsAppMl21Activity.class, i).setup();
        idle();
        return a = ctl.get();
    }

    static void idle() {
        // With a paused looper, posted runnables wait here until this drains them, so a click is
        // not complete until it returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order depth-first walk that includes root itself, so the results come out in layout
     * order; the list is empty when nothing matches.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), type));
        }
        return out;
    }

    /**
     * Returns the first view in pre-order whose content description equals d, or null. For
     * example, column(2) asks for "dayCont2". A view without a description is compared as the text
     * "null" through String.valueOf.
     */
    static View desc(View root, String d) {
        for (View v : all(root, View.class)) {
            if (d.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        }
        return null;
    }

    View v(int id) {
        return a.findViewById(id);
    }

    List<DayButton> dayButtons() {
        // One DayButton per shown day: seven in week view, one in day view.
        return all(v(R.id.days_header), DayButton.class);
    }

    DayLinearLayout column(int i) {
        // Index i is the i-th shown day, counted from the first header, so column(2) is the day
        // two after the first.
        return (DayLinearLayout) desc(v(R.id.days_container), "dayCont" + i);
    }

    /**
     * Finds an hour slot by its label, such as "10:30"; returns null when that time is not on the
     * grid.
     */
    ShapeButton hour(String text) {
        for (ShapeButton b : all(v(R.id.hours), ShapeButton.class)) {
            if (b.getText().toString().equals(text)) return b;
        }
        return null;
    }

    List<String> labels(View root) {
        List<String> out = new ArrayList<>();
        // Labels in layout order; whether a label is a title or a customer name depends on the
        // label setting.
        for (AppointmentButton b : all(root, AppointmentButton.class)) out.add(b.getText().toString());
        return out;
    }

    AppointmentButton appt(View root, String label) {
        for (AppointmentButton b : all(root, AppointmentButton.class)) {
            if (b.getText().toString().equals(label)) return b;
        }
        return null;
    }

    static Dialog dialog() {
        // The dialog most recently shown, which the helpers treat as the popup the previous click
        // or long-press opened.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, int id) {
        // Idling after the click lets any dialog, toast or reload it posts appear before the next
        // lookup.
        d.findViewById(id).performClick();
        idle();
    }

    void clickView(int id) {
        v(id).performClick();
        idle();
    }

    Dialog options() {
        // The spare button above the hour column opens the options dialog.
        clickView(R.id.hour_btns_topSpare);
        return dialog();
    }

    /**
     * The month is zero-based as in Calendar, so pickDate(2027, 2, 10) is 10 March 2027; the
     * positive button applies the date.
     */
    void pickDate(int y, int m, int d) {
        clickView(R.id.date_buttonH);
        DatePickerDialog dp = (DatePickerDialog) dialog();
        dp.updateDate(y, m, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    SQLiteDatabase db() {
        // Opens a new helper on each call, so every query sees what the activity has written so
        // far.
        return new DatabaseHelper(app).getWritableDatabase();
    }

    /**
     * Rewrites the value of the config row whose name equals the string resource param; an SQLite
     * update inserts nothing, so a missing row stays missing.
     */
    void setConfig(int param, String value) {
        ContentValues cv = new ContentValues();
        cv.put(app.getString(R.string.tc_cfg_param_value), value);
        db().update(app.getString(R.string.db_tbl_config), cv,
                app.getString(R.string.tc_cfg_param_name) + " = ?", new String[]{app.getString(param)});
    }

    /**
     * Counts appointment rows matching where, with args bound to the ? marks; a null where counts
     * every row. try-with-resources closes the cursor.
     */
    int count(String where, String... args) {
        try (Cursor c = db().query(app.getString(R.string.db_tbl_appointment), null, where, args,
                null, null, null)) {
            return c.getCount();
        }
    }

    int cacheCount() {
        // Cached rows carry the APPOINTMENT_STATE_IN_CACHE integer in appointment_state; it is
        // bound as text like every selection argument.
        return count("appointment_state = ?", "" + app.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
    }

    Intent next() {
        // Pops the next intent started from the main activity, or null when none was started since
        // the last pop.
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- jobs ----

    static int[] at(View view) {
        // Window coordinates as {x, y}; comparing these checks real layout positions, not just
        // sizes.
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    void assertHeadersStandOverTheirColumns() {
        List<DayButton> days = dayButtons();
        for (int i = 0; i < days.size(); i++) {
            // Each header must share its column's left edge and width; the header text names the
            // failing day in the message.
            assertEquals(days.get(i).getText().toString(), at(column(i))[0], at(days.get(i))[0]);
            assertEquals(days.get(i).getText().toString(), column(i).getWidth(), days.get(i).getWidth());
        }
    }

    @Test
    public void gridShowsViewDaysHourSlotsAndAppointmentsLabelledBySetting() {
        // Seeded first so the longer duration is already in the database when the grid first
        // loads.
        seed(false);
        // Title16 (day +2, 13:00) made two rows tall, above Title18 in the day's first sub-column
        ContentValues longer = new ContentValues();
        // Slots are half an hour apart (10:00, 10:30), so 60 minutes makes Title16 cover two rows.
        longer.put(app.getString(R.string.tc_appointment_duration), 60);
        db().update(app.getString(R.string.db_tbl_appointment), longer,
                app.getString(R.string.tc_appointment_title) + " = ?", new String[]{"Title16"});
        start();
        // Title17 and Title18 both start at 14:00, side by side in two sub-columns
        assertEquals(at(appt(column(2), "Title18"))[1], at(appt(column(2), "Title17"))[1]);
        // days +5 and +6 have no appointments: their headers still stand over their columns
        assertHeadersStandOverTheirColumns();
        // and reading their empty hours left no cursor open
        assertFalse(AppFixture.leftOpenIn("ReservationDao.queryBusyRange"));
        List<DayButton> days = dayButtons();
        // The default view shows seven days, starting from today.
        assertEquals(7, days.size());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), days.get(0).day);
        ShapeButton first = (ShapeButton) desc(v(R.id.hours), "hourBtn0");
        assertEquals("10:00", first.getText().toString());
        assertEquals("10:30", ((Button) desc(v(R.id.hours), "hourBtn1")).getText().toString());
        // today's demo appointments, labelled by their titles
        List<String> today0 = labels(column(0));
        assertEquals(8, today0.size());
        assertTrue(today0.contains("Title0"));

        // Switching the label to the customer name only shows after the restart cycle below makes
        // the activity reload the grid.
        setConfig(R.string.app_cfg_param_use_as_label,
                "" + app.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME));
        ctl.pause().stop().restart().resume();
        idle();
        assertTrue(labels(column(0)).contains("Anna Smith"));

        // Month 0 is January 2030; the jump rebuilds the headers and columns, so their alignment
        // is checked again.
        pickDate(2030, 0, 7);
        assertHeadersStandOverTheirColumns();
    }

    @Test
    public void arrowsMoveByViewDaysAndDatePickerJumps() {
        start();
        // The right arrow advances by the number of shown days, seven here, so the first header
        // becomes today plus seven.
        clickView(R.id.date_arr_right);
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, 7);
        assertEquals(c.get(Calendar.DAY_OF_MONTH), dayButtons().get(0).day);
        clickView(R.id.date_arr_left);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dayButtons().get(0).day);

        // Month 2 is March, so the first shown day becomes 10 March 2027.
        pickDate(2027, 2, 10);
        DayButton d0 = dayButtons().get(0);
        assertEquals(2027, d0.year);
        assertEquals(2, d0.month);
        assertEquals(10, d0.day);
    }

    @Test
    public void dayViewStepsOverHiddenWeekdaysAndStopsAtYear2100() {
        seed(false);
        // With this set of days shown, the test expects the right arrow to go from Friday the 12th
        // straight to Monday the 15th, and the left arrow to go back.
        setConfig(R.string.app_cfg_param_show_days, "1,2,3,4,5");
        start();
        // Switched to the one-day view before stepping, so each arrow moves by a single shown day.
        click(options(), R.id.app_opt_dayWeekSwitch);
        pickDate(2027, 2, 12); // a Friday
        clickView(R.id.date_arr_right);
        assertEquals(15, a.selectedDay); // Monday
        clickView(R.id.date_arr_left);
        assertEquals(12, a.selectedDay);

        // The second switch toggles back to seven days; from 30 December 2100 the right arrow
        // leaves the selection unchanged instead of crossing into 2101.
        click(options(), R.id.app_opt_dayWeekSwitch);
        pickDate(2100, 11, 30);
        clickView(R.id.date_arr_right);
        assertEquals(2100, a.selectedYear);
        assertEquals(30, a.selectedDay);
    }

    @Test
    public void dayWeekSwitchTogglesOneAndSevenDaysAndStoresIt() {
        start();
        click(options(), R.id.app_opt_dayWeekSwitch);
        assertEquals(1, dayButtons().size());
        // The switch also writes the number of shown days to config, "1" or "7", so the choice
        // persists.
        assertEquals("1", new ReservationDatabase(app).getConfigValue(app.getString(R.string.app_cfg_param_view_days)));
        click(options(), R.id.app_opt_dayWeekSwitch);
        assertEquals(7, dayButtons().size());
        assertEquals("7", new ReservationDatabase(app).getConfigValue(app.getString(R.string.app_cfg_param_view_days)));
    }

    @Test
    public void monthViewOpensOnSelectedMonthMarksBusyDaysAndReturnsTappedDay() {
        start();
        click(options(), R.id.app_opt_monthView);
        // The month view is started for a result; the test builds it from that captured intent, as
        // the system would.
        Intent toMonth = shadowOf(a).getNextStartedActivityForResult().intent;
        MonthViewActivity mv = Robolectric.buildActivity(MonthViewActivity.class, toMonth).setup().get();
        Button header = mv.findViewById(R.id.date_buttonH);
        // The header is the full month name and year after a leading space, and today's cell is
        // marked in yellow.
        assertEquals(String.format(" %tB %tY", today, today), header.getText().toString());
        View table = mv.findViewById(R.id.month_days_table);
        assertEquals(Color.YELLOW, cell(table, today.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());

        // step to the month before
        mv.findViewById(R.id.date_arr_left).performClick();
        Calendar other = (Calendar) today.clone();
        // Setting day 1 before subtracting a month keeps the arithmetic simple: from 31 March the
        // result is 1 February, with no day clamping involved.
        other.set(Calendar.DAY_OF_MONTH, 1);
        other.add(Calendar.MONTH, -1);
        // After an arrow step the header uses the short month form %tb instead of %tB.
        assertEquals(String.format(" %tb %tY", other, other), header.getText().toString());
        // Tapping day 20 finishes the month view with a result whose to_month extra is the
        // zero-based month.
        cell(table, 20).performClick();
        assertTrue(mv.isFinishing());
        Intent res = shadowOf(mv).getResultIntent();
        assertEquals(other.get(Calendar.MONTH), res.getIntExtra("to_month", -1));

        // Feeds that result back to the main activity, which moves its first shown day to the 20th
        // of that month.
        shadowOf(a).receiveResult(toMonth, Activity.RESULT_OK, res);
        idle();
        DayButton d0 = dayButtons().get(0);
        assertEquals(other.get(Calendar.YEAR), d0.year);
        assertEquals(other.get(Calendar.MONTH), d0.month);
        assertEquals(20, d0.day);

        // reopened, it shows the month now selected
        click(options(), R.id.app_opt_monthView);
        mv = Robolectric.buildActivity(MonthViewActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(String.format(" %tB %tY", other, other),
                ((Button) mv.findViewById(R.id.date_buttonH)).getText().toString());
    }

    static TextView cell(View table, int day) {
        // The first DayCell in pre-order whose text is the day number, or null.
        for (DayCell c : all(table, DayCell.class)) {
            if (c.getText().toString().equals("" + day)) return c;
        }
        return null;
    }

    @Test
    public void longPressSlotAddOpensEditorThereAndSavedAppointmentAppears() {
        start();
        // Long-pressing a slot opens the hour menu; Add starts the editor for a result with that
        // slot's day, hour and minute.
        hour("10:30").performLongClick();
        idle();
        click(dialog(), R.id.hour_menu_add);
        Intent toEditor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAppointmentActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), toEditor.getIntExtra("day", -1));
        assertEquals(10, toEditor.getIntExtra("hour", -1));
        assertEquals(30, toEditor.getIntExtra("minute", -1));

        // the editor saves a new appointment there
        AddAppointmentActivity ed = Robolectric.buildActivity(AddAppointmentActivity.class, toEditor).setup().get();
        ((TextView) ed.findViewById(R.id.customer_edit)).setText("Anna Smith");
        ((TextView) ed.findViewById(R.id.title_edit)).setText("Added");
        ed.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(ed.isFinishing());
        // Hands the editor's own result code and intent back to the main activity, which then
        // redraws the new appointment.
        shadowOf(a).receiveResult(toEditor, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        idle();
        assertNotNull(appt(column(0), "Added"));
    }

    /**
     * The _id of the first row with that title; when there is none, moveToFirst fails and getLong
     * throws.
     */
    long firstId(String title) {
        try (Cursor c = db().query(app.getString(R.string.db_tbl_appointment), new String[]{"_id"},
                app.getString(R.string.tc_appointment_title) + " = ?", new String[]{title}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void tapAppointmentShowsDetailsInFooterAndTapFooterHidesIt() {
        start();
        appt(column(0), "Title0").performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.listview_footerA).getVisibility());
        String name = ((TextView) v(R.id.fotter_cu_name)).getText().toString();
        // The footer shows the customer name followed by " / ", the note, the start time and the
        // duration in minutes.
        assertTrue(name, name.startsWith("Anna Smith / "));
        assertEquals(app.getString(R.string.test_appointment1_note), ((TextView) v(R.id.fotter_text)).getText().toString());
        assertEquals("11:00", ((TextView) v(R.id.fotter_hour_tv)).getText().toString());
        assertEquals("30 " + app.getString(R.string.text_unit_minutes), ((TextView) v(R.id.fotter_dur_tv)).getText().toString());
        // Tapping the footer button hides the footer again.
        clickView(R.id.fotter_btn);
        assertEquals(View.GONE, v(R.id.listview_footerA).getVisibility());
    }

    @Test
    public void appointmentMenuEditsMovesCopiesMailsTextsCallsAndDeletes() {
        // Telephony is on so the SMS and call entries are shown and start intents.
        seed(true);
        start();
        appt(column(0), "Title0").performLongClick();
        idle();
        click(dialog(), R.id.hour_item_menu_edit);
        // Edit starts the editor, with the row id in appointment_db_id, as a plain start picked up
        // by next().
        Intent edit = next();
        assertEquals(AddAppointmentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(firstId("Title0"), edit.getLongExtra("appointment_db_id", -1));

        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_send_email);
        // Mail goes through a chooser, SMS through an smsto: URI and the call through a dial
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_send_sms);
        assertEquals("smsto", next().getData().getScheme());
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_call);
        assertEquals(Intent.ACTION_DIAL, next().getAction());

        appt(column(0), "Title0").performLongClick();
        // Copy keeps Title0 in the grid and adds one cached row. Move then removes Title0 from the
        // grid, so two rows and two cache items follow.
        click(dialog(), R.id.hour_item_menu_copy2cache);
        assertEquals(1, cacheCount());
        assertNotNull(appt(column(0), "Title0"));
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_move2cache);
        assertEquals(2, cacheCount());
        assertNull(appt(column(0), "Title0"));
        assertEquals(2, labels(v(R.id.cache_layout)).size());

        appt(column(0), "Title1").performLongClick();
        // Delete first shows a confirmation; the row is removed only after its ok_btn.
        click(dialog(), R.id.hour_item_menu_delete);
        click(dialog(), R.id.ok_btn);
        assertNull(appt(column(0), "Title1"));
        assertEquals(0, count(app.getString(R.string.tc_appointment_title) + " = ?", "Title1"));
    }

    @Test
    public void smsAndCallDoNothingForACustomerWithoutPhone() {
        seed(true);
        // A null where clears the phone number of every customer.
        ContentValues noTel = new ContentValues();
        noTel.putNull(app.getString(R.string.tc_user_tel_no));
        db().update(app.getString(R.string.db_tbl_user), noTel, null, null);
        start();
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_send_sms);
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_call);
        // With no number, neither SMS nor call starts any activity.
        assertNull(next());
    }

    @Test
    public void smsAndCallAreHiddenWhenUseGsmIsNotY() {
        // start seeds without telephony, so both entries are hidden.
        start();
        appt(column(0), "Title0").performLongClick();
        idle();
        assertEquals(View.GONE, dialog().findViewById(R.id.hour_item_menu_send_sms).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.hour_item_menu_call).getVisibility());
    }

    @Test
    public void cacheItemSelectsAndGoesBackIntoTheSelectedSlotOrAsksForOne() {
        start();
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_move2cache);
        AppointmentButton item = appt(v(R.id.cache_layout), "Title0");
        item.performClick();
        idle();
        // A tapped cache item turns yellow and the footer shows "--:--", since a cached item has
        // no slot.
        assertEquals(Color.YELLOW, item.getCurrentTextColor());
        assertEquals("--:--", ((TextView) v(R.id.fotter_hour_tv)).getText().toString());

        // no slot selected yet
        item.performLongClick();
        click(dialog(), R.id.cache_item_menu_move2hr);
        assertEquals(app.getString(R.string.alert_none_hour_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cacheCount());

        // select the 10:30 slot, then copy and move the cached item there
        hour("10:30").performClick();
        idle();
        item.performLongClick();
        // Copy adds a 10:30 row and keeps the cached one. The later move turns the cached row
        // itself into a second 10:30 row and empties the cache.
        click(dialog(), R.id.cache_item_menu_copy2hr);
        assertEquals(1, cacheCount());
        assertEquals(1, count("appointment_hour = ? AND appointment_minute = ?", "10", "30"));
        hour("10:30").performClick();
        item.performLongClick();
        click(dialog(), R.id.cache_item_menu_move2hr);
        assertEquals(0, cacheCount());
        assertEquals(2, count("appointment_hour = ? AND appointment_minute = ?", "10", "30"));
        assertEquals(2, labels(column(0)).stream().filter("Title0"::equals).count());
    }

    @Test
    public void hourPopupPutsOrCopiesTheSelectedCacheItemIntoTheSlot() {
        start();
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_copy2cache);
        appt(column(0), "Title1").performLongClick();
        click(dialog(), R.id.hour_item_menu_move2cache);
        // Tapping Title1 in the cache selects it; the hour menu's copy and put entries act on that
        // selected item.
        appt(v(R.id.cache_layout), "Title1").performClick();

        hour("10:00").performLongClick();
        click(dialog(), R.id.hour_menu_copyFromCache);
        assertEquals(2, cacheCount());
        assertTrue(labels(column(0)).contains("Title1"));
        hour("10:00").performLongClick();
        click(dialog(), R.id.hour_menu_put_from_cache);
        // Put moves the selected Title1 out of the cache, so only the Title0 copy is left there.
        assertEquals(1, cacheCount());
        assertEquals(2, labels(column(0)).stream().filter("Title1"::equals).count());
        assertEquals(List.of("Title0"), labels(v(R.id.cache_layout)));
    }

    @Test
    public void cacheItemMenuDeletesAfterConfirming() {
        start();
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_move2cache);
        appt(v(R.id.cache_layout), "Title0").performLongClick();
        click(dialog(), R.id.cache_item_menu_delete);
        click(dialog(), R.id.ok_btn);
        assertEquals(0, cacheCount());
        // The confirmed delete removes the row and also empties the cache strip.
        assertEquals(0, ((ViewGroup) v(R.id.cache_layout)).getChildCount());
    }

    @Test
    public void freePlacePopupFromDayColumnAddsAtTouchedSlotOfThatDay() {
        start();
        DayLinearLayout col = column(2);
        // Row height in pixels; a touch at y = row + 2 lands in the second row, the 10:30 slot.
        int row = app.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        col.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 1 + 2, 0));
        // Touching another column and coming back checks that only the last touched column stays
        // selected.
        column(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 2, 0));
        col.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 1 + 2, 0));
        assertTrue(col.isSelected());
        assertFalse(column(1).isSelected());
        col.performLongClick();
        idle();
        click(dialog(), R.id.hour_menu_add);
        Intent toEditor = next();
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, 2);
        // Column 2 is two days after today, and the slot chosen by the touch is 10:30.
        assertEquals(c.get(Calendar.DAY_OF_MONTH), toEditor.getIntExtra("day", -1));
        assertEquals(10, toEditor.getIntExtra("hour", -1));
        assertEquals(30, toEditor.getIntExtra("minute", -1));
    }

    @Test
    public void optionsOpenTheirScreens() {
        seed(true);
        start();
        click(options(), R.id.app_opt_settings);
        assertEquals(AppConfigActivity.class.getName(), next().getComponent().getClassName());
        click(options(), R.id.app_opt_customers);
        assertEquals(CustomersActivity.class.getName(), next().getComponent().getClassName());
        click(options(), R.id.app_opt_grpmsg);
        assertEquals(MassMessageActivity2.class.getName(), next().getComponent().getClassName());
        click(options(), R.id.app_opt_tasks);
        assertEquals(ToDoTasksActivity.class.getName(), next().getComponent().getClassName());
        click(options(), R.id.app_opt_search);
        click(dialog(), R.id.searchbyname_btn);
        assertEquals(SearchReservationActivity.class.getName(), next().getComponent().getClassName());
        click(options(), R.id.app_opt_search);
        click(dialog(), R.id.searchbygroup_btn);
        assertEquals(SearchServiceReservationActivity.class.getName(), next().getComponent().getClassName());

        // The report is written to the configured backup path as HTML/Rpt_ plus year, month and
        // day; for 10 March 2027 that is Rpt_20270310.html.
        click(options(), R.id.app_opt_save2file);
        String bcp = new ReservationDatabase(app).getConfigValue(app.getString(R.string.app_cfg_param_bcp_path));
        assertTrue(new File(bcp + "/HTML/" + String.format("Rpt_%tY%tm%td.html", today, today, today)).exists());
    }

    @Test
    public void groupMessagesOptionIsHiddenWithoutTelephony() {
        start();
        assertEquals(View.GONE, options().findViewById(R.id.app_opt_grpmsg).getVisibility());
    }

    @Test
    public void backFinishesAndLeavingPrunesAppointmentsOlderThanKeepDays() {
        start();
        // move a demo appointment a month back through the cache
        appt(column(0), "Title0").performLongClick();
        click(dialog(), R.id.hour_item_menu_move2cache);
        Calendar old = (Calendar) today.clone();
        old.add(Calendar.DATE, -30);
        pickDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        hour("10:00").performClick();
        appt(v(R.id.cache_layout), "Title0").performLongClick();
        click(dialog(), R.id.cache_item_menu_move2hr);
        assertEquals(1, count(app.getString(R.string.tc_appointment_title) + " = ?", "Title0"));

        // Back finishes the activity; the pruning is checked only after the pause, stop and
        // destroy that follow.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(a.isFinishing());
        ctl.pause().stop().destroy();
        // The row 30 days old is gone after destroy, while today's Title1 remains.
        assertEquals(0, count(app.getString(R.string.tc_appointment_title) + " = ?", "Title0"));
        assertEquals(1, count(app.getString(R.string.tc_appointment_title) + " = ?", "Title1"));
    }
}
