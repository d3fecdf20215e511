/*
 * Tests the database layer through backup and restore and through the to-do task store, under
 * Robolectric. Each test starts from AppFixture.seededApp(), builds a plain activity for its
 * Context and string resources, and opens a DatabaseHelper on it. The tests then compare
 * full-table snapshots from dump() taken before and after a backup, a restore or a store call.
 * Table and column names are always looked up as string resources through s(), so the SQL built
 * here follows whatever those resources hold.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;

/** Backup and restore over all tables, and the to-do store's rules. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    Activity act;
    DatabaseHelper dbh;

    @Before
    public void setUp() {
        // Runs before the activity and helper are built, so both are created after the fixture has
        // run.
        AppFixture.seededApp();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        dbh = new DatabaseHelper(act);
    }

    String s(int res) {
        return act.getString(res);
    }

    /** Every row of every backed-up table, all columns. */
    String dump() {
        StringBuilder sb = new StringBuilder();
        // The five tables these tests expect a backup to cover. Ordering by _id makes equal
        // contents give equal strings. Each row becomes the table name followed by |column=value
        // for every column, so a changed value, an extra row or a lost row all change the dump.
        for (int t : new int[] {R.string.db_tbl_servant, R.string.db_tbl_user, R.string.db_tbl_appointment,
                R.string.db_tbl_cuphoto, R.string.db_tbl_todotask})
            try (Cursor c = dbh.getReadableDatabase().rawQuery("SELECT * FROM " + s(t) + " ORDER BY _id", null)) {
                while (c.moveToNext()) {
                    sb.append(s(t));
                    for (int i = 0; i < c.getColumnCount(); i++)
                        sb.append('|').append(c.getColumnName(i)).append('=').append(c.getString(i));
                    sb.append('\n');
                }
            }
        return sb.toString();
    }

    long task(long rsvId, String title, long due) {
        ContentValues v = new ContentValues();
        v.put(s(R.string.tc_todotask_rsv_id), rsvId);
        v.put(s(R.string.tc_todotask_title), title);
        // The description holds a newline, a tag-like marker and a non-ASCII letter, so a round
        // trip must carry characters that a line-based or tag-delimited record could otherwise
        // split on.
        v.put(s(R.string.tc_todotask_desc), "d\n<f1>é");
        v.put(s(R.string.tc_todotask_progress), "p");
        v.put(s(R.string.tc_todotask_due_ts), due);
        v.put(s(R.string.tc_todotask_done), 1);
        return TodoTaskStore.insertRow(v, act, dbh);
    }

    @Test
    public void backupRestoresTheSameRowsTasksIncluded() {
        task(-1, "buy", 1000L);
        task(3, "", 2000L);
        ContentValues photo = new ContentValues();
        photo.put(s(R.string.tc_cuphoto_cuId), 2);
        photo.put(s(R.string.tc_cuphoto_fname), "a.jpg");
        CuPhotoDao.insertRow(photo, act, dbh);
        String before = dump();
        // The backup folder is whatever the app configuration holds under app_cfg_param_bcp_path.
        String dir = new ReservationDatabase(act).getConfigValue(s(R.string.app_cfg_param_bcp_path));

        String file = BackupUtil.createBackup(dir, act, dbh);
        // The file just written must be the one reported as latest.
        assertEquals(file, BackupUtil.findLatestBackup(dir));

        // Three different changes (a row deleted, a column overwritten on every task and a task
        // added) mean the restore has to re-add, overwrite and remove rows to match the snapshot.
        dbh.getWritableDatabase().delete(s(R.string.db_tbl_servant), "_id = 2", null);
        dbh.getWritableDatabase().execSQL("UPDATE " + s(R.string.db_tbl_todotask) + " SET " + s(R.string.tc_todotask_title) + " = 'x'");
        task(-1, "new", 5L);
        assertTrue(BackupUtil.restoreFromFile(false, BackupUtil.MODE_RESTORE, file, act, dbh));
        assertEquals(before, dump());
    }

    @Test
    public void restoreRefusesMissingOrForeignFiles() throws Exception {
        String before = dump();
        // Only the file's content marks it as not a backup.
        File foreign = new File(act.getCacheDir(), "bcp-x.hrb");
        try (FileWriter w = new FileWriter(foreign)) {
            w.write("not a backup\n");
        }
        assertFalse(BackupUtil.isValidBackup(foreign.getPath()));
        // Null shows that the invalid file is not offered as the latest backup of that folder.
        assertNull(BackupUtil.findLatestBackup(act.getCacheDir().getPath()));
        // A path that does not exist must make the restore return false and leave every table
        // unchanged.
        assertFalse(BackupUtil.restoreFromFile(false, BackupUtil.MODE_RESTORE, foreign.getPath() + "-gone", act, dbh));
        assertEquals(before, dump());
    }

    @Test
    public void restoreOfACutShortBackupLeavesTheTablesAsTheyWere() throws Exception {
        String file = BackupUtil.createBackup(act.getCacheDir().getPath(), act, dbh);
        String before = dump();
        // the copy stops three characters into the second servant's line
        String header = BackupUtil.encodeBase64("hrflb") + "\n";
        String firstServant = (String) ServantDao.getServantBackupLines(act, dbh).get(0) + "\n";
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength shortens the backup file in place.
            f.setLength(header.length() + firstServant.length() + 3);
        }
        assertFalse(BackupUtil.restoreFromFile(false, BackupUtil.MODE_RESTORE, file, act, dbh));
        // The tables still match the snapshot, so no part of the cut file was kept after the
        // failed restore.
        assertEquals(before, dump());
    }

    @Test
    public void emptyCustomerAndServantFieldsComeBackEmpty() {
        ContentValues noMail = new ContentValues();
        noMail.putNull(s(R.string.tc_user_email));
        // NULL is written directly, bypassing any DAO, so the backup sees a true NULL.
        dbh.getWritableDatabase().update(s(R.string.db_tbl_user), noMail, "_id = 1", null);
        ContentValues noNote = new ContentValues();
        noNote.putNull(s(R.string.tc_servant_note));
        dbh.getWritableDatabase().update(s(R.string.db_tbl_servant), noNote, "_id = 1", null);
        String file = BackupUtil.createBackup(act.getCacheDir().getPath(), act, dbh);
        assertTrue(BackupUtil.restoreFromFile(false, BackupUtil.MODE_RESTORE, file, act, dbh));
        // After the round trip, the former NULL reads back as an empty string for both the
        // customer and the servant.
        assertEquals("", ReservationDao.getUserValues(1, act, dbh).getAsString(s(R.string.tc_user_email)));
        assertEquals("", ServantDao.getServantValues(1, act, dbh).getAsString(s(R.string.tc_servant_note)));
    }

    @Test
    public void taskRecordsReadBackAndBadOnesAreDropped() {
        long id = task(7, "t", 42L);
        String line = (String) TodoTaskStore.serializeAll(act, dbh).get(0);
        // Each record opens with a fixed marker and then <dr=id>, where id is the row id of the
        // task.
        assertTrue(line.startsWith("<t>a17f</t><dr=" + id + ">"));
        ContentValues orig = TodoTaskStore.readValues(id, act, dbh);
        // Cuts off everything before <f0> and splits on closing tags, so each parts[i] keeps its
        // opening <fi> tag followed by that field's encoded value.
        String[] parts = line.substring(line.indexOf("<f0>")).split("</t>|</f[0-9]+>|</dr>");

        // The table is emptied so that loadAll alone shows whether saveParsed stored anything.
        TodoTaskStore.deleteAll(act, dbh);
        // "%" is outside the base64 alphabet, so the whole record is dropped and loadAll returns
        // null for the empty table.
        parts[0] = "<f0>%%%";
        TodoTaskStore.saveParsed(act, dbh, id, parts, false);
        assertNull(TodoTaskStore.loadAll(act, dbh));

        // sync mode: the appointment link is mapped to the local appointment with that rdb id
        parts[0] = "<f0>" + BackupUtil.encodeBase64("42");
        ContentValues rdb = new ContentValues();
        rdb.put(s(R.string.tc_rdb_id), 7);
        // Appointment 12 gets rdb id 7, the link the task was created with. With the last argument
        // true, saveParsed turns link 7 into the local _id 12.
        dbh.getWritableDatabase().update(s(R.string.db_tbl_appointment), rdb, "_id = 12", null);
        TodoTaskStore.saveParsed(act, dbh, id, parts, true);
        RowData row = (RowData) TodoTaskStore.loadAll(act, dbh).get(0);
        orig.put(s(R.string.tc_todotask_rsv_id), 12L);
        assertEquals(orig, row.getValues());
        // The saved task's rdb id column holds the id passed to saveParsed, which is the <dr=...>
        // value of the record.
        try (Cursor c = dbh.getReadableDatabase().rawQuery("SELECT " + s(R.string.tc_rdb_id) + " FROM " + s(R.string.db_tbl_todotask), null)) {
            c.moveToFirst();
            assertEquals(id, c.getLong(0));
        }
    }

    @Test
    public void linkedTaskLookupAndStaleCleanup() {
        // With no task linked to appointment 4, findIds returns its two fallback arguments
        // unchanged as {-1, 99}.
        assertArrayEquals(new long[] {-1, 99L}, TodoTaskStore.findIds(4, -1, 99L, act, dbh));
        long free = task(-1, "free", 1L);
        long kept = task(4, "", 2L);
        long stale = task(5, "", 3L);
        // Now it returns the linked task's id and its due time (2), ignoring the unlinked task and
        // the task on appointment 5.
        assertArrayEquals(new long[] {kept, 2L}, TodoTaskStore.findIds(4, -1, 99L, act, dbh));

        // After the reset, only kept gets a new rdb id. deleteStale then removes the linked task
        // left untouched (stale), while the unlinked task survives even though it was not touched
        // either.
        TodoTaskStore.resetRdbIds(act, dbh);
        ContentValues touched = new ContentValues();
        touched.put(s(R.string.tc_rdb_id), 9);
        TodoTaskStore.updateById(kept, touched, act, dbh);
        TodoTaskStore.deleteStale(act, dbh);

        assertTrue(TodoTaskStore.readValues(free, act, dbh) != null);
        assertTrue(TodoTaskStore.readValues(kept, act, dbh) != null);
        assertNull(TodoTaskStore.readValues(stale, act, dbh));
    }
}
