/*
 * Reads and writes the to-do task table through a DatabaseHelper, resolving table and column names
 * from string resources on every call. Row reads turn cursor text back into typed ContentValues
 * through putField, and backup restore uses the same method, so both paths apply the same column
 * types. serializeAll and saveParsed are the two halves of backup, with fields fixing each tagged
 * value's index. resetRdbIds, saveParsed with sync, then deleteStale or deleteUnsynced form a
 * sequence: the reset sets every row to -1, a synced insert stores its backup id as rdb id, and
 * the delete removes rows still at -1.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The to-do tasks (table db_tbl_todotask). A task with rsv id -1 stands alone; any other rsv id
 * links it to that appointment. Backup records carry tag a17f.
 */
public class TodoTaskStore
{
  /**
   * tableName and tagResId hold string resource ids, not the strings themselves, so every method
   * resolves them through the activity's resources; all three are set once by the static block
   * below.
   */
  static String idColumn;
  static int tableName;
  static int tagResId;

  // backup field order: f0 .. f9
  static final int[] fields =
      { R.string.tc_todotask_due_ts, R.string.tc_todotask_rsv_id, R.string.tc_todotask_subitem_id,
          R.string.tc_todotask_subitem_type, R.string.tc_todotask_done, R.string.tc_todotask_done_ts,
          R.string.tc_todotask_title, R.string.tc_todotask_desc, R.string.tc_todotask_progress, R.string.tc_create_ts };

  static
  {
    TodoTaskStore.tagResId = R.string.a17f;
    TodoTaskStore.idColumn = "_id";
    TodoTaskStore.tableName = R.string.db_tbl_todotask;
  }

  // done is an Integer, title, desc and progress are Strings, the rest Longs
  private static void putField(final ContentValues values, final int field, final String col, final String value)
  {
    // A null value becomes SQL NULL whatever the column; otherwise the text is parsed, so
    // non-numeric text for a numeric column throws NumberFormatException to the caller. Example:
    // done "1" is stored as Integer 1, a due time "1700" as Long 1700.
    if (value == null)
      values.putNull(col);
    else if (field == R.string.tc_todotask_done)
      values.put(col, Integer.valueOf(value));
    else if (field == R.string.tc_todotask_title || field == R.string.tc_todotask_desc || field == R.string.tc_todotask_progress)
      values.put(col, value);
    else
      values.put(col, Long.valueOf(value));
  }

  /**
   * insertOrThrow raises SQLException when the insert fails, for example on a duplicate _id,
   * instead of returning -1; on success the new row id is returned.
   */
  public static long insertRow(final ContentValues values, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    return dbHelper.getWritableDatabase().insertOrThrow(tablename, null, values);
  }

  /**
   * Matches on _id only, so at most one row changes; false means no row has that id.
   */
  public static boolean updateById(final long rid, final ContentValues values, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final String[] whereArgs =
        { "" + rid };
    return dbHelper.getWritableDatabase().update(tablename, values, TodoTaskStore.idColumn + " = ?", whereArgs) > 0;
  }

  /**
   * Same id match as updateById; false when no row had that id.
   */
  public static boolean deleteById(final long rid, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final String[] args =
        { "" + rid };
    return dbHelper.getWritableDatabase().delete(tablename, TodoTaskStore.idColumn + " = ?", args) > 0;
  }

  /**
   * No where clause, so linked and standalone tasks alike are removed.
   */
  public static boolean deleteAll(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    return dbHelper.getWritableDatabase().delete(tablename, null, null) > 0;
  }

