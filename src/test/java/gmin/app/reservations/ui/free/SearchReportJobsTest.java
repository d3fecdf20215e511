/*
 * Drives the search screens, their HTML reports, the calendar, to-do and backup reports, and the
 * note search through the UI under Robolectric. Each test seeds the app, opens the main calendar
 * screen and moves on by tapping through options dialogs. click() idles the main looper after
 * every tap, so the work each tap posts has run before the next check. Expected rows are built
 * straight from the appointment table by labels(), which leaves out cached appointments and keeps
 * only days inside the screen's range. Report files are read back from the HTML folder under the
 * configured backup path, and their date cells are compared with the same labels.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gmin.app.reservations.hr.free.todo.CreateTaskActivity;
import gmin.app.reservations.hr.free.todo.ToDoTasksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Search by customer / by servant, their HTML reports, the calendar report and the note search. */
@RunWith(RobolectricTestRunner.class)
public class SearchReportJobsTest {

    private Application app;
    private DatabaseHelper db;
    private CsAppMl21Activity main;

    @Before
    public void setUp() {
        app = AppFixture.seededApp();
        db = new DatabaseHelper(app);
        // These are static fields on the search screens. Clearing them keeps a range or date field
        // chosen in one test from carrying into the next.
        SearchReservationActivity.fromCalendar = null;
        SearchReservationActivity.toCalendar = null;
        SearchReservationActivity.selectedDateField = -1;
        SearchServiceReservationActivity.fromDate = null;
        SearchServiceReservationActivity.toDate = null;
        SearchServiceReservationActivity.selectedDateField = -1;
        main = Robolectric.buildActivity(CsAppMl21Activity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Undoes the inline executor that some tests install through overrideExecutor.
        ShadowPausedAsyncTask.reset();
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        // Fails here, rather than with a NullPointerException, when an id is missing from the
        // current layout.
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Main screen options button -> the given option. */
    private void mainOption(int optionId) {
        click(main.findViewById(R.id.hour_btns_topSpare));
        click(ShadowDialog.getLatestDialog().findViewById(optionId));
    }

    /** Main options -> search -> by name / by group; returns the started search screen. */
    private <T extends Activity> T openSearch(int buttonId, Class<T> screen) {
        // Main options, then search, then the button that picks the search kind.
        mainOption(R.id.app_opt_search);
        click(ShadowDialog.getLatestDialog().findViewById(buttonId));
        // The search screen is started for a result, so the test must take its intent from the
        // for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().visible().get();
    }

    /** The search screen's options dialog (menu button) -> one of its buttons. */
    private static void searchOption(Activity search, int optionId) {
        click(search.findViewById(R.id.menu_btn));
        // SearchOptionsDialog.dialog is a static field holding the options dialog that was just
        // opened.
        click(SearchOptionsDialog.dialog.findViewById(optionId));
    }

    /**
     * Reads one cell from every result row. The tests use column 1 for the date label and column 2
     * for the customer name.
     */
    private static List<String> rowTexts(Activity a, int column) {
        TableLayout table = a.findViewById(R.id.result_table);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            out.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(column)).getText().toString());
        }
        return out;
    }

    private String s(int id) {
        return app.getString(id);
    }

    private String customerName(long userId) {
        ContentValues u = UserQueries.getUserValues(app, userId);
        // trim() drops the space left when the surname or the name is empty.
        return (u.getAsString(s(R.string.tc_user_surname)) + " " + u.getAsString(s(R.string.tc_user_name))).trim();
    }

    /** Row labels ("d-Mon-yyyy  time") of the non-cached appointments matching where, in the range, by date/time. */
    private List<String> expectedRows(String where, String[] args, Calendar from, Calendar to) {
        // %te gives the day without a leading zero and %tb gives the short month name in the
        // default locale, followed by two spaces and the formatted time.
        return labels(where, args, from, to, "%te-%tb-%tY", "  ");
    }

    /** The same appointments as the reports label them ("d-Month-yyyy time"). */
    private List<String> labels(String where, String[] args, Calendar from, Calendar to, String fmt, String sep) {
        List<String> out = new ArrayList<>();
        // Results come in date and time order, the order the screens are expected to show.
        android.database.Cursor c = db.getReadableDatabase().query(s(R.string.db_tbl_appointment),
                new String[]{"appointment_year", "appointment_month", "appointment_day", "appointment_hour", "appointment_minute"},
                where + " AND appointment_state <> " + app.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),
                args, null, null, "appointment_year,appointment_month,appointment_day,appointment_hour,appointment_minute");
        Calendar d = Calendar.getInstance();
        while (c.moveToNext()) {
            // Year, month and day are passed straight to Calendar.set, so the stored month uses
            // Calendar's zero-based months. Noon keeps the day inside the bounds whatever the
            // time.
            d.set(c.getInt(0), c.getInt(1), c.getInt(2), 12, 0, 0);
            // Both ends are inclusive: from 00:00 on the first day to 23:59 on the last day.
            if (d.before(dayStart(from)) || d.after(dayEnd(to))) continue;
            // The same Calendar is passed three times, once for each date specifier in fmt.
            out.add(String.format(Locale.getDefault(), fmt, d, d, d) + sep + TimeFormatter.formatTime(app, c.getInt(3), c.getInt(4)));
        }
        c.close();
        return out;
    }

    private static Calendar dayStart(Calendar c) {
        // Cloned so the search screen's own static calendars are never changed.
        Calendar x = (Calendar) c.clone();
        x.set(Calendar.HOUR_OF_DAY, 0);
        x.set(Calendar.MINUTE, 0);
        return x;
    }

    private static Calendar dayEnd(Calendar c) {
        Calendar x = (Calendar) c.clone();
        x.set(Calendar.HOUR_OF_DAY, 23);
        x.set(Calendar.MINUTE, 59);
        return x;
    }

    private long firstAppointmentOf(long userId) {
        // Lowest _id first. The user must have at least one appointment, or getLong fails on the
        // empty cursor.
        android.database.Cursor c = db.getReadableDatabase().query(s(R.string.db_tbl_appointment), new String[]{"_id"},
                "appointment_user_id = ?", new String[]{"" + userId}, null, null, "_id");
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private long userIdByName(String name) {
        android.database.Cursor c = db.getReadableDatabase().query(s(R.string.db_tbl_user), new String[]{"_id"}, null, null, null, null, "_id");
        long found = -1;
        while (c.moveToNext()) if (customerName(c.getLong(0)).equals(name)) found = c.getLong(0);
        c.close();
        return found;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The date cells of a report, in file order. */
    private static List<String> dateCells(String html) {
        List<String> out = new ArrayList<>();
        // Report date cells are the td elements with id cdt1. Their text is captured in file
        // order.
        Matcher m = Pattern.compile("<td id=\"cdt1\">([^<]*)</td>").matcher(html);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private String bcpPath() {
        return ReservationDatabase.loadConfig(app).getAsString(s(R.string.app_cfg_param_bcp_path));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void searchByCustomerListsRangeWithoutCachedOrderedAndPickJumpsCalendar() throws Exception {
        // Covers the customer search: range limits, cached copies left out, time order, and a
        // tapped row moving the calendar.
        SearchReservationActivity search = openSearch(R.id.searchbyname_btn, SearchReservationActivity.class);
        long userId = 1;
        String name = customerName(userId);
        // the calendar's copy-to-cache of one appointment; and one more appointment an hour before the first
        ContentValues first = ReservationDao.loadAppointmentValues(app, db, firstAppointmentOf(userId));
        // A copy in the cache state must not appear in the results.
        ContentValues cached = new ContentValues(first);
        cached.put("appointment_state", app.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
        ReservationDao.insertAppointment(app, db, cached);
        ContentValues early = new ContentValues(first);
        // One hour earlier on the same day, so it must come first in the list.
        early.put("appointment_hour", first.getAsInteger("appointment_hour") - 1);
        ReservationDao.insertAppointment(app, db, early);
        // one two months ahead: outside the default range
        Calendar later = Calendar.getInstance();
        // Two months ahead lies beyond the default "to" date until that date is moved.
        later.add(Calendar.MONTH, 2);
        ContentValues far = new ContentValues(first);
        far.put("appointment_year", later.get(Calendar.YEAR));
        far.put("appointment_month", later.get(Calendar.MONTH));
        far.put("appointment_day", later.get(Calendar.DAY_OF_MONTH));
        ReservationDao.insertAppointment(app, db, far);

        // typing part of the name (any case) suggests that customer only
        AutoCompleteTextView edit = search.findViewById(R.id.customer_edit);
        edit.requestFocus();
        // Drops the first letter and lowercases the rest, so the suggestion has to come from a
        // case-insensitive part match.
        edit.setText(name.substring(1).toLowerCase());
        // Suggestions are filtered off the main thread. This polls up to 300 times at 10 ms, about
        // three seconds, idling the looper each time.
        for (int i = 0; i < 300 && edit.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, edit.getAdapter().getCount());
        assertEquals(name, edit.getAdapter().getItem(0));
        edit.setText(name);
        click(search.findViewById(R.id.search_btn));

        String[] who = {"" + userId};
        List<String> rows = rowTexts(search, 1);
        assertEquals(expectedRows("appointment_user_id = ?", who, SearchReservationActivity.fromCalendar, SearchReservationActivity.toCalendar), rows);
        // With the seed plus the early appointment, the range holds 16 rows. The cached copy and
        // the far appointment are excluded.
        assertEquals(16, rows.size());
        assertTrue(rows.get(0).endsWith(TimeFormatter.formatTime(app, early.getAsInteger("appointment_hour"), early.getAsInteger("appointment_minute"))));

        // options -> "to" date -> the far appointment's day (included): it joins, last
        searchOption(search, R.id.srch_opt_to);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        rows = rowTexts(search, 1);
        // Moving "to" onto the far day adds it as the 17th and last row.
        assertEquals(17, rows.size());
        assertEquals(expectedRows("appointment_user_id = ?", who, SearchReservationActivity.fromCalendar, SearchReservationActivity.toCalendar), rows);

        // tapping a row returns its date; the calendar jumps there
        TableRow row = (TableRow) ((TableLayout) search.findViewById(R.id.result_table)).getChildAt(0);
        click(row);
        assertTrue(search.isFinishing());
        // Robolectric does not hand results to the caller, so the test passes the result intent to
        // the main screen itself.
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, SearchReservationActivity.class), Activity.RESULT_OK, result);
        idle();
        // Row 0 is the early appointment, which is on the same day as first, so the calendar lands
        // on first's date.
        assertEquals((int) first.getAsInteger("appointment_year"), main.selectedYear);
        assertEquals((int) first.getAsInteger("appointment_month"), main.selectedMonth);
        assertEquals((int) first.getAsInteger("appointment_day"), main.selectedDay);
    }

    @Test
    public void searchByServantListsItsCustomersAndPickJumpsCalendar() {
        SearchServiceReservationActivity search = openSearch(R.id.searchbygroup_btn, SearchServiceReservationActivity.class);
        long defaultServant = ServantDao.getDefaultServantId(app);
        click(search.findViewById(R.id.search_btn));
        List<String> rows = rowTexts(search, 1);
        // A servant's appointments are those of customers whose group id equals the servant's _id.
        String byGroup = "appointment_user_id IN (SELECT _id FROM " + s(R.string.db_tbl_user) + " WHERE " + s(R.string.tc_user_group_id) + " = ?)";
        assertEquals(expectedRows(byGroup, new String[]{"" + defaultServant}, SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.toDate), rows);
        assertFalse(rows.isEmpty());
        // In the seed, every appointment of the default servant belongs to customer 2.
        for (String n : rowTexts(search, 2)) assertEquals(customerName(2), n.trim());

        // servant dialog -> servant 1: its customers' appointments
        click(search.findViewById(R.id.srchPerSrvc_service_spinner_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.srvc_sel_item_srvc1));
        // Servant 1's row _id is looked up by its const id resource.
        android.database.Cursor c = db.getReadableDatabase().query(s(R.string.db_tbl_servant), new String[]{"_id"},
                s(R.string.tc_servant_const_id) + " = ?", new String[]{"" + app.getResources().getInteger(R.integer.SERVANT1_CONST_ID)}, null, null, null);
        c.moveToFirst();
        long servant1 = c.getLong(0);
        c.close();
        rows = rowTexts(search, 1);
        assertEquals(expectedRows(byGroup, new String[]{"" + servant1}, SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.toDate), rows);
        assertFalse(rows.isEmpty());

        // options -> "from" date -> tomorrow: today's appointments leave the list
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        searchOption(search, R.id.srch_opt_from);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        List<String> fromTomorrow = rowTexts(search, 1);
        assertEquals(expectedRows(byGroup, new String[]{"" + servant1}, tomorrow, SearchServiceReservationActivity.toDate), fromTomorrow);
        // Moving "from" to tomorrow must drop today's appointments, giving a shorter list.
        assertTrue(fromTomorrow.size() < rows.size());
        // "from" goes back to today so that row 0 is an appointment from today.
        searchOption(search, R.id.srch_opt_from);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        click(((TableLayout) search.findViewById(R.id.result_table)).getChildAt(0));
        Intent result = shadowOf(search).getResultIntent();
        // The result carries the day as to_day, with to_year and the month alongside.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), result.getIntExtra("to_day", -1));
        shadowOf(main).receiveResult(new Intent(main, SearchServiceReservationActivity.class), Activity.RESULT_OK, result);
        idle();
        assertEquals(now.get(Calendar.YEAR), main.selectedYear);
        assertEquals(now.get(Calendar.MONTH), main.selectedMonth);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), main.selectedDay);
    }

    @Test
    public void deleteModeDeletesOnlyCheckedAfterConfirm() {
        SearchReservationActivity search = openSearch(R.id.searchbyname_btn, SearchReservationActivity.class);
        ((EditText) search.findViewById(R.id.customer_edit)).setText(customerName(1));
        click(search.findViewById(R.id.search_btn));
        TableLayout table = search.findViewById(R.id.result_table);
        // Number of rows before delete mode.
        int before = table.getChildCount();

        searchOption(search, R.id.srch_opt_del);
        // Delete mode shows the select-all row and a checkbox on every result row.
        assertEquals(View.VISIBLE, search.findViewById(R.id.allCboxRow_ll).getVisibility());
        ValueCheckBox last = (ValueCheckBox) ((TableRow) table.getChildAt(before - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, last.getVisibility());

        // nothing checked: no confirm dialog
        Dialog shown = ShadowDialog.getLatestDialog();
        click(search.findViewById(R.id.delBtn_btn));
        // The latest dialog is the same object, so pressing delete with nothing ticked opened no
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == shown);

        click(search.findViewById(R.id.all_cb));
        for (int i = 0; i < before; i++) assertTrue(((ValueCheckBox) ((TableRow) table.getChildAt(i)).getChildAt(0)).isChecked());
        last.setChecked(false);
        // The checkbox value is the appointment _id, which is checked below with
        // loadAppointmentValues.
        long kept = last.getValue();

        // cancel deletes nothing
        click(search.findViewById(R.id.delBtn_btn));
        // ConfirmDialogHelper.dialog is a static field holding the confirm dialog just shown.
        click(ConfirmDialogHelper.dialog.findViewById(R.id.cancel_btn));
        assertEquals(before, table.getChildCount());

        click(search.findViewById(R.id.delBtn_btn));
        click(ConfirmDialogHelper.dialog.findViewById(R.id.ok_btn));
        // Only the unticked row is left, and its appointment still exists.
        assertEquals(1, table.getChildCount());
        assertEquals(kept, ((ValueCheckBox) ((TableRow) table.getChildAt(0)).getChildAt(0)).getValue());
        assertNotNull(ReservationDao.loadAppointmentValues(app, db, kept));
        assertEquals(1, rowTexts(search, 1).size());

        // back (OK) returns no date: the calendar stays where it was
        int day = main.selectedDay;
        click(search.findViewById(R.id.ok_btn));
        assertTrue(search.isFinishing());
        // A to_year of -1 in the result means no date was chosen, so the main screen keeps its
        // selected day.
        assertEquals(-1, shadowOf(search).getResultIntent().getIntExtra("to_year", 0));
        shadowOf(main).receiveResult(new Intent(main, SearchReservationActivity.class), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(day, main.selectedDay);
    }

    @Test
    public void saveWritesCustomerReportOfTheResults() throws Exception {
        SearchReservationActivity search = openSearch(R.id.searchbyname_btn, SearchReservationActivity.class);
        String name = customerName(1);

        // an unknown name writes nothing
        ((EditText) search.findViewById(R.id.customer_edit)).setText("nobody here");
        searchOption(search, R.id.srch_opt_save);
        // An unknown name opens no alert dialog at all, so no report is reported as saved.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) search.findViewById(R.id.customer_edit)).setText(name);
        click(search.findViewById(R.id.search_btn));
        searchOption(search, R.id.srch_opt_save);

        Calendar f = SearchReservationActivity.fromCalendar, t = SearchReservationActivity.toCalendar;
        // The expected file name is the customer name with spaces turned into underscores, then
        // the from and to dates as yyyymmdd, all under HTML in the backup folder.
        File file = new File(bcpPath() + "/HTML/" + name.replace(" ", "_") + "-"
                + String.format(Locale.getDefault(), "%tY%tm%td", f, f, f) + "-" + String.format(Locale.getDefault(), "%tY%tm%td", t, t, t) + ".html");
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the absolute path with "/mnt" removed.
        assertTrue(shadowOf(done).getMessage().toString().endsWith(file.getAbsolutePath().replace("/mnt", "")));
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(done.isShowing());
        String html = read(file);
        assertTrue(html.contains(name));
        // Reports use the full month name (%tB) and a single space before the time, unlike the
        // screen rows.
        assertEquals(labels("appointment_user_id = ?", new String[]{"" + userIdByName(name)}, f, t, "%te-%tB-%tY", " "), dateCells(html));
        // The report has as many dated rows as the screen shows.
        assertEquals(rowTexts(search, 1).size(), dateCells(html).size());
    }

    @Test
    public void saveWritesServantReportOfTheResults() throws Exception {
        SearchServiceReservationActivity search = openSearch(R.id.searchbygroup_btn, SearchServiceReservationActivity.class);
        click(search.findViewById(R.id.search_btn));
        List<String> rows = rowTexts(search, 1);
        searchOption(search, R.id.srch_opt_save);

        Calendar f = SearchServiceReservationActivity.fromDate, t = SearchServiceReservationActivity.toDate;
        String button = ((TextView) search.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText().toString();
        // The servant report is named after the text on the servant button, with the same date
        // suffix.
        File file = new File(bcpPath() + "/HTML/" + button.replace(" ", "_") + "-"
                + String.format(Locale.getDefault(), "%tY%tm%td", f, f, f) + "-" + String.format(Locale.getDefault(), "%tY%tm%td", t, t, t) + ".html");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(file.getName()));
        String html = read(file);
        String byGroup = "appointment_user_id IN (SELECT _id FROM " + s(R.string.db_tbl_user) + " WHERE " + s(R.string.tc_user_group_id) + " = ?)";
        assertEquals(labels(byGroup, new String[]{"" + ServantDao.getDefaultServantId(app)}, f, t, "%te-%tB-%tY", " "), dateCells(html));
        assertEquals(rows.size(), dateCells(html).size());
        assertTrue(html.contains(customerName(2)));
    }

    @Test
    public void saveCalendarWritesGridReportWithAppointmentsPlacedByTime() throws Exception {
        // Async tasks run inline, so the report exists before the test reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Calendar day = Calendar.getInstance();
        day.set(main.selectedYear, main.selectedMonth, main.selectedDay);
        // The calendar report is named Rpt_ followed by the selected day as yyyymmdd. The file
        // must not exist beforehand.
        File file = new File(bcpPath() + "/HTML/Rpt_" + String.format(Locale.getDefault(), "%tY%tm%td", day, day, day) + ".html");
        assertFalse(file.exists());
        mainOption(R.id.app_opt_save2file);
        idle();
        String html = read(file);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(file.getName()));
        assertTrue(html.contains("class=\"gc3\""));
        // the grid starts at 10:00 in 30-minute rows: an appointment at 11:00 sits in row 2 (top 33+66+2)
        assertTrue(html.contains("top: 101px"));
    }

    @Test
    public void todoScreenWritesTodoReportOfOpenTasks() throws Exception {
        // Opens the to-do screen and creates one task through the create screen, so that an open
        // task is available for the report.
        mainOption(R.id.app_opt_tasks);
        Activity todo = Robolectric.buildActivity(ToDoTasksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(todo.findViewById(R.id.create_btn));
        Activity create = Robolectric.buildActivity(CreateTaskActivity.class, shadowOf(todo).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.title_et)).setText("Order paper");
        ((EditText) create.findViewById(R.id.desc_text)).setText("two boxes");
        click(create.findViewById(R.id.ok_btn));

        click(todo.findViewById(R.id.menu_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.act_opt_save2file));
        File file = new File(bcpPath() + "/HTML/" + s(R.string.tasksHtml_fileName));
        String html = read(file);
        // Each task is written as a title cell followed by a description cell.
        assertTrue(html.contains("<td>Order paper</td><td>two boxes</td>"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(file.getName()));
    }

    @Test
    public void backupWritesBackupReportOfAllData() throws Exception {
        // Async tasks run inline, so the backup and its report are finished when the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mainOption(R.id.app_opt_settings);
        // The settings screen is started for a result, so its intent comes from the for-result
        // queue.
        Activity config = Robolectric.buildActivity(AppConfigActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        click(config.findViewById(R.id.bcp_btn));
        String html = read(new File(bcpPath() + "/HTML/" + s(R.string.backup_file_name)));
        Calendar far = Calendar.getInstance();
        far.add(Calendar.YEAR, 5);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -5);
        // "1 = 1" with a range of five years either side selects every non-cached appointment. The
        // backup report must list all of them, in order.
        assertEquals(labels("1 = 1", null, past, far, "%te-%tB-%tY", " "), dateCells(html));
        assertTrue(html.contains(customerName(1)) && html.contains(customerName(3)));
    }

    @Test
    public void reportThatCannotBeWrittenSaysNotSavedAndOkCloses() throws Exception {
        SearchReservationActivity search = openSearch(R.id.searchbyname_btn, SearchReservationActivity.class);
        // The HTML path is created as a plain file, not a folder.
        File html = new File(bcpPath() + "/HTML");
        html.getParentFile().mkdirs();
        assertTrue(html.createNewFile());   // a plain file where the HTML folder should be
        ((EditText) search.findViewById(R.id.customer_edit)).setText(customerName(1));
        searchOption(search, R.id.srch_opt_save);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // The save fails and the alert shows text_file_not_saved. OK closes it.
        assertEquals(s(R.string.text_file_not_saved), shadowOf(failed).getMessage().toString());
        click(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(failed.isShowing());
    }

    @Test
    public void noteSearchHighlightsCountsAndSteps() {
        // Opens the customer form for user 1 by passing user_db_id.
        Intent edit = new Intent(app, CreateUserActivity.class).putExtra("user_db_id", 1L);
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class, edit).setup().get();
        StringBuilder note = new StringBuilder();
        for (int i = 0; i < 60; i++) note.append(i % 20 == 5 ? "Blue line " + i : "plain line " + i).append('\n');
        ((EditText) form.findViewById(R.id.note)).setText(note);
        click(form.findViewById(R.id.ico_search_text));
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchTextAct.class.getName(), started.getComponent().getClassName());
        // The note reaches the search screen trimmed, without its last newline.
        assertEquals(note.toString().trim(), started.getStringExtra("tx"));

        SearchTextAct act = Robolectric.buildActivity(SearchTextAct.class, started).setup().visible().get();
        idle();
        EditText pattern = act.findViewById(R.id.pattern_etv);
        TextView count = act.findViewById(R.id.match_cnt_tv);
        pattern.setText("b");
        // Read before the looper is idled, so the count still shows 0.
        assertEquals("0", count.getText().toString());
        pattern.setText("bLUE");
        idle();
        // The uppercase pattern "bLUE" still finds the three "Blue" lines, and each gets its own
        // ForegroundColorSpan.
        assertEquals("3", count.getText().toString());
        Spanned text = (Spanned) ((TextView) act.findViewById(R.id.main_text_tv)).getText();
        assertEquals(3, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);

        View scroll = act.findViewById(R.id.center_layout);
        int firstTop = scroll.getScrollY();
        // The down arrow scrolls further down to the next match, and the up arrow returns to the
        // starting position.
        click(act.findViewById(R.id.ico_arrow_down));
        int second = scroll.getScrollY();
        assertTrue(second > firstTop);
        click(act.findViewById(R.id.ico_arrow_up));
        assertEquals(firstTop, scroll.getScrollY());

        // Cancel finishes the search screen.
        click(act.findViewById(R.id.cancel_btn));
        assertTrue(act.isFinishing());
    }
}
