/*
 * Keeps customer photo records (customer id, file name, title, description) in a SQLite table
 * whose name and column names are read from string resources, so every static method takes an
 * Activity for lookups and a DatabaseHelper for database access. exportAll turns each row into
 * base64 text fields wrapped in numbered tags, and saveParsedRecord reads those fields back,
 * either inserting under the exported id or merging by customer and file name. The rdb id column
 * uses -1 to mark rows that a restore has not written. resetRdbIds, saveParsedRecord with rdb true
 * and deleteUnsynced, called in that order, leave only the rows the restore touched.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Objects;

public class CuPhotoDao
{
  static String idColumn;
  /**
   * Despite its name, this holds a string resource id, and each method resolves it to the table
   * name at call time.
   */
  static int tableName;
  static int tagResId;

  static
  {
    CuPhotoDao.tagResId = R.string.a16f;
    CuPhotoDao.idColumn = "_id";
    CuPhotoDao.tableName = R.string.db_tbl_cuphoto;
  }

  /**
   * Looks up the row for one customer and file name and returns its _id, or -1 when there is no
   * match. If several rows match, the first row the cursor returns wins.
   */
  private static long findRowId(final Activity activity, final DatabaseHelper dbHelper, final long cuId, final String name)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String[] cols =
        { CuPhotoDao.idColumn, activity.getString(R.string.tc_cuphoto_cuId), activity.getString(R.string.tc_cuphoto_fname) };
    final String where = activity.getString(R.string.tc_cuphoto_cuId) + " = ? AND " + activity.getString(R.string.tc_cuphoto_fname) + " = ?";
    final String[] args =
        { "" + cuId, "" + name };
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, cols, where, args, null, null, null, null);
    long id = -1;
    if (cur != null && cur.moveToFirst())
      id = cur.getLong(cur.getColumnIndex(CuPhotoDao.idColumn));
    if (cur != null)
      cur.close();
    return id;
  }

  /**
   * insertOrThrow raises an SQLException instead of returning -1 when the insert fails, so callers
   * never see -1 from this method.
   */
  public static long insertRow(final ContentValues values, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    long rowid = dbHelper.getWritableDatabase().insertOrThrow(tablename, null, values);
    return rowid;
  }

  /**
   * Returns only the four data columns, without _id, or null when no row has that id. Columns are
   * read by name with getColumnIndex.
   */
  public static ContentValues readRow(final long rowId, final Activity activity, final DatabaseHelper dbHelper)
  {
    final ContentValues row = new ContentValues();
    ContentValues res = null;
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String[] colsR =
        { "*" };
    final String[] args =
        { "" + rowId };
    final String where = CuPhotoDao.idColumn + " = ?";
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, colsR, where, args, null, null, null, null);
    if (cur != null && cur.moveToFirst())
    {
      row.put(activity.getResources().getString(R.string.tc_cuphoto_cuId),
          cur.getLong(cur.getColumnIndex(activity.getResources().getString(R.string.tc_cuphoto_cuId))));
      row.put(activity.getResources().getString(R.string.tc_cuphoto_fname),
          cur.getString(cur.getColumnIndex(activity.getResources().getString(R.string.tc_cuphoto_fname))));
      row.put(activity.getResources().getString(R.string.tc_cuphoto_title),
          cur.getString(cur.getColumnIndex(activity.getResources().getString(R.string.tc_cuphoto_title))));
      row.put(activity.getResources().getString(R.string.tc_cuphoto_descr),
          cur.getString(cur.getColumnIndex(activity.getResources().getString(R.string.tc_cuphoto_descr))));

      res = row;
    }

    if (cur != null)
      cur.close();
    return res;
  }

  /**
   * Each element of parsedRecord holds one field: a numbered tag from 0 to 3, then base64 text
   * after the first '>', for example "<1>" plus the encoded file name. Lines with any other prefix
   * are skipped. If decoding or the Long parse fails anywhere, values becomes null and the whole
   * record is dropped without an error.
   */
  public static void saveParsedRecord(final Activity ctx, final DatabaseHelper dbHelper, final long rowId,
      final String[] parsedRecord, final boolean rdb)
  {
    ContentValues values = new ContentValues();
    String lt = ctx.getResources().getString(R.string.lt);
    String gt = ctx.getResources().getString(R.string.gt);

    try
    {
      // The exported id is kept in values, so the plain restore path inserts the row under its old
      // _id.
      values.put(CuPhotoDao.idColumn, rowId);

      for (String row : parsedRecord)
      {
        if (row.startsWith(new StringBuilder().append(lt).append(0).append(gt).toString()))
          values.put(ctx.getResources().getString(R.string.tc_cuphoto_cuId),
              new Long(BackupUtil.decodeBase64(row.substring(row.indexOf(">") + 1, row.length()))));
        else if (row.startsWith(new StringBuilder().append(lt).append(1).append(gt).toString()))
          values.put(ctx.getResources().getString(R.string.tc_cuphoto_fname),
              BackupUtil.decodeBase64(row.substring(row.indexOf(">") + 1, row.length())));
        else if (row.startsWith(new StringBuilder().append(lt).append(2).append(gt).toString()))
          values.put(ctx.getResources().getString(R.string.tc_cuphoto_title),
              BackupUtil.decodeBase64(row.substring(row.indexOf(">") + 1, row.length())));
        else if (row.startsWith(new StringBuilder().append(lt).append(3).append(gt).toString()))
          values.put(ctx.getResources().getString(R.string.tc_cuphoto_descr),
              BackupUtil.decodeBase64(row.substring(row.indexOf(">") + 1, row.length())));
      }
    }
    catch (final Exception e)
    {
      values = null;
    }

    if (values != null)  
      if (rdb)
      {
        // find out actual customer id first
        long custid =
            ReservationDao.findIdByRawId(ctx, dbHelper, values.getAsLong(ctx.getString(R.string.tc_cuphoto_cuId)));
        values.remove(ctx.getString(R.string.tc_cuphoto_cuId));
        values.put(ctx.getString(R.string.tc_cuphoto_cuId), custid);
        long rec = findRowId(ctx, dbHelper, custid, values.getAsString(ctx.getString(R.string.tc_cuphoto_fname)));
        // Storing the exported id in the rdb id column moves this row off -1, so deleteUnsynced
        // will not remove it.
        values.put(ctx.getString(R.string.tc_rdb_id), new Long(rowId));
        // _id is removed so that an insert gets a fresh id and an update leaves the matched row's
        // id unchanged.
        values.remove(CuPhotoDao.idColumn);
        if (rec == -1)
          insertRow(values, ctx, dbHelper);
        else
        {
          // Customer id and file name are the keys the row was found by, so only title,
          // description and the rdb id are updated.
          values.remove(ctx.getString(R.string.tc_cuphoto_cuId));
          values.remove(ctx.getString(R.string.tc_cuphoto_fname));
          updateRow(rec, values, ctx, dbHelper);
        }
      }
      else
        insertRow(values, ctx, dbHelper);
  }

  /**
   * Returns true whether or not any row had that id, because the count returned by update is
   * ignored.
   */
  public static boolean updateRow(final long rid, final ContentValues values, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String where = CuPhotoDao.idColumn + " = ?";
    final String[] whereArgs =
        { "" + rid };
    dbHelper.getWritableDatabase().update(tablename, values, where, whereArgs);
    return true;
  }

  public static boolean deleteAll(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final long l = dbHelper.getWritableDatabase().delete(tablename, null, null);
    // SQLiteDatabase.delete returns the number of rows removed, so a successful call, even on an
    // empty table, gives true.
    return ((l >= 0));
  }

  /**
   * Returns a list of RowData in cursor order, or null (not an empty list) when nothing matches.
   * readRow runs one more query for each id found.
   */
  public static ArrayList loadRecordsByCuId(final long cuId, final Activity activity, final DatabaseHelper dbHelper)
  {
    ArrayList records = null;
    ArrayList data = new ArrayList();
    String where = null; 
    String[] whereArgs = null;
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String[] cols =
        { CuPhotoDao.idColumn, activity.getResources().getString(R.string.tc_cuphoto_cuId) };
    where = activity.getResources().getString(R.string.tc_cuphoto_cuId) + " = ?";
    whereArgs = new String[] { cuId + "" };
    // -9999 selects the photos of all customers
    if (cuId == -9999L)
    {
      where = null;
      whereArgs = null;
    }

    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, cols, where, whereArgs, null, null, null, null);
    int i = 0;
    if (cur != null && cur.moveToFirst())
    {
      do
      {
        final Long rowId = new Long(cur.getLong(cur.getColumnIndex(CuPhotoDao.idColumn)));
        final ContentValues values = readRow(rowId, activity, dbHelper);
        final RowData row = new RowData(rowId, values);
        data.add(i++, row);
      }
      while (cur.moveToNext());
      records = data;
    }

    if (cur != null)
      cur.close();
    return records;
  }

  /**
   * Returns null for an empty table. The header built from ltt, the backup tag and nltt goes only
   * in front of the first record, because exportedRecord is reset to "" after each one.
   */
  public static ArrayList exportAll(final Activity activity, final DatabaseHelper dbHelper)
  {
    ArrayList exportedRecords = new ArrayList();
    String exportedRecord = null;
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String tag = activity.getResources().getString(CuPhotoDao.tagResId);

    final String[] cols =
        { CuPhotoDao.idColumn };
    final Cursor cur = dbHelper.getReadableDatabase().query(tablename, cols, null, null, null, null, null, null);
    int i = 0;
    String lt = activity.getResources().getString(R.string.lt);
    String nlt = activity.getResources().getString(R.string.nlt);
    String gt = activity.getResources().getString(R.string.gt);
    String dr = activity.getResources().getString(R.string.dr);
    String ndr = activity.getResources().getString(R.string.ndr);

    exportedRecord = activity.getResources().getString(R.string.ltt) + tag + activity.getResources().getString(R.string.nltt);
    if (cur != null && cur.moveToFirst())
      do
      {
        // The id written here inside dr and gt is the one saveParsedRecord later receives as
        // rowId.
        final Long rowId = new Long(cur.getLong(cur.getColumnIndex(CuPhotoDao.idColumn)));
        exportedRecord += dr + rowId + gt;
        final ContentValues values = readRow(rowId, activity, dbHelper);
        final RowData row = new RowData(rowId, values);

        // The tags 0 to 3 must match the ones saveParsedRecord reads. An empty (null) text field
        // is encoded as "".
        exportedRecord += lt + 0 + gt
            + BackupUtil.encodeBase64("" + row.getValues().getAsLong(activity.getResources().getString(R.string.tc_cuphoto_cuId)))
            + nlt + 0 + gt;
        exportedRecord += lt + 1 + gt
            + BackupUtil.encodeBase64(Objects.toString(row.getValues().getAsString(activity.getResources().getString(R.string.tc_cuphoto_fname)), ""))
            + nlt + 1 + gt;
        exportedRecord += lt + 2 + gt
            + BackupUtil.encodeBase64(Objects.toString(row.getValues().getAsString(activity.getResources().getString(R.string.tc_cuphoto_title)), ""))
            + nlt + 2 + gt;
        exportedRecord += lt + 3 + gt
            + BackupUtil.encodeBase64(Objects.toString(row.getValues().getAsString(activity.getResources().getString(R.string.tc_cuphoto_descr)), ""))
            + nlt + 3 + gt;
        exportedRecord += ndr;
        exportedRecords.add(i++, exportedRecord);
        exportedRecord = "";
      }
      while (cur.moveToNext());
    else
      exportedRecords = null;

    if (cur != null)
      cur.close();
    return exportedRecords;
  }

  /**
   * Gives customer id id to every row whose customer id is -1. Rows that hold any other customer
   * id are left as they are.
   */
  public static void resetCuId(final long id, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);

    String where = activity.getResources().getString(R.string.tc_cuphoto_cuId) + " = ?";
    String[] whereArgs = new String[] {  "-1" };

    ContentValues values = new ContentValues();
    values.clear();
    values.put(activity.getResources().getString(R.string.tc_cuphoto_cuId), id);

    dbHelper.getWritableDatabase().update(tablename, values, where, whereArgs);
  }

  /**
   * Removes every row whose rdb id is still -1. After resetRdbIds and a restore, these are the
   * rows that saveParsedRecord did not write.
   */
  public static void deleteUnsynced(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);

    String where = null;
    String[] whereArgs = null;

    where = activity.getString(R.string.tc_rdb_id) + " = ?";
    whereArgs = new String[] { "-1" };

    dbHelper.getWritableDatabase().delete(tablename, where, whereArgs);
  }

  /**
   * Sets the rdb id of every row to -1, so each row counts as not written until saveParsedRecord
   * stores an id in it again.
   */
  public static void resetRdbIds(final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    
    ContentValues values = new ContentValues();
    values.put(activity.getString(R.string.tc_rdb_id), -1);
    dbHelper.getWritableDatabase().update(tablename, values, null, null);
  }

  public static boolean deleteRow(final long rid, final Activity activity, final DatabaseHelper dbHelper)
  {
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    final String[] args =
      {""+rid};
    
    // PhotoHelper is called before the row is deleted, while the row for rid still exists in the
    // table.
    PhotoHelper.deletePhoto(rid, activity, dbHelper);
    
    dbHelper.getWritableDatabase().delete(tablename, CuPhotoDao.idColumn + " = ?", args);
    return true;
  }

  public static void deleteByCuId(final long cuId, final Activity activity, final DatabaseHelper dbHelper)
  {
    // As in deleteRow, PhotoHelper runs first, while this customer's rows still exist, and only
    // then are the rows deleted.
    PhotoHelper.deleteAllPhotos(cuId,activity,dbHelper);
    
    final String tablename = activity.getResources().getString(CuPhotoDao.tableName);
    String where = activity.getResources().getString(R.string.tc_cuphoto_cuId) + " = ?";
    String[] whereArgs = new String[] { cuId + "" };
    
    dbHelper.getWritableDatabase().delete(tablename, where, whereArgs);
  }

}