  /**
   * Returns null when no row has this id, otherwise every column but _id.
   */
  public static ContentValues readValues(final long rowId, final Activity activity, final DatabaseHelper dbHelper)
  {
    // Stays null unless the cursor yields a row, which is how callers learn that the id is
    // missing.
    ContentValues res = null;
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final String[] args =
        { "" + rowId };
    // A null column list fetches every column, but only those listed in fields are copied out, so
    // _id and the rdb id column never reach the result.
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, null, TodoTaskStore.idColumn + " = ?", args, null, null, null, null);
    if (cur != null && cur.moveToFirst())
    {
      res = new ContentValues();
      for (int field : fields)
      {
        final String col = activity.getString(field);
        // Every value is read as text and retyped by putField, so SQL NULL stays null and numbers
        // come back as Integer or Long according to the column.
        putField(res, field, col, cur.getString(cur.getColumnIndex(col)));
      }
    }
    // Closed on both the found and the not-found path.
    if (cur != null)
      cur.close();
    return res;
  }

  /**
   * All tasks by due time, or null for an empty table.
   */
  public static ArrayList loadAll(final Activity activity, final DatabaseHelper dbHelper)
  {
    // Set only after at least one row, so an empty table yields null rather than an empty list,
    // and callers must check for null.
    ArrayList records = null;
    final ArrayList data = new ArrayList();
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final String[] cols =
        { TodoTaskStore.idColumn };
    // Only _id is fetched, sorted by the due-time column ascending; each full row comes from
    // readValues.
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, cols, null, null, null, null,
        activity.getString(R.string.tc_todotask_due_ts), null);
    if (cur != null && cur.moveToFirst())
    {
      do
      {
        final long rowId = cur.getLong(cur.getColumnIndex(TodoTaskStore.idColumn));
        // One extra query per task; the values are null only if the row disappeared between the
        // two queries.
        data.add(new RowData(rowId, readValues(rowId, activity, dbHelper)));
      }
      while (cur.moveToNext());
      records = data;
    }
    if (cur != null)
      cur.close();
    return records;
  }

  /**
   * Returns {_id, due time} of the first task linked to this appointment and subitem, or
   * {-1, atMillis} when there is none.
   */
  public static long[] findIds(final long rsvId, final long subitemId, final long atMillis, final Activity activity,
      final DatabaseHelper dbHelper)
  {
    // Returned unchanged when nothing matches, so res[1] is usable either way. Example: findIds(5,
    // 2, 1000, …) with no matching row gives {-1, 1000}.
    final long[] res =
        { -1, atMillis };
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final String[] cols =
        { TodoTaskStore.idColumn, activity.getString(R.string.tc_todotask_due_ts) };
    // Both link columns must match, and both are bound as text arguments.
    final String where = activity.getString(R.string.tc_todotask_rsv_id) + " = ? AND " + activity.getString(R.string.tc_todotask_subitem_id) + " = ?";
    final String[] args =
        { "" + rsvId, "" + subitemId };
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, cols, where, args, null, null, null, null);
    // The query sets no order, so when several rows match, SQLite decides which one comes first.
    if (cur != null && cur.moveToFirst())
    {
      res[0] = cur.getLong(0);
      res[1] = cur.getLong(1);
    }
    if (cur != null)
      cur.close();
    return res;
  }

  /**
   * Sets rdb id to -1 on every row; saveParsed with sync then stores the backup id there, so rows
   * the sync wrote can be told apart from rows that were already here.
   */
  public static void resetRdbIds(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    final ContentValues values = new ContentValues();
    values.put(activity.getString(R.string.tc_rdb_id), -1);
    dbHelper.getWritableDatabase().update(tablename, values, null, null);
  }

  /**
   * Deletes the linked tasks that the last sync did not mark (rdb id still -1).
   */
  public static void deleteStale(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    // Standalone rows (rsv id -1) are kept, and under SQL's three-valued logic a NULL rsv id never
    // satisfies <> either, so those rows survive too.
    final String where = activity.getString(R.string.tc_todotask_rsv_id) + " <> ? AND " + activity.getString(R.string.tc_rdb_id) + " = ?";
    dbHelper.getWritableDatabase().delete(tablename, where, new String[] { "-1", "-1" });
  }

  /**
   * Rows whose rdb column is still -1 are deleted.
   */
  public static void deleteUnsynced(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(TodoTaskStore.tableName);
    // Unlike deleteStale, this ignores the link, so standalone tasks still at -1 are removed as
    // well.
    dbHelper.getWritableDatabase().delete(tablename, activity.getString(R.string.tc_rdb_id) + " = ?", new String[] { "-1" });
  }

  /**
   * Backup lines, or null for an empty table; the header goes only in front of the first one.
   */
  public static ArrayList serializeAll(final Activity activity, final DatabaseHelper dbHelper)
  {
    // loadAll's null for an empty table is passed straight on.
    final ArrayList<RowData> rows = loadAll(activity, dbHelper);
    if (rows == null)
      return null;
    final ArrayList exportedRecords = new ArrayList();
    String lt = activity.getResources().getString(R.string.lt);
    String nlt = activity.getResources().getString(R.string.nlt);
    String gt = activity.getResources().getString(R.string.gt);
    // The header is built from the ltt and nltt resources around the a17f tag text; it seeds
    // exportedRecord rather than being added as its own list entry.
    String exportedRecord = activity.getResources().getString(R.string.ltt) + activity.getResources().getString(TodoTaskStore.tagResId)
        + activity.getResources().getString(R.string.nltt);
    for (RowData row : rows)
    {
      // Each record opens with the dr resource, the row id and gt.
      exportedRecord += activity.getResources().getString(R.string.dr) + row.getRowId() + gt;
      for (int i = 0; i < fields.length; i++)
        exportedRecord += lt + i + gt + BackupUtil.encodeBase64("" + row.getValues().get(activity.getString(fields[i]))) + nlt + i + gt;
      exportedRecord += activity.getResources().getString(R.string.ndr);
      exportedRecords.add(exportedRecord);
      // Cleared so that the next row starts empty and the header appears only once.
      exportedRecord = "";
    }
    return exportedRecords;
  }

  /**
   * Restores one backup record; a record that fails to parse is dropped. With sync the
   * appointment link is mapped to its local id and the backup id kept as rdb id, otherwise the
   * task keeps its backup _id.
   */
  public static void saveParsed(final Activity ctx, final DatabaseHelper dbHelper, final long rowId, final String[] parsedRecord,
      final boolean sync)
  {
    ContentValues values = new ContentValues();
    String lt = ctx.getResources().getString(R.string.lt);
    String gt = ctx.getResources().getString(R.string.gt);
    try
    {
      // The backup _id is put in first; with sync it is removed again below after being copied
      // into the rdb id.
      values.put(TodoTaskStore.idColumn, rowId);
      // A line counts for field i when it begins with the opening tag lt, i, gt; its payload after
      // the first '>' is Base64-decoded and retyped. Lines matching no tag are ignored, and fields
      // without a line stay absent.
      for (String row : parsedRecord)
        for (int i = 0; i < fields.length; i++)
          if (row.startsWith(lt + i + gt))
            putField(values, fields[i], ctx.getString(fields[i]), BackupUtil.decodeBase64(row.substring(row.indexOf(">") + 1)));
    }
    catch (final Exception e)
    {
      // Any failure while decoding or parsing, such as a non-numeric value for a Long column,
      // discards the whole record rather than saving part of it.
      values = null;
    }
    if (values == null)
      return;
    if (sync)
    {
      final String rsvCol = ctx.getString(R.string.tc_todotask_rsv_id);
      // A missing or -1 link is left as it is; otherwise the backup's appointment id is replaced
      // by what AppointmentDao.findIdByRdbId returns for it.
      if (values.getAsLong(rsvCol) != null && values.getAsLong(rsvCol) != -1)
        values.put(rsvCol, AppointmentDao.findIdByRdbId(ctx, dbHelper, values.getAsLong(rsvCol)));
      // Storing the backup id as rdb id moves the row off -1, which keeps it out of reach of
      // deleteStale and deleteUnsynced after the sync.
      values.put(ctx.getString(R.string.tc_rdb_id), rowId);
      // Without _id, the database assigns a fresh local id, so backup ids cannot clash with
      // existing rows.
      values.remove(TodoTaskStore.idColumn);
    }
    // Without sync, the backup _id is inserted unchanged; if a row with that id already exists,
    // insertOrThrow throws, and nothing here catches it.
    insertRow(values, ctx, dbHelper);
  }
}
