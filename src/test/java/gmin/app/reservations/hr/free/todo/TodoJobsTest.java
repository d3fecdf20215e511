package gmin.app.reservations.hr.free.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import gmin.app.reservations.ui.free.AddAppointmentActivity;
import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.CsAppMl21Activity;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.RemindersMainScreen;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.RowData;
import gmin.app.reservations.ui.free.TodoTaskStore;

@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest {

    /** Main screen -> options -> tasks. */
    static ActivityController<ToDoTasksActivity> openList() throws Exception {
        CsAppMl21Activity main = RemindersMainScreen.start(false);
        Intent i = RemindersMainScreen.pickOption(main, R.id.app_opt_tasks);
        assertEquals(ToDoTasksActivity.class.getName(), i.getComponent().getClassName());
        // setup() runs create, start and resume, but the load continues off the main thread, so no
        // row exists until settle has run.
        ActivityController<ToDoTasksActivity> ctl = Robolectric.buildActivity(ToDoTasksActivity.class, i).setup();
        settle();
        return ctl;
    }

    /** LoadTasksTask syncs on a real background thread, then posts the rebuild to the main looper. */
    static void settle() throws Exception {
        // Sixty rounds of 20 ms give the background sync about 1.2 s of wall time. Each round
        // drains the main looper, so a rebuild posted at any point in that window runs. A slower
        // sync would leave rows read afterwards stale or missing.
        for (int k = 0; k < 60; k++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void back(ActivityController<ToDoTasksActivity> ctl) throws Exception {
        // Pausing and stopping, then starting and resuming, mimics coming back from the editor.
        // The tests rely on the resume path starting a new load, which settle then waits for.
        ctl.pause().stop();
        ctl.start().resume();
        settle();
    }

    static ArrayList<String> rowTexts(ToDoTasksActivity list) {
        ArrayList<String> out = new ArrayList<>();
        TableLayout tl = list.findViewById(R.id.list_ll);
        for (int r = 0; r < tl.getChildCount(); r++)
            out.add(((TextView) ((TableRow) tl.getChildAt(r)).getChildAt(1)).getText().toString());
        return out;
    }

    static TableRow rowWith(ToDoTasksActivity list, String text) {
        TableLayout tl = list.findViewById(R.id.list_ll);
        for (int r = 0; r < tl.getChildCount(); r++) {
            TableRow row = (TableRow) tl.getChildAt(r);
            // The two leading spaces mean only a whole title after the row's prefix matches, not a
            // longer title that merely ends with the same characters. The method returns null when
            // nothing matches, and the tests use that to assert a task has left the list.
            if (((TextView) row.getChildAt(1)).getText().toString().endsWith("  " + text))
                return row;
        }
        return null;
    }

    static ArrayList<RowData> tasks(ToDoTasksActivity list) {
        // Reads every stored task straight from the database, regardless of the list's range
        // filter. Counts here (40, 41, 39) therefore differ from the 16 visible rows.
        return TodoTaskStore.loadAll(list, list.dbHelper);
    }

    static void clickDialogButton(int id) {
        // Clicks a view inside the newest dialog, then drains the looper so the handler's posted
        // work, and any dialog it opens, is in place for the next call.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listHoldsOneLinkedTaskPerAppointment() throws Exception {
        ToDoTasksActivity list = openList().get();
        ArrayList<RowData> rows = tasks(list);
        // There is one task per seeded appointment. A set of 40 distinct reservation ids proves no
        // appointment got two tasks, and the absence of -1 proves none is unlinked.
        assertEquals(40, rows.size());
        java.util.HashSet<Long> rsv = new java.util.HashSet<>();
        for (RowData r : rows)
            rsv.add(r.getValues().getAsLong(list.getString(R.string.tc_todotask_rsv_id)));
        assertEquals(40, rsv.size());
        assertFalse(rsv.contains(-1L));
        // default range: today and tomorrow, 8 appointments each
        assertEquals(16, rowTexts(list).size());
        // A hidden progress bar after settle shows the load has finished.
        assertEquals(View.GONE, list.findViewById(R.id.pBar1).getVisibility());
    }

    @Test
    public void createEditDeleteTask() throws Exception {
        ActivityController<ToDoTasksActivity> ctl = openList();
        ToDoTasksActivity list = ctl.get();
        list.findViewById(R.id.create_btn).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        CreateTaskActivity edit = Robolectric.buildActivity(CreateTaskActivity.class, i).setup().get();
        // The delete button is hidden for a new task; the same editor shows it when it opens a
        // stored task.
        assertEquals(View.GONE, edit.findViewById(R.id.delete_btn).getVisibility());
        ((EditText) edit.findViewById(R.id.title_et)).setText("Buy paint");
        ((EditText) edit.findViewById(R.id.desc_text)).setText("white");
        edit.findViewById(R.id.ico_hrsep).performClick();
        edit.findViewById(R.id.ico_dt2).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        edit.findViewById(R.id.date_btn).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is 0-based, and DatePickerDialog.updateDate takes the same 0-based month,
        // so the value is passed through unchanged. The positive button commits the date, and
        // idling lets its listener update the editor.
        dp.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.time_btn).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(9, 15);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.ok_btn).performClick();
        // isFinishing is the sign that OK took the save path rather than stopping on a message.
        assertTrue(edit.isFinishing());

        back(ctl);
        TableRow row = rowWith(list, "Buy paint");
        assertNotNull(row);
        // The test expects a task due tomorrow to be shown with the "+1 " prefix before its title.
        assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith("+1 "));
        ContentValues stored = null;
        long id = -1;
        // All 40 seeded tasks are linked to an appointment, so the task made here is the only one
        // with reservation id -1.
        for (RowData r : tasks(list))
            if (r.getValues().getAsLong(list.getString(R.string.tc_todotask_rsv_id)) == -1) {
                id = r.getRowId();
                stored = TodoTaskStore.readValues(id, list, list.dbHelper);
            }
        // The stored description is expected to carry a separator line after the typed text.
        assertEquals("white\n------", stored.getAsString(list.getString(R.string.tc_todotask_desc)));
        assertTrue(stored.getAsString(list.getString(R.string.tc_todotask_progress)).startsWith("* "));
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(stored.getAsLong(list.getString(R.string.tc_todotask_due_ts)));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, due.get(Calendar.MINUTE));

        // tap it: the editor opens on the stored task; a new title is saved in place
        row.performClick();
        i = shadowOf(list).getNextStartedActivity();
        // The editor receives the task row id in the "td" extra. The default of -2 keeps a missing
        // extra apart from -1.
        assertEquals(id, i.getLongExtra("td", -2));
        edit = Robolectric.buildActivity(CreateTaskActivity.class, i).setup().get();
        assertEquals("Buy paint", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.title_et)).setText("Buy blue paint");
        edit.findViewById(R.id.ok_btn).performClick();
        back(ctl);
        assertNotNull(rowWith(list, "Buy blue paint"));
        // 40 linked tasks plus the one free task makes 41, so the edit updated the row in place
        // rather than inserting a second one.
        assertEquals(41, tasks(list).size());

        // open it again and delete it
        rowWith(list, "Buy blue paint").performClick();
        edit = Robolectric.buildActivity(CreateTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_btn).getVisibility());
        edit.findViewById(R.id.delete_btn).performClick();
        back(ctl);
        assertNull(rowWith(list, "Buy blue paint"));
        // readValues returns null for the deleted row id, so the row is gone from storage, not
        // just hidden.
        assertNull(TodoTaskStore.readValues(id, list, list.dbHelper));
    }

    @Test
    public void tickedTaskLeavesAtNextReload() throws Exception {
        ToDoTasksActivity list = openList().get();
        TableRow row = rowWith(list, "Title0");
        ((CheckBox) row.getChildAt(0)).setChecked(true);
        assertNotNull(rowWith(list, "Title0"));
        list.findViewById(R.id.refresh_btn).performClick();
        settle();
        assertNull(rowWith(list, "Title0"));
        assertEquals(15, rowTexts(list).size());
    }

    @Test
    public void optionsPickWhatAndHowFarAndAreKept() throws Exception {
        ActivityController<ToDoTasksActivity> ctl = openList();
        ToDoTasksActivity list = ctl.get();
        list.findViewById(R.id.menu_btn).performClick();
        clickDialogButton(R.id.act_opt_listLength);
        // Choosing the unlimited length shows all 40 seeded tasks at once.
        clickDialogButton(R.id.limit_all);
        settle();
        assertEquals(40, rowTexts(list).size());
        list.findViewById(R.id.menu_btn).performClick();
        clickDialogButton(R.id.act_opt_what2show);
        clickDialogButton(R.id.what_tasks_only);
        settle();
        // Every stored task is linked to an appointment, so the tasks-only filter leaves the table
        // empty.
        assertEquals(0, rowTexts(list).size());
        // The header joins the range label and the filter label with one space.
        assertEquals(list.getString(R.string.text_All) + " " + list.getString(R.string.text_TasksOnly),
                ((TextView) list.findViewById(R.id.hdr_label)).getText().toString());

        // a new list screen starts with the kept choices
        ToDoTasksActivity again = Robolectric.buildActivity(ToDoTasksActivity.class).setup().get();
        // A fresh activity built without an intent reads these two values, so the earlier picks
        // were stored, not just held in the old instance.
        assertEquals(2, again.showType);
        assertEquals(5, again.rangeType);

        list.findViewById(R.id.menu_btn).performClick();
        clickDialogButton(R.id.act_opt_save2file);
        // The save-to-file option writes the HTML file under the "HTML" folder of the configured
        // backup path.
        String bcp = ReservationDatabase.loadConfig(list).getAsString(list.getString(R.string.app_cfg_param_bcp_path));
        assertTrue(new File(bcp + "/HTML", list.getString(R.string.tasksHtml_fileName)).exists());
    }

    @Test
    public void linkedTaskOpensTheAppointment() throws Exception {
        ToDoTasksActivity list = openList().get();
        rowWith(list, "Title0").performClick();
        // Tapping a linked task opens the appointment editor rather than the task editor, with the
        // appointment's id in "appointment_db_id".
        Intent i = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), i.getComponent().getClassName());
        long rsv = i.getLongExtra("appointment_db_id", -1);
        assertEquals("Title0", AppointmentDao.getValuesById(rsv, list, list.dbHelper)
                .getAsString(list.getString(R.string.tc_appointment_title)));
    }

    @Test
    public void syncReopensMovedTaskAndDropsDeletedOnes() throws Exception {
        ToDoTasksActivity list = openList().get();
        ((CheckBox) rowWith(list, "Title0").getChildAt(0)).setChecked(true);
        ((CheckBox) rowWith(list, "Title1").getChildAt(0)).setChecked(true);
        long moved = -1, gone = -1;
        // Row ids are found by title because the appointments are changed directly through
        // AppointmentDao, bypassing the list.
        for (Object o : AppointmentDao.getValuesByUserId(-9999L, list, list.dbHelper)) {
            RowData r = (RowData) o;
            String t = r.getValues().getAsString(list.getString(R.string.tc_appointment_title));
            if (t.equals("Title0")) moved = r.getRowId();
            if (t.equals("Title1")) gone = r.getRowId();
        }
        ContentValues v = new ContentValues();
        // Changing only the minute is enough for the sync to treat the appointment as moved and
        // reopen its ticked task.
        v.put(list.getString(R.string.tc_appointment_minute), 45);
        AppointmentDao.updateById(moved, v, list, list.dbHelper);
        AppointmentDao.deleteById(gone, list, list.dbHelper);
        list.findViewById(R.id.refresh_btn).performClick();
        settle();
        // the moved appointment's task is open again, the deleted one's task is gone
        assertNotNull(rowWith(list, "Title0"));
        assertNull(rowWith(list, "Title1"));
        // 39 is the 40 seeded tasks minus the task of the deleted appointment.
        assertEquals(39, tasks(list).size());
    }
}
