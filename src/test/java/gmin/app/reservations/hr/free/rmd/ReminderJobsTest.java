/*
 * Drives the reminder flow end to end under Robolectric: an appointment is opened from the to-do
 * list, a reminder choice is saved, and the alarm the app schedules is checked. Firing that alarm
 * starts ReminderService, which the helpers run by hand; the service then opens ReminderAlertAct,
 * starts a tone or vibration, or hands an SMS to a separate library service. Intents pass through
 * the shadow application's started-activity and started-service queues, and each helper consumes
 * the next queued intent, so the order of calls matters. Appointment titles and times follow the
 * seeded pattern described at startOf.
 */
package gmin.app.reservations.hr.free.rmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gmin.app.reservations.ui.free.AddAppointmentActivity;
import gmin.app.reservations.ui.free.CsAppMl21Activity;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.RemindersMainScreen;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /**
     * Real sleeps interleaved with main-looper idling, 40 rounds of 20 ms, give background work
     * about 800 ms to finish and post its results to the main thread.
     */
    static void settle() throws Exception {
        for (int k = 0; k < 40; k++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The Robolectric application shared by the activities, services and database helpers within
     * one test.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Shadow of the system AlarmManager, used to inspect and fire the scheduled alarms.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
    }

    /** Seeded Title<n> (eight a day from today) is on day n/8; its start time. */
    static long startOf(int dayOffset, int hour) {
        // Seconds and milliseconds keep their current values; alarmAt compares by minute, so that
        // leftover does not matter. Example: Title17 is on day 17/8 = 2, so its start is
        // startOf(2, 14).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    static ShadowAlarmManager.ScheduledAlarm alarmAt(long millis) {
        // Integer division cuts both times to whole minutes, so any alarm in the same minute
        // matches; the first one found wins, and null means none is scheduled.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (a.getTriggerAtMs() / 60000 == millis / 60000)
                return a;
        return null;
    }

    /** The appointment editor as the to-do list opens it for a linked task. */
    static AddAppointmentActivity openAppointment(CsAppMl21Activity main, String title) throws Exception {
        // The intent from the main screen's tasks option is used to start the to-do list activity.
        Intent i = RemindersMainScreen.pickOption(main, R.id.app_opt_tasks);
        gmin.app.reservations.hr.free.todo.ToDoTasksActivity list =
                Robolectric.buildActivity(gmin.app.reservations.hr.free.todo.ToDoTasksActivity.class, i).setup().get();
        // Reset so that getLatestDialog below sees only the menu this click opens.
        ShadowDialog.reset();
        list.findViewById(R.id.menu_btn).performClick();
        // Opens the list-length choice; limit_all is then picked so the row being looked for is in
        // the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.act_opt_listLength).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.limit_all).performClick();
        // settle waits for the reloaded rows to appear before the table is read.
        settle();
        android.widget.TableLayout tl = list.findViewById(R.id.list_ll);
        for (int r = 0; r < tl.getChildCount(); r++) {
            android.widget.TableRow row = (android.widget.TableRow) tl.getChildAt(r);
            // The two spaces in front of the title in the suffix keep, for example, "Title7" from
            // matching a row for Title17.
            if (((android.widget.TextView) row.getChildAt(1)).getText().toString().endsWith("  " + title))
                row.performClick();
        }
        // The row click only queues the editor's intent; the editor is started here as its own
        // activity.
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddAppointmentActivity a = Robolectric.buildActivity(AddAppointmentActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Opens a picker dialog, chooses one option and saves with ok_btn; settle lets the save and
     * the alarm scheduling finish.
     */
    static void pickAndSave(AddAppointmentActivity a, int pickerBtn, int choice) throws Exception {
        a.findViewById(pickerBtn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.ok_btn).performClick();
        settle();
    }

    /**
     * Saving a one-hour reminder must schedule an alarm at 13:00, and saving "no reminder"
     * afterwards must remove it again.
     */
    @Test
    public void savingSetsAndClearsTheAlarm() throws Exception {
        CsAppMl21Activity main = RemindersMainScreen.start(false);
        // Title17: day +2 at 14:00, no reminder yet
        AddAppointmentActivity a = openAppointment(main, "Title17");
        // One hour before the 14:00 start, matching the rmd_1h choice below.
        long at = startOf(2, 14) - 3600000L;
        assertNull(alarmAt(at));
        pickAndSave(a, R.id.rsv_rmdmins_btn, R.id.rmd_1h);
        assertNotNull(alarmAt(at));

        // Reopened from the list so the editor loads the saved reminder before it is changed.
        a = openAppointment(main, "Title17");
        // btn_normd removes the reminder, and the alarm must go with it.
        pickAndSave(a, R.id.rsv_rmdmins_btn, R.id.btn_normd);
        assertNull(alarmAt(at));
    }

    static void setConfig(String name, String value) {
        // Only changes an existing config row: with no row of that name, update touches nothing
        // and the value is not set.
        ContentValues v = new ContentValues();
        v.put(app().getString(R.string.tc_cfg_param_value), value);
        new gmin.app.reservations.ui.free.DatabaseHelper(app()).getWritableDatabase().update(app().getString(R.string.db_tbl_config),
                v, app().getString(R.string.tc_cfg_param_name) + " = ?", new String[] {name});
    }

    /** Runs the service intent the app last started (what the system does with startService). */
    static ReminderService runService() {
        // Takes the oldest queued service intent off the queue; the service is created and
        // onHandleIntent is called directly on the test thread, not on a worker.
        Intent i = shadowOf(app()).getNextStartedService();
        assertNotNull(i);
        ReminderService s = Robolectric.buildIntentService(ReminderService.class, i).create().get();
        s.onHandleIntent(i);
        return s;
    }

    /** Fires the reminder alarm at the given minute and returns the alert screen it opens. */
    static org.robolectric.android.controller.ActivityController<ReminderAlertAct> fire(long at) {
        // alarmAt must find an alarm at this minute; firing leads to the service, which must queue
        // the alert screen as the next activity.
        alarms().fireAlarm(alarmAt(at));
        ShadowLooper.idleMainLooper();
        ReminderService s = runService();
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReminderAlertAct.class.getName(), alert.getComponent().getClassName());
        return Robolectric.buildActivity(ReminderAlertAct.class, alert).setup();
    }

    static String rowText(ReminderAlertAct alert, int r) {
        // Each row in items_ll holds two text views, joined here as first|second, so checks on the
        // title use endsWith.
        LinearLayout row = (LinearLayout) ((LinearLayout) alert.findViewById(R.id.items_ll)).getChildAt(r);
        return ((android.widget.TextView) row.getChildAt(0)).getText() + "|" + ((android.widget.TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void firedAlarmShowsAlertAndPlaysToneUntilOk() throws Exception {
        CsAppMl21Activity main = RemindersMainScreen.start(false);
        AddAppointmentActivity a = openAppointment(main, "Title17");
        pickAndSave(a, R.id.rsv_rmdmins_btn, R.id.rmd_1h);
        android.net.Uri tone = android.net.Uri.parse("content://media/internal/audio/media/7");
        setConfig(app().getString(R.string.appCfg_rmdToneUriStr), tone.toString());
        setConfig(app().getString(R.string.appCfg_rmdVolume), "6");
        // Registers the tone's data source with a 3000 ms duration so that MediaPlayer can prepare
        // and play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(app(), tone),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        android.media.AudioManager am = app().getSystemService(android.media.AudioManager.class);
        // Music volume starts at 2, so the test can see it raised to the configured 6 while
        // playing and put back to 2 after OK.
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 2, 0);

        ReminderAlertAct alert = fire(startOf(2, 14) - 3600000L).get();
        assertEquals(1, ((LinearLayout) alert.findViewById(R.id.items_ll)).getChildCount());
        assertTrue(rowText(alert, 0).endsWith("|Title17"));

        // the alert asks the service for the tone: it plays at the configured volume and repeats
        Intent bt = shadowOf(app()).peekNextStartedService();
        // The alert's service request carries the BT action and bst 1, which starts the tone.
        assertEquals("BT", bt.getAction());
        assertEquals(1, bt.getIntExtra("bst", -1));
        ReminderService s = runService();
        assertTrue(s.player.isPlaying());
        assertEquals(6, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        // The repeat alarm also carries bst 1, so the tone starts again when it fires.
        ShadowAlarmManager.ScheduledAlarm repeat = alarms().peekNextScheduledAlarm();
        assertEquals(1, shadowOf(repeat.operation).getSavedIntent().getIntExtra("bst", -1));

        alert.findViewById(R.id.ok_btn).performClick();
        Intent stop = shadowOf(app()).peekNextStartedService();
        // OK queues a service start with bst 0, which stops the tone.
        assertEquals(0, stop.getIntExtra("bst", -1));
        runService();
        assertEquals(2, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        // After the stop, no scheduled alarm may still carry bst; -1 is the default returned when
        // the extra is absent.
        for (ShadowAlarmManager.ScheduledAlarm al : alarms().getScheduledAlarms())
            assertEquals(-1, shadowOf(al.operation).getSavedIntent().getIntExtra("bst", -1));
        settle();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void checkWithNothingDueClosesItsDatabase() throws Exception {
        RemindersMainScreen.start(false);
        // a reminder alarm arrives when no appointment is left
        new gmin.app.reservations.ui.free.DatabaseHelper(app()).getWritableDatabase()
                .delete(app().getString(R.string.db_tbl_appointment), null, null);
        // A receiver call with an empty intent starts the check service as an alarm would.
        new ReminderReceiver().onReceive(app(), new Intent());
        ReminderService s = runService();
        // SQLiteOpenHelper keeps its open database in mDatabase; null means the helper closed it
        // or never opened it.
        java.lang.reflect.Field db = android.database.sqlite.SQLiteOpenHelper.class.getDeclaredField("mDatabase");
        db.setAccessible(true);
        assertNull(db.get(s.alarmThread.dbHelper));
    }

    @Test
    public void vibrateModeAndRowOrStartAppGoToTheDay() throws Exception {
        org.robolectric.android.controller.ActivityController<CsAppMl21Activity> mainCtl =
                RemindersMainScreen.startController(false);
        CsAppMl21Activity main = mainCtl.get();
        AddAppointmentActivity a = openAppointment(main, "Title17");
        // "8:00 day before": the alert comes on the day before, but goes to the appointment's day
        pickAndSave(a, R.id.rsv_rmdmins_btn, R.id.rmd_1d8);
        android.media.AudioManager am = app().getSystemService(android.media.AudioManager.class);
        am.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);

        // "Day before at 08:00" is startOf(1, 8); want is two days ahead, the appointment's own
        // day.
        org.robolectric.android.controller.ActivityController<ReminderAlertAct> ctl = fire(startOf(1, 8));
        ReminderAlertAct alert = ctl.get();
        runService();
        // In vibrate ringer mode, the vibrator runs for 350 ms instead of a tone playing.
        assertEquals(350, shadowOf(app().getSystemService(android.os.Vibrator.class)).getMilliseconds());
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DAY_OF_MONTH, 2);

        // a row tap stops the tone and brings the main screen to front on that day
        ((LinearLayout) alert.findViewById(R.id.items_ll)).getChildAt(0).performClick();
        // The row tap first queues a service start with bst 0 to stop the tone.
        assertEquals(0, shadowOf(app()).getNextStartedService().getIntExtra("bst", -1));
        Intent toMain = shadowOf(alert).getNextStartedActivity();
        assertEquals(CsAppMl21Activity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(alert.isFinishing());
        // Delivered as a new intent to the main screen that is still running, which must move its
        // selected day.
        mainCtl.newIntent(toMain);
        settle();
        Calendar day = gmin.app.reservations.ui.free.CalendarGridBuilder.getSelectedDay(main);
        assertEquals(want.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));

        // "start app" from the same alert opens a main screen that was closed on that day too
        alert = Robolectric.buildActivity(ReminderAlertAct.class, alert.getIntent()).setup().get();
        // The alert is rebuilt from the same intent, since the first one has finished;
        // start_app_btn must queue a main-screen intent carrying the same day.
        alert.findViewById(R.id.start_app_btn).performClick();
        toMain = shadowOf(alert).getNextStartedActivity();
        // A freshly built main screen reading that intent must land on the appointment's day.
        CsAppMl21Activity fresh = Robolectric.buildActivity(CsAppMl21Activity.class, toMain).setup().get();
        settle();
        day = gmin.app.reservations.ui.free.CalendarGridBuilder.getSelectedDay(fresh);
        assertEquals(want.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void smsReminderGoesToTheSmsLibrary() throws Exception {
        // Installs a package and a service under the SMS library's names, so the app finds the
        // library present.
        android.content.pm.PackageInfo lib = new android.content.pm.PackageInfo();
        lib.packageName = "gmin.app.libsms";
        shadowOf(app().getPackageManager()).installPackage(lib);
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(
                new android.content.ComponentName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc"));
        CsAppMl21Activity main = RemindersMainScreen.start(true);
        // The sms_sign value must end up as the last line of the message text.
        setConfig(app().getString(R.string.app_cfg_param_sms_sign), "Studio A");
        // Title18: day +2 at 14:00, customer 3
        AddAppointmentActivity a = openAppointment(main, "Title18");
        pickAndSave(a, R.id.rsv_sms_rmdmins_btn, R.id.rmd_2h);
        // Two hours before the 14:00 start, for the rmd_2h choice.
        long at = startOf(2, 14) - 2 * 3600000L;
        alarms().fireAlarm(alarmAt(at));
        ShadowLooper.idleMainLooper();
        runService();
        // The service forwards the SMS job to the library with action RUN: the app name in an, the
        // phone numbers in tn, the texts in ts and one entry in cn.
        Intent sms = shadowOf(app()).getNextStartedService();
        assertEquals("gmin.app.libsms.CsLibSmsSrvc", sms.getComponent().getClassName());
        assertEquals("RUN", sms.getAction());
        assertEquals(app().getString(R.string.app_name), sms.getStringExtra("an"));
        assertEquals("[+43603603603]", sms.getStringArrayListExtra("tn").toString());
        ArrayList<String> texts = sms.getStringArrayListExtra("ts");
        assertTrue(texts.get(0).startsWith(app().getString(R.string.text_SmsReminderProlog)));
        assertTrue(texts.get(0).endsWith("\nStudio A"));
        assertEquals(1, sms.getStringArrayListExtra("cn").size());
        // no alert screen: this appointment has no plain reminder
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void smsReminderWithoutLibraryOffersIt() throws Exception {
        // The library is not installed in this test, so choosing an SMS reminder shows the
        // text_SmsLibRequired dialog.
        CsAppMl21Activity main = RemindersMainScreen.start(true);
        AddAppointmentActivity a = openAppointment(main, "Title18");
        a.findViewById(R.id.rsv_sms_rmdmins_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dlg = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.text_SmsLibRequired), shadowOf(dlg).getMessage().toString());
        // The positive button starts an ACTION_VIEW intent whose data ends with the library's
        // package id.
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().toString().endsWith("id=gmin.app.libsms"));
    }
}
