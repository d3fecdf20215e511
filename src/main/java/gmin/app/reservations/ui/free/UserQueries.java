/*
 * Reads user records from the table named by db_tbl_user, taking the table and column names from
 * string resources. getUserValues opens its own DatabaseHelper, fetches one row by _id and copies
 * eight columns into ContentValues keyed by the same names, or returns null when no row matches.
 * getUserNames uses a helper the caller supplies and returns one pipe-joined string per user,
 * ordered by surname followed by name.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserQueries {

	/**
	 * Creates and closes its own helper, and closes the cursor before returning.
	 */
	public static ContentValues getUserValues(Context context, long id) {
		ContentValues cv = new ContentValues();
		DatabaseHelper helper = new DatabaseHelper(context);
		String userTable = context.getResources().getString(
				R.string.db_tbl_user);
		// _id is queried but not put into the returned values.
		String[] userFields = new String[] { "_id",
				context.getResources().getString(
						R.string.tc_user_group_id),
				context.getResources().getString(
						R.string.tc_user_phonebook_id),
				context.getResources().getString(R.string.tc_user_name),
				context.getResources().getString(R.string.tc_user_surname),
				context.getResources().getString(R.string.tc_user_tel_no),
				context.getResources().getString(R.string.tc_user_email),
				context.getResources().getString(R.string.tc_user_address),
				context.getResources().getString(R.string.tc_user_note) };
		String where = "_id = ?";
		// The id is bound to the ? placeholder as a string rather than spliced into the SQL text.
		String[] params = new String[] { id + "" };
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(userTable, userFields, where, params, null,
				null, null, null);
		// Only the first matching row is read.
		if (c.moveToFirst()) {
			// The group and phonebook ids are read with getInt; the other six columns are read
			// with getString.
			cv.put(context.getResources().getString(
					R.string.tc_user_group_id), c.getInt(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_group_id))));
			cv.put(context.getResources().getString(
					R.string.tc_user_phonebook_id), c.getInt(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_phonebook_id))));
			cv.put(context.getResources().getString(
					R.string.tc_user_name), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_name))));
			cv.put(context.getResources().getString(
					R.string.tc_user_surname), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_surname))));
			cv.put(context.getResources().getString(
					R.string.tc_user_tel_no), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_tel_no))));
			cv.put(context.getResources().getString(
					R.string.tc_user_email), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_email))));
			cv.put(context.getResources().getString(
					R.string.tc_user_address), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_address))));
			cv.put(context.getResources().getString(
					R.string.tc_user_note), c.getString(c.getColumnIndex
					(context.getResources().getString(
							R.string.tc_user_note))));
		} else {
			// No row for the id yields null, so callers must check before using the result.
			cv = null;
		}
		c.close();
		helper.close();
		return cv;
	}

	/**
	 * The caller owns the helper, so it stays open. Returns null when the table has no rows.
	 */
	public static String[] getUserNames(Context context, DatabaseHelper helper) {
		String[] values = null;
		
		String userTable = context.getResources().getString(
				R.string.db_tbl_user);
		// name_s joins surname and name with no separator and is used only for ordering; surname B
		// with name A sorts as BA. SQLite's || gives NULL if either part is NULL, and NULLs sort
		// first in ascending order.
		String sql = "select  _id,"
				+ context.getResources().getString(
						R.string.tc_user_name)
				+ ","
				+ context.getResources().getString(
						R.string.tc_user_surname)
				+ ","
				+ context.getResources().getString(
						R.string.tc_user_tel_no)
				+ ",("
				+ context.getResources().getString(
						R.string.tc_user_surname)
				+ "||"
				+ context.getResources().getString(
						R.string.tc_user_name)
				+ ") as name_s from "
				+ userTable + " order by name_s";

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			Long id = new Long(0);
			// The array is sized by getCount and filled by cursor position, so index i holds the
			// i-th row in name_s order.
			values = new String[c.getCount()];
			do {
				id = c.getLong(c.getColumnIndex("_id"));
				// Each entry reads id|surname|name|phone with a trailing space, for example
				// 7|B|A|123 followed by a space. A NULL column appears as the text null.
				values[c.getPosition()] = id
						+ "|"
						+ c.getString(c.getColumnIndex(context.getResources()
								.getString(R.string.tc_user_surname)))
						+ "|"
						+ c.getString(c.getColumnIndex(context.getResources()
								.getString(R.string.tc_user_name)))
						+ "|"
						+ c.getString(c.getColumnIndex(context.getResources()
								.getString(R.string.tc_user_tel_no))) + " ";
			} while (c.moveToNext());
		}
		c.close();
		return values;
	}

}
