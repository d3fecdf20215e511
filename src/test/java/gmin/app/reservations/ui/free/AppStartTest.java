/*
 * Tests the launcher start path under Robolectric. launch resolves the manifest's launcher
 * activity, checks its version label, waits for its start thread and returns the Intent it hands
 * to CsAppMl21Activity. counts puts every table's row count into one string so a whole seeding
 * result is compared in one assertion. One test starts the app twice: the first start seeds, the
 * second seeds nothing and keeps the stored language. The other test reshapes a seeded database
 * into an older form and checks that the start upgrades it.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher start: version label, database set-up and upgrade, hand-over to the calendar. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static long count(SQLiteDatabase db, String table) {
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check.
        // try-with-resources closes the cursor even when getLong throws.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    static String counts(Application app) {
        DatabaseHelper dbh = new DatabaseHelper(app);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String s = "";
        // The array order fixes the order of the compared string, for example "servant=15 user=3
        // appointment=40 ...".
        for (int t : new int[] {R.string.db_tbl_servant, R.string.db_tbl_user, R.string.db_tbl_appointment,
                R.string.db_tbl_cuphoto, R.string.db_tbl_todotask, R.string.db_tbl_config})
            s += app.getString(t) + "=" + count(db, app.getString(t)) + " ";
        // Closes the helper it opened, so counting leaves no database connection behind.
        dbh.close();
        return s.trim();
    }

    /** Starts the manifest's launcher activity with the given extras and waits for its start thread. */
    static Intent launch(Application app, String lang) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With a null language the extra is left out, and the test then expects the next Intent to
        // carry "" rather than null.
        if (lang != null)
            intent.putExtra("start_lang", lang);
        // The class comes from the launch Intent, so the test follows whichever activity the
        // manifest marks as launcher. asSubclass fails at once if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) a.findViewById(R.id.label2)).getText().toString());
        ((CsAppStartActivity) a).startThread.join(20000);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CsAppMl21Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherSetsUpDatabaseOpensCalendarAndSecondStartSeedsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("de", launch(app, "de").getStringExtra("start_lang"));
        // The first start seeds demo data but no tasks; tasks appear only once the to-do list
        // syncs.
        assertEquals("servant=15 user=3 appointment=40 cuphoto=0 todotask=0 config=18", counts(app));
        ReservationDatabase cfg = new ReservationDatabase(app);
        assertEquals("de", cfg.getConfigValue(app.getString(R.string.app_cfg_param_language)));
        assertEquals("30", ReservationDatabase.loadConfig(app).getAsString(app.getString(R.string.app_cfg_param_time_slot_size)));

        // A start without a language passes "" onward and leaves both the stored language and
        // every table count unchanged.
        assertEquals("", launch(app, null).getStringExtra("start_lang"));
        assertEquals("servant=15 user=3 appointment=40 cuphoto=0 todotask=0 config=18", counts(app));
        assertEquals("de", cfg.getConfigValue(app.getString(R.string.app_cfg_param_language)));
    }

    @Test
    public void startUpgradesOlderDatabase() throws Exception {
        Application app = AppFixture.seededApp();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        String todo = app.getString(R.string.db_tbl_todotask);
        // Rebuilds the task table with only _id, due_ts and the rdb id column, holding one row, so
        // the start has to add the create_ts column. The check at the end expects the existing row
        // to get -1 there.
        db.execSQL("DROP TABLE " + todo);
        db.execSQL("CREATE TABLE " + todo + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + app.getString(R.string.tc_todotask_due_ts)
                + " DATE DEFAULT -1, " + app.getString(R.string.tc_rdb_id) + " INTEGER DEFAULT -1)");
        db.execSQL("INSERT INTO " + todo + "(" + app.getString(R.string.tc_todotask_due_ts) + ") VALUES (5)");
        String viewDays = app.getString(R.string.app_cfg_param_view_days);
        // Removing the view-days config row makes the start restore it; the test expects "7".
        db.delete(app.getString(R.string.db_tbl_config), app.getString(R.string.tc_cfg_param_name) + " = ?", new String[] {viewDays});
        ContentValues v = new ContentValues();
        // Puts appointment 1 into the NO_ACK state with 45 reminder minutes. After the start the
        // test expects state OK, reminder mode 3 and reminder minutes -99.
        v.put(app.getString(R.string.tc_appointment_state), app.getResources().getInteger(R.integer.APPOINTMENT_STATE_NO_ACK));
        v.put(app.getString(R.string.tc_reminder_minutes), 45);
        db.update(app.getString(R.string.db_tbl_appointment), v, "_id = 1", null);
        // Closed before launch so the start opens the database itself.
        db.close();

        launch(app, "en");

        assertEquals("7", new ReservationDatabase(app).getConfigValue(viewDays));
        ContentValues appt = AppointmentDao.getValuesById(1, app, new DatabaseHelper(app));
        assertEquals(app.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                (int) appt.getAsInteger(app.getString(R.string.tc_appointment_state)));
        assertEquals(3, (int) appt.getAsInteger(app.getString(R.string.tc_reminder_mode)));
        assertEquals(-99, (int) appt.getAsInteger(app.getString(R.string.tc_reminder_minutes)));
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT " + app.getString(R.string.tc_create_ts) + " FROM " + todo, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(-1, c.getLong(0));
        }
    }
}
