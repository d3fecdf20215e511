package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSetupTest {

    static long count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void firstRunCreatesTablesAndDemoData() {
        Application app = RuntimeEnvironment.getApplication();
        new ReservationDatabase(app).createDatabase("en");

        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(15, count(db, app.getString(R.string.db_tbl_servant)));
        assertEquals(3, count(db, app.getString(R.string.db_tbl_user)));
        assertEquals(40, count(db, app.getString(R.string.db_tbl_appointment)));
        assertEquals(0, count(db, app.getString(R.string.db_tbl_todotask)));
        assertEquals("30", ReservationDatabase.loadConfig(app)
                .getAsString(app.getString(R.string.app_cfg_param_time_slot_size)));
    }
}
