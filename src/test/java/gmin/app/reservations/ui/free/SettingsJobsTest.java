/*
 * Robolectric tests drive the settings screen the way a user reaches it: the main activity's
 * options dialog starts AppConfigActivity for a result, each test builds that activity from the
 * captured intent, changes widgets, presses OK or cancel, and reads the stored configuration back
 * through ReservationDatabase.loadConfig or the DAOs. backToMain hands the settings result to the
 * stopped main activity and resumes it, so the calendar can be checked afterwards. Backup and
 * restore run off the main thread, so waitFor polls while draining the main looper. snapshot dumps
 * the backed-up tables, so data can be compared before and after a job.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Robolectric runner shadows activities, dialogs, the main looper, the package manager and
 * audio services inside the JVM, which is what lets the tests inspect dialogs and started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Seeded application shared by every helper; cfg and snapshot read its database directly.
     */
    private Application app;
    /**
     * Controller for the main screen, rebuilt for each test; openSettings stops it and backToMain
     * restarts it.
     */
    private ActivityController<CsAppMl21Activity> main;

    @Before
    public void setUp() {
        // The app is seeded before the activity is built, so the main screen's setup already sees
        // the fixture data and configuration.
        app = AppFixture.seededApp();
        main = Robolectric.buildActivity(CsAppMl21Activity.class,
                new Intent(app, CsAppMl21Activity.class).putExtra("start_lang", "")).setup();
    }

    /** Main screen -> options -> settings, as the user opens it. */
    private ActivityController<AppConfigActivity> openSettings() {
        // The spare top button opens the options dialog, and the settings entry is clicked inside
        // the most recent dialog.
        main.get().findViewById(R.id.hour_btns_topSpare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_opt_settings).performClick();
        // Draining the looper runs anything the clicks posted before the started intent is read.
        idle();
        // Takes the recorded start so its intent and request code can be checked and then reused
        // to build the settings activity.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(AppConfigActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID), started.requestCode);
        // The main screen is paused and stopped as on leaving it; backToMain depends on this,
        // because restart is only valid from the stopped state.
        main.pause().stop();
        // Building from the exact intent the main screen sent passes along whatever extras it put
        // there.
        return Robolectric.buildActivity(AppConfigActivity.class, started.intent).setup();
    }

    /** Hands the settings result back to the main screen, which then starts again. */
    private void backToMain(AppConfigActivity settings) {
        ShadowActivity sa = shadowOf(settings);
        // OK and cancel must have finished the settings activity before its result is handed back.
        assertTrue(settings.isFinishing());
        // Delivers the settings result code and data to the main screen; the request intent names
        // AppConfigActivity, so the result is matched to the earlier request.
        shadowOf(main.get()).receiveResult(new Intent(app, AppConfigActivity.class), sa.getResultCode(), sa.getResultIntent());
        // Restart, start and resume bring the main screen back through the same callbacks as on a
        // real return, so it rebuilds from the saved configuration.
        main.restart().start().resume();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due on the paused main looper; delayed ones wait until the clock
        // is advanced, as in the restore test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks finish, running what they post to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with a 200 ms sleep, roughly 60 seconds, draining the looper
        // each round so results posted by background threads reach the UI.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(200);
        }
        // One last drain and check, so a condition that never became true fails the test here
        // rather than later.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the text color of the first header Button whose label starts with the weekday
     * prefix; other children are skipped, and 0 means no such button.
     */
    private static int dayColor(LinearLayout days, String weekday) {
        for (int i = 0; i < days.getChildCount(); i++) {
            if (!(days.getChildAt(i) instanceof Button)) continue;
            Button b = (Button) days.getChildAt(i);
            if (b.getText().toString().startsWith(weekday)) return b.getCurrentTextColor();
        }
        return 0;
    }

    /**
     * Reloads the configuration on every call, so assertions see what was stored rather than what
     * the activity still shows.
     */
    private String cfg(int key) {
        return ReservationDatabase.loadConfig(app).getAsString(app.getString(key));
    }

    /**
     * The dialog opened by the click is cast to TimePickerDialog; confirming with the positive
     * button runs the activity's listener, and idle lets any work it posts finish.
     */
    private static void pickTime(AppConfigActivity a, int buttonId, int hour, int minute) {
        a.findViewById(buttonId).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void okSavesEverySettingAndTheCalendarShowsIt() throws Exception {
        // Saturday and Sunday are unchecked, so the saved day list below is 1 to 5.
        AppConfigActivity a = openSettings().get();
        ((CheckBox) a.findViewById(R.id.chk_saturday)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.chk_sunday)).setChecked(false);
        ((Spinner) a.findViewById(R.id.ts_spinner)).setSelection(4);          // "60 min"
        // Times are stored with an unpadded hour and two-digit minutes, as in "8:00" and "10:05".
        pickTime(a, R.id.from_btn, 8, 0);
        pickTime(a, R.id.to_btn, 10, 5);
        ((Spinner) a.findViewById(R.id.keep_days_spinner)).setSelection(3);   // one year
        ((Spinner) a.findViewById(R.id.btnlabel_option_spinner)).setSelection(1);
        Spinner service = (Spinner) a.findViewById(R.id.service_spinner);
        // Idle after the selection lets the spinner's listener run before the chosen name is
        // captured for the comparison below.
        service.setSelection(1);
        idle();
        String servant = service.getSelectedItem().toString();

        // Only OK writes the settings; everything above changes the screen alone.
        a.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1,2,3,4,5", cfg(R.string.app_cfg_param_show_days));
        assertEquals("60", cfg(R.string.app_cfg_param_time_slot_size));
        assertEquals("8:00", cfg(R.string.app_cfg_param_show_from_hour));
        assertEquals("10:05", cfg(R.string.app_cfg_param_show_to_hour));
        assertEquals("YEAR", cfg(R.string.app_cfg_param_keep_days));
        assertEquals("" + app.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME), cfg(R.string.app_cfg_param_use_as_label));
        // The servant picked in the spinner becomes the one getServants returns.
        assertEquals(servant, ServantDao.getServants(app).getName());

        backToMain(a);
        LinearLayout hours = (LinearLayout) main.get().findViewById(R.id.hours);
        // With 60-minute slots starting at 8:00, the first two hour buttons read 8:00 and 9:00.
        assertEquals("8:00", ((Button) hours.getChildAt(0)).getText().toString());
        assertEquals("9:00", ((Button) hours.getChildAt(1)).getText().toString());
        LinearLayout days = (LinearLayout) main.get().findViewById(R.id.days_header);
        // The header colors are applied asynchronously, so the check polls: Saturday, now hidden,
        // turns gray while Monday keeps 0xffeeeeee.
        waitFor(() -> dayColor(days, "Sat") == Color.GRAY && dayColor(days, "Mon") == 0xffeeeeee);
    }

    @Test
    public void cancelSavesNothing() {
        // ContentValues equality compares every key and value, so any write on cancel would show
        // up.
        ContentValues before = ReservationDatabase.loadConfig(app);
        AppConfigActivity a = openSettings().get();
        ((CheckBox) a.findViewById(R.id.chk_monday)).setChecked(false);
        ((Spinner) a.findViewById(R.id.ts_spinner)).setSelection(0);
        // This pick changes only the button label until OK is pressed.
        pickTime(a, R.id.from_btn, 7, 30);

        a.findViewById(R.id.cancel_btn).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(before, ReservationDatabase.loadConfig(app));
    }

    @Test
    public void fromLaterThanToWarnsAndKeepsTheLabel() {
        String savedFrom = cfg(R.string.app_cfg_param_show_from_hour);
        AppConfigActivity a = openSettings().get();
        String fromLabel = ((Button) a.findViewById(R.id.from_btn)).getText().toString();
        // The seeded end time is 19:00, so a 20:00 start is refused with a toast and the label
        // keeps its old text.
        pickTime(a, R.id.from_btn, 20, 0);                                    // to is 19:00
        assertEquals(app.getString(R.string.alert_wrong_from_to_time), ShadowToast.getTextOfLatestToast());
        assertEquals(fromLabel, ((Button) a.findViewById(R.id.from_btn)).getText().toString());
        // 21:00 is accepted as the end because the start is still the saved value.
        pickTime(a, R.id.to_btn, 21, 0);
        assertEquals(TimeFormatter.formatTime(app, 21, 0), ((Button) a.findViewById(R.id.to_btn)).getText().toString());
        a.findViewById(R.id.ok_btn).performClick();
        // Pressing OK afterwards saves only the accepted values.
        assertEquals(savedFrom, cfg(R.string.app_cfg_param_show_from_hour));  // the refused 20:00 is not saved
    }

    @Test
    public void freeVersionKeepsTheDefaultServantAmongTheFirstThree() {
        AppConfigActivity a = openSettings().get();
        String before = ServantDao.getServants(app).getName();
        ((Spinner) a.findViewById(R.id.service_spinner)).setSelection(3);
        idle();
        assertEquals("!", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        a.findViewById(R.id.ok_btn).performClick();
        // After OK the default servant is still the one stored before.
        assertEquals(before, ServantDao.getServants(app).getName());
    }

    @Test
    public void smsCallAndSignatureAreSavedOnlyWithTelephony() {
        // Telephony is switched on before the activity is built, because its setup decides whether
        // the SMS rows are shown.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AppConfigActivity a = openSettings().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.useSmsCall_rl).getVisibility());
        CheckBox useGsm = (CheckBox) a.findViewById(R.id.useSmsCall_cb);
        // Toggling guarantees a real change whatever the seeded value is.
        useGsm.setChecked(!useGsm.isChecked());
        ((EditText) a.findViewById(R.id.sms_sign)).setText(" Ann's salon ");
        a.findViewById(R.id.ok_btn).performClick();
        // The flag is stored as "Y" or "N".
        assertEquals(useGsm.isChecked() ? "Y" : "N", cfg(R.string.app_cfg_param_useGsm));
        // Leading and trailing spaces of the signature are trimmed before saving.
        assertEquals("Ann's salon", cfg(R.string.app_cfg_param_sms_sign));
    }

    @Test
    public void smsRowsAreHiddenAndNotSavedWithoutTelephony() {
        String sign = cfg(R.string.app_cfg_param_sms_sign);
        AppConfigActivity a = openSettings().get();
        // Without telephony both SMS rows are gone, and an edit to the hidden field is ignored on
        // OK.
        assertEquals(View.GONE, a.findViewById(R.id.useSmsCall_rl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.smsSignText_ll).getVisibility());
        ((EditText) a.findViewById(R.id.sms_sign)).setText("changed");
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals(sign, cfg(R.string.app_cfg_param_sms_sign));
    }

    @Test
    public void reminderTonePickedInTheSystemPickerIsShownAndSaved() {
        AppConfigActivity a = openSettings().get();
        // The tone button starts the system ringtone picker for a result with request code 121.
        a.findViewById(R.id.rmdAlert_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(121, picker.requestCode);

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Registers media info for this uri so the shadowed MediaPlayer can open it if the app
        // prepares the tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        // The picker's answer is delivered straight to the settings activity, as the system would
        // after a selection.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        String shown = ((Button) a.findViewById(R.id.rmdAlert_btn)).getText().toString();
        // The button shows the title RingtoneManager reports for the picked uri.
        assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app), shown);
        a.findViewById(R.id.ok_btn).performClick();

        // Both the uri string and the shown title are saved on OK.
        assertEquals(tone.toString(), cfg(R.string.appCfg_rmdToneUriStr));
        assertEquals(shown, cfg(R.string.appCfg_rmdToneName));
    }

    @Test
    public void volumeDialogStoresTheReminderVolume() {
        AppConfigActivity a = openSettings().get();
        a.findViewById(R.id.rmdVol_btn).performClick();
        Dialog volume = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) volume.findViewById(R.id.vol_sb);
        // The seek bar spans the music stream's full range and starts at 5.
        int max = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, bar.getMax());
        assertEquals(5, bar.getProgress());
        bar.setProgress(7);
        // Cancelling the dialog, not OK, is enough to store the new volume.
        volume.cancel();
        idle();
        assertEquals("7", cfg(R.string.appCfg_rmdVolume));
        // The label is an integer percentage of the maximum; if the maximum were 15, 7 * 100 / 15
        // gives "46 %".
        assertEquals((7 * 100 / max) + " %", ((Button) a.findViewById(R.id.rmdVol_btn)).getText().toString());
    }

    @Test
    public void backupNowWritesOneBackupAndTheReport() throws Exception {
        // The backup folder comes from the configuration, and an older-named backup is placed
        // there first.
        File dir = new File(cfg(R.string.app_cfg_param_bcp_path));
        dir.mkdirs();
        assertTrue(new File(dir, "bcp-20200101-0000.hrb").createNewFile());
        AppConfigActivity a = openSettings().get();

        a.findViewById(R.id.bcp_btn).performClick();
        // The job runs in the background; the hidden progress dialog marks its end.
        waitFor(() -> !a.progressDialog.isShowing());

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(app.getString(R.string.text_file_saved)));
        String[] backups = dir.list((d, n) -> n.endsWith(".hrb"));
        // Only the new backup is left, so the older file has been removed.
        assertEquals(1, backups.length);
        // The new file is named bcp-, today's date, a dash, four digits and .hrb.
        assertTrue(backups[0], backups[0].matches("bcp-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-\\d{4}\\.hrb"));
        // The report is written into an HTML subfolder beside the backup and must not be empty.
        assertTrue(new File(dir, "HTML/" + app.getString(R.string.backup_file_name)).length() > 0);
        // The settings screen shows the new backup's date as BackupUtil formats it.
        assertEquals(BackupUtil.formatFileDate(new File(dir, backups[0]).getPath()),
                ((TextView) a.findViewById(R.id.backup_date)).getText().toString());
    }

    @Test
    public void restoreBringsBackTheLatestValidBackupOfTheFolder() throws Exception {
        // A photo row and a task row are added through the activity's helper so the backup covers
        // every table snapshot reads.
        AppConfigActivity a = openSettings().get();
        ContentValues photo = new ContentValues();
        photo.put(app.getString(R.string.tc_cuphoto_cuId), 2);
        photo.put(app.getString(R.string.tc_cuphoto_fname), "p2.jpg");
        CuPhotoDao.insertRow(photo, a, a.dbHelper);
        ContentValues task = new ContentValues();
        task.put(app.getString(R.string.tc_todotask_title), "Order towels");
        TodoTaskStore.insertRow(task, a, a.dbHelper);
        String before = snapshot();
        a.findViewById(R.id.bcp_btn).performClick();
        waitFor(() -> !a.progressDialog.isShowing());
        a.findViewById(R.id.cancel_btn).performClick();
        // Cancel closes the settings screen without saving configuration; backToMain returns to
        // the main screen as a user would.
        backToMain(a);

        File dir = new File(cfg(R.string.app_cfg_param_bcp_path));
        // An invalid .hrb file is written after the real backup, so the restore must pass over it.
        Files.write(new File(dir, "aaa.hrb").toPath(), "not a backup".getBytes());
        // The report file lacks a string checked later, so finding it after restore shows the data
        // came from the .hrb file.
        assertFalse(new String(Files.readAllBytes(new File(a.backupInfo).toPath())).contains("Brown"));
        // Rows are deleted through a separate helper, which is closed before settings reopen.
        DatabaseHelper db = new DatabaseHelper(app);
        db.getWritableDatabase().delete("user", "_id = ?", new String[]{"2"});
        db.getWritableDatabase().delete("appointment", "_id > ?", new String[]{"20"});
        db.getWritableDatabase().delete("cuphoto", null, null);
        db.getWritableDatabase().delete("todotask", null, null);
        db.close();

        AppConfigActivity b = openSettings().get();
        b.findViewById(R.id.rst_btn).performClick();
        // Restore also runs in the background; the progress dialog's message turning to text_ok
        // marks success.
        waitFor(() -> app.getString(R.string.text_ok).equals(shadowOf(b.progressDialog).getMessage()));
        assertEquals(before, snapshot());
        // Confirms the compared data really held the added rows and the seeded ones, so the
        // equality above is not trivial.
        assertTrue(before.contains("Order towels") && before.contains("p2.jpg") && before.contains("Brown"));
        // Advancing the clock 2.3 seconds runs the delayed step that closes the progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertFalse(b.progressDialog.isShowing());
    }

    @Test
    public void restoreWithoutABackupReportsFailure() throws Exception {
        AppConfigActivity a = openSettings().get();
        // With no backup yet the date label shows "-".
        assertEquals("-", ((TextView) a.findViewById(R.id.backup_date)).getText().toString());
        String before = snapshot();
        a.findViewById(R.id.rst_btn).performClick();
        // The progress message turns to text_failed and no table changes.
        waitFor(() -> app.getString(R.string.text_failed).equals(shadowOf(a.progressDialog).getMessage()));
        assertEquals(before, snapshot());
    }

    @Test
    public void backupFolderIsPickedInTheFileManagerShownAndSaved() {
        String start = cfg(R.string.app_cfg_param_bcp_path);
        // A subfolder is created so the file manager has an entry to open.
        new File(start, "sub1").mkdirs();
        AppConfigActivity a = openSettings().get();
        a.findViewById(R.id.backup_path).performClick();
        ShadowActivity.IntentForResult fm = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FileManagerActivity.class.getName(), fm.intent.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.MY_FILE_MANAGER_ACTIVITY_ID), fm.requestCode);

        // The file manager is built from the intent the settings screen sent and opens at the
        // current backup path.
        FileManagerActivity f = Robolectric.buildActivity(FileManagerActivity.class, fm.intent).setup().get();
        TextView path = (TextView) f.findViewById(R.id.fm_path);
        assertEquals(start, path.getText().toString());
        TableLayout rows = (TableLayout) f.findViewById(R.id.data_rows);
        // Row 0 is skipped because it is the ".." entry used below; each later row's first child
        // is the entry button.
        for (int i = 1; i < rows.getChildCount(); i++) {
            View entry = ((LinearLayout) rows.getChildAt(i)).getChildAt(0);
            if (((Button) entry).getText().toString().equals("sub1")) {
                entry.performClick();
                break;
            }
        }
        // Opening an entry appends its name to the shown path.
        assertEquals(start + "/sub1", path.getText().toString());
        while (path.getText().length() > 12) rows.getChildAt(0).performClick(); // ".." up to a short folder
        // The folder reached by going up until the path is at most 12 characters is the one
        // picked.
        String picked = path.getText().toString();
        f.findViewById(R.id.ok_btn).performClick();

        ShadowActivity sf = shadowOf(f);
        assertEquals(Activity.RESULT_OK, sf.getResultCode());
        shadowOf(a).receiveResult(fm.intent, sf.getResultCode(), sf.getResultIntent());
        // The settings button shows the picked path with "/mnt" removed, while the full path is
        // what gets saved.
        assertEquals(picked.replace("/mnt", ""), ((Button) a.findViewById(R.id.backup_path)).getText().toString());
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals(picked, cfg(R.string.app_cfg_param_bcp_path));
    }

    /** Every row of the tables a backup holds. */
    private String snapshot() {
        // Each row becomes its table name and pipe-separated column strings, ordered by _id, so
        // equality covers values and row order; a null column appends as "null".
        StringBuilder b = new StringBuilder();
        DatabaseHelper db = new DatabaseHelper(app);
        for (String t : new String[]{"servant", "user", "appointment", "cuphoto", "todotask"}) {
            Cursor c = db.getReadableDatabase().query(t, null, null, null, null, null, "_id");
            while (c.moveToNext()) {
                b.append(t);
                for (int i = 0; i < c.getColumnCount(); i++) b.append('|').append(c.getString(i));
                b.append('\n');
            }
            c.close();
        }
        db.close();
        return b.toString();
    }
}
