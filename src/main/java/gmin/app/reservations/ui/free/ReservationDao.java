/*
 * Static SQLite helpers that move user and appointment rows between a DatabaseHelper and its
 * callers, each call opening its own cursor and closing it before it returns. User records travel
 * to and from a tagged text form: exportUsers writes each row as numbered Base64 fields, and
 * importUser parses the same tags back, either inserting the row as it stands or, in sync mode,
 * merging it by name and recording the incoming id in tc_rdb_id. resetRawIds, importUser and
 * deleteUnsynced share that column, with -1 marking rows that no import has matched. Appointment
 * writes send ReminderService an "RM" action before the change and an "ST" action after it, and
 * findBusySpan walks a run of days through queryBusyRange to find the hours covered by bookings.
 * The only shared state is three static fields naming the key column and two resources.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gmin.app.reservations.hr.free.rmd.ReminderService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Data access for the user table, and below it the appointment inserts, updates, loads and busy
 * spans. Every method looks up table and column names from string resources, so renaming a column
 * only needs the resource changed. User lookups return -1 or null when nothing matches, rather
 * than throwing.
 */
public class ReservationDao {
	/**
	 * Key column name, written literally rather than read from resources; every by-id selection
	 * and projection in the user methods, and the id key in importUser's payload, use it.
	 */
	static String idColumn = "_id";
	/**
	 * Holds a string resource id, not the table name itself; each method resolves it through the
	 * Context on every call.
	 */
	static int userTable = R.string.db_tbl_user;
	/**
	 * Resource id of the root element name; only exportUsers reads it, to build the prefix of the
	 * first exported record.
	 */
	static int rootTag = R.string.a3f;
	
	/**
	 * Maps an id stored in the tc_rdb_id column back to the local _id. It returns -1 when no row
	 * matches, and with several matches, the first row the unsorted cursor yields.
	 */
	public static long findIdByRawId(Activity ctx, DatabaseHelper dbHelper, long raw_id){
		long ret = -1;
		String table = ctx.getResources().getString(userTable);		
		String cols[] = new String[] { idColumn, ctx.getString(R.string.tc_rdb_id) };
		String selection = ctx.getString(R.string.tc_rdb_id) + " = ?";
		// The concatenation turns the long into its decimal text for the bound argument, so 42 is
		// bound as "42".
		String[] selectionArgs = new String[] { "" + raw_id };		
		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
	
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(
		    table,     // The table to query
		    cols,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    null,                     // don't use having
		    sortOrder                 // The sort order
		    );
		// moveToFirst is false on an empty result, which leaves ret at its initial -1.
		if(c != null && c.moveToFirst()) {
			ret = c.getLong(c.getColumnIndex(idColumn));
		}
		if(c != null) c.close();
		return ret;
	}
	
	/**
	 * Exact match on both surname and name using SQLite's default comparison, so case matters.
	 * importUser uses it to choose between update and insert. It returns -1 when nothing matches.
	 */
	private static long findIdByName(Activity ctx, DatabaseHelper dbHelper, String surname, String name){
		long id = -1;
		String table = ctx.getResources().getString(userTable);		
		String cols[] = new String[] { idColumn, 
				 					   ctx.getString(R.string.tc_user_surname),
				 					   ctx.getString(R.string.tc_user_name),
					                 };
		
		String selection = ctx.getString(R.string.tc_user_surname) + " = ? AND " + 
						   ctx.getString(R.string.tc_user_name) + " = ?";
		String[] selectionArgs = new String[] { surname,
												name
											  };	
		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
	
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(
		    table,     // The table to query
		    cols,               // The columns to return
		    selection,                // The columns for the WHERE clause
		    selectionArgs,            // The values for the WHERE clause
		    null,                     // don't group the rows
		    null,                     // don't filter by row groups
		    null,                     // don't use having
		    sortOrder                 // The sort order
		    );
	
		if(c != null && c.moveToFirst()) {
			id = c.getLong(c.getColumnIndex(idColumn));
		}
		
		if(c != null) c.close();
		
		return id;
	}
	
	/**
	 * Returns the new row id. insertOrThrow raises SQLException on failure instead of returning
	 * -1, so callers never see -1 from here.
	 */
	public static long insertUser(ContentValues values, Activity ctx, DatabaseHelper dbHelper){
		String table = ctx.getResources().getString(userTable);
		
		// Gets the data repository in write mode
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.insertOrThrow(table, null, values);		
	}
	
	 /**
	  * Copies eight user fields of one row (not _id and not tc_rdb_id) into a fresh ContentValues
	  * keyed by the same resource column names. It returns null when the id has no row.
	  */
	 public static ContentValues getUserValues(long id, Context context, DatabaseHelper dbHelper){
	    	ContentValues ret = null;
	    	ContentValues values = new ContentValues();
	    	
	        String table = context.getResources().getString(userTable);
			// Every column is fetched, but only the eight put below reach the result.
			String cols[] = new String[] { "*" };
			String selection = idColumn + " = ?";
			String[] selectionArgs = new String[] { "" + id };
	        // How you want the results sorted in the resulting Cursor
			String sortOrder = null;
	
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
		    Cursor c = db.query(
				    table,     // The table to query
				    cols,               // The columns to return
				    selection,                // The columns for the WHERE clause
				    selectionArgs,            // The values for the WHERE clause
				    null,                     // don't group the rows
				    null,                     // don't filter by row groups
				    null,                     // don't use having
				    sortOrder                 // The sort order
				    );
	        
		  if(c != null &&
				  c.moveToFirst()){
		    // The group id is read as a long and the phonebook id as an int. Text columns come
		    // back through getString, which yields null for SQL NULL, so those keys may hold null.
		    values.put(context.getResources().getString(R.string.tc_user_group_id), c.getLong(c.getColumnIndex(context.getResources().getString(R.string.tc_user_group_id))));
		    values.put(context.getResources().getString(R.string.tc_user_phonebook_id), c.getInt(c.getColumnIndex(context.getResources().getString(R.string.tc_user_phonebook_id))));
		    values.put(context.getResources().getString(R.string.tc_user_surname), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_surname))));
		    values.put(context.getResources().getString(R.string.tc_user_name), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_name))));
		    values.put(context.getResources().getString(R.string.tc_user_tel_no), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_tel_no))));
		    values.put(context.getResources().getString(R.string.tc_user_email), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_email))));
		    values.put(context.getResources().getString(R.string.tc_user_address), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_address))));
		    values.put(context.getResources().getString(R.string.tc_user_note), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_note))));
		    ret = values;
		  }
		
		  if(c != null) c.close();
		  
		  return ret;
	    }
		
		/**
		 * Returns one RowData per user, in sort order, each built with a separate getUserValues
		 * query. An empty table gives null, not an empty list.
		 */
		public static ArrayList listUsers(int textcolor, Activity ctx, DatabaseHelper dbHelper) {
			ArrayList value = null;  
			ArrayList valuesList = new ArrayList();        
		  	ContentValues values;
		    
		    String table = ctx.getResources().getString(userTable);
		    String cols[] = new String[] { idColumn };
			String selection = null;
			String[] selectionArgs = null;
	        // COLLATE NOCASE binds only to the name term, so surnames sort with SQLite's default
	        // case-sensitive order. For example, "smith" sorts after "Zed", because lowercase
	        // letters have higher codes.
	        String sortOrder = ctx.getResources().getString(R.string.tc_user_surname) + "," + ctx.getResources().getString(R.string.tc_user_name) + " COLLATE NOCASE";
		    
		    SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			// This is the seven-argument query overload, so sortOrder fills the orderBy slot and
			// no row limit applies.
			Cursor c = db.query(
				    table,     				  // The table to query
				    cols,                  // The columns to return
				    selection,                       // The columns for the WHERE clause
				    selectionArgs,                   // The values for the WHERE clause
				    null,                            // don't group the rows
				    null,                            // don't filter by row groups
				    sortOrder                        // The sort order
				    );
	        
		  if(c != null &&
			 c.moveToFirst()){
					
			    // i always equals the list size, so add(i, r) appends and the list keeps cursor
			    // order.
			    int i = 0;
			    do{
					Long id = new Long(c.getLong(c.getColumnIndex(idColumn)));
					values = getUserValues(id.longValue(), ctx, dbHelper);
			    	RowData r = new RowData(id, values);
			    	valuesList.add(i, r);
			    	i++;
				} while(c.moveToNext());
		    
		    value = valuesList;
		  }
		  if(c != null) c.close();
		  
		  return value;
		}
	
		/**
		 * Rebuilds one user from the field strings that exportUsers produces. With sync false, the
		 * row is inserted under the given _id. With sync true, it is merged into local data. Any
		 * exception while decoding fields drops the whole record without writing.
		 */
		public static void importUser(Activity ctx, DatabaseHelper dbHelper, long id, String userData[], boolean sync) {
			ContentValues userValues = new ContentValues();
			String lt = ctx.getResources().getString(R.string.lt);
			String gt = ctx.getResources().getString(R.string.gt);
			
			try{
				// The non-sync path keeps this as the row key on insert; the sync path removes it
				// again below.
				userValues.put(idColumn, id);
				for(String str: userData){
					// Because lt is a String, + 0 appends the digit, so the prefix is lt, "0", gt.
					// The value is the text after the first '>' character, Base64-decoded. Strings
					// with no known prefix are ignored.
					if(str.startsWith(lt + 0 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_group_id), new Long(BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length()))));
					else if(str.startsWith(lt + 1 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_phonebook_id), new Integer(BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length()))));
					else if(str.startsWith(lt + 2 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_surname), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
					else if(str.startsWith(lt + 3 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_name), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
					else if(str.startsWith(lt + 4 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_tel_no), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
					else if(str.startsWith(lt + 5 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_email), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
					else if(str.startsWith(lt + 6 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_address), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
					else if(str.startsWith(lt + 7 + gt))
						userValues.put(ctx.getResources().getString(R.string.tc_user_note), BackupUtil.decodeBase64(str.substring(str.indexOf(">") + 1, str.length())));
				}
			}catch(Exception e){
				// A null map skips every write below. A non-numeric group or phonebook field, for
				// example, makes new Long or new Integer throw and discards the record.
				userValues = null;
			}
			
	    	if(userValues != null){
				if(sync){
					// Local matching is by surname and name only, so two people with identical
					// names map to the same local row.
					long locId = findIdByName(ctx, dbHelper, userValues.getAsString(ctx.getResources().getString(R.string.tc_user_surname)), userValues.getAsString(ctx.getResources().getString(R.string.tc_user_name)));
					// The exported group id is translated into a local servant id through
					// ServantDao before it is stored.
					long groupId = ServantDao.getServantIdByRdbId(ctx, dbHelper, userValues.getAsLong(ctx.getResources().getString(R.string.tc_user_group_id)).longValue());
					userValues.remove(ctx.getResources().getString(R.string.tc_user_group_id));
					userValues.put(ctx.getResources().getString(R.string.tc_user_group_id), new Long(groupId));
					// The incoming id goes into tc_rdb_id, so findIdByRawId can find the row and
					// deleteUnsynced keeps it.
					userValues.put(ctx.getString(R.string.tc_rdb_id), new Long(id));
					// Any positive incoming phonebook id only serves as a flag. The value itself
					// and the incoming _id are then removed, so insert lets the database assign
					// the key.
					boolean phonebook = (userValues.getAsInteger(ctx.getString(R.string.tc_user_phonebook_id)) > 0);
					userValues.remove(ctx.getString(R.string.tc_user_phonebook_id));
					userValues.remove(idColumn);
					if(locId == -1){
						// A new user flagged for the phonebook first gets a contact through
						// ContactsUtil, and the id it returns is stored with the row.
						if(phonebook){
							int bookId = ContactsUtil.insertContact(ctx, 
							userValues.getAsString(ctx.getResources().getString(R.string.tc_user_surname)), 
							userValues.getAsString(ctx.getResources().getString(R.string.tc_user_name)), 
						    userValues.getAsString(ctx.getResources().getString(R.string.tc_user_tel_no)), 
						    userValues.getAsString(ctx.getResources().getString(R.string.tc_user_email)),
						    userValues.getAsString(ctx.getResources().getString(R.string.tc_user_address)));
							userValues.put(ctx.getResources().getString(R.string.tc_user_phonebook_id), new Integer(bookId));
						}
						// Unlike field decoding errors, an exception from insertOrThrow here
						// propagates out of importUser.
						insertUser(userValues, ctx, dbHelper);
					}
					else{
						// Names are dropped because they already equal the stored ones, which is
						// how the row was matched. The local phonebook id is left untouched, since
						// that key was removed above.
						userValues.remove(ctx.getString(R.string.tc_user_surname));
						userValues.remove(ctx.getString(R.string.tc_user_name));
						updateUser(locId, userValues, ctx, dbHelper);
					}
				}
				else
					insertUser(userValues, ctx, dbHelper);
			}
		}
		
		/**
		 * Writes only the keys present in user to the row with _id = id; other columns keep their
		 * values. The result is true whenever db.update returns, whatever number of rows changed.
		 */
		public static boolean updateUser(long id, ContentValues user, Activity context, DatabaseHelper dbHelper){
			boolean ret = false;
			String table = context.getResources().getString(userTable);			
			// Which row to update, based on the ID
			String selection = idColumn + " = ?";	
			String[] selectionArgs = { ""+ id };
				
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.update(table, user, selection, selectionArgs);	
			ret = true;
			
	        return ret; 
	    }

		/**
		 * Collects the positive phonebook ids of all users into an int array sized by the cursor's
		 * row count. It returns an empty array, not null, when there are none.
		 */
		public static int[] getPhonebookIds(Activity ctx, DatabaseHelper dbHelper) {
			ArrayList value = new ArrayList();        
		    
		    String table = ctx.getResources().getString(userTable);
		    String cols[] = new String[] { idColumn, ctx.getResources().getString(R.string.tc_user_phonebook_id) };
			String selection = ctx.getResources().getString(R.string.tc_user_phonebook_id) + " > ?";
			String[] selectionArgs = new String[] { "0" };
	        String sortOrder = null;
		    
		    SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			Cursor c = db.query(
				    table,     // The table to query
				    cols,               // The columns to return
				    selection,                // The columns for the WHERE clause
				    selectionArgs,            // The values for the WHERE clause
				    null,                     // don't group the rows
				    null,                     // don't filter by row groups
				    null,                     // don't use having
				    sortOrder                 // The sort order
				    );
			
			// The empty default is what callers get when the cursor is null or has no rows.
			int[] userids = new int[]{};
			if(c != null &&
			  c.moveToFirst()){
					userids = new int[c.getCount()];
					int index = 0;
					do{
					  userids[index] = c.getInt(c.getColumnIndex(ctx.getResources().getString(R.string.tc_user_phonebook_id)));
					  index++;
					}while((index <= userids.length) && c.moveToNext());
			}
			if(c != null) c.close();
			
			return userids;
		}
		
	    /**
	     * Lighter form of getUserValues that fetches only surname and name; it returns null when
	     * the id has no row.
	     */
	    public static ContentValues getUserNames(long id, Context context, DatabaseHelper dbHelper){
	    	ContentValues ret = null;
	    	ContentValues values = new ContentValues();
	    	
	        String table = context.getResources().getString(userTable);
			String cols[] = new String[] { context.getResources().getString(R.string.tc_user_surname),
										   context.getResources().getString(R.string.tc_user_name) 
			};
			String selection = idColumn + " = ?";
			String[] selectionArgs = new String[] { "" + id };
	        // How you want the results sorted in the resulting Cursor
			String sortOrder = null;
	
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
		    Cursor c = db.query(
				    table,     // The table to query
				    cols,               // The columns to return
				    selection,                // The columns for the WHERE clause
				    selectionArgs,            // The values for the WHERE clause
				    null,                     // don't group the rows
				    null,                     // don't filter by row groups
				    null,                     // don't use having
				    sortOrder                 // The sort order
				    );
			        
		  if(c != null &&
				  c.moveToFirst()){
		    values.put(context.getResources().getString(R.string.tc_user_surname), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_surname))));
		    values.put(context.getResources().getString(R.string.tc_user_name), c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_user_name))));
		    ret = values;
		  }
		
		  if(c != null) c.close();
		  
		  return ret;
	    }

		public static void refresh(Activity activity, DatabaseHelper databaseHelper) {
		}

		/**
		 * The result is true for any number of deleted rows, none included.
		 */
		public static boolean deleteAllUsers(Activity activity, DatabaseHelper databaseHelper) {
			String table = activity.getResources().getString(R.string.db_tbl_user);
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			
			int rm = db.delete(table, null, null);
			return rm >= 0;
		}
		
		/**
		 * Serialises each user into one tagged string, in cursor order, fetching its fields with
		 * getUserValues. It returns null when the table is empty; importUser parses the field tags
		 * back.
		 */
		public static ArrayList exportUsers(Activity ctx, DatabaseHelper dbHelper) {
			ArrayList exported = null;        
			ArrayList usersList = new ArrayList();        
		  	ContentValues values;
		  	// rootTag is a resource id; the root element's text is resolved here once per export.
		  	String root = ctx.getResources().getString(rootTag);
		    
			String table = ctx.getResources().getString(R.string.db_tbl_user);
		    String cols[] = new String[] { idColumn };
			String selection = null;
			String[] selectionArgs = null;
	        String sortOrder = null;
			int i = 0;
			
			String tagB = ctx.getResources().getString(R.string.lt);
			String tagC = ctx.getResources().getString(R.string.nlt);
			String tagE = ctx.getResources().getString(R.string.gt);
			String drB = ctx.getResources().getString(R.string.dr);
			String drE = ctx.getResources().getString(R.string.ndr);
			// beg starts out holding the root wrapper. Because it is reset to "" after each
			// record, only the first string in the list carries this prefix.
			String beg = ctx.getResources().getString(R.string.ltt) + root + ctx.getResources().getString(R.string.nltt);
			
		    SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			Cursor c = db.query(
				    table,     // The table to query
				    cols,               // The columns to return
				    selection,                // The columns for the WHERE clause
				    selectionArgs,            // The values for the WHERE clause
				    null,                     // don't group the rows
				    null,                     // don't filter by row groups
				    null,                     // don't use having
				    sortOrder                 // The sort order
				    );
	        
		  if(c != null &&
			 c.moveToFirst()){
					
			  do{
			    	Long id = new Long(c.getLong(c.getColumnIndex(idColumn)));
			    	// Each record opens with drB, the local _id and gt, and drE closes it below;
			    	// importUser is given the id separately.
			    	beg+= (drB + id + tagE);
					values = getUserValues(id, ctx, dbHelper);
					RowData r = new RowData(id, values);
					
					// Each field is "<n>" + Base64(value) + closing tag n. Values are turned into
					// text before encoding, so a stored 12 is encoded as "12" and an empty (null)
					// text column as "".
					beg += (tagB + 0 + tagE) + BackupUtil.encodeBase64(r.getValues().getAsLong(ctx.getResources().getString(R.string.tc_user_group_id)) + "") + (tagC + 0 + tagE);
					beg += (tagB + 1 + tagE) + BackupUtil.encodeBase64(r.getValues().getAsInteger(ctx.getResources().getString(R.string.tc_user_phonebook_id)) + "") + (tagC + 1 + tagE);
					beg += (tagB + 2 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_surname)), "")) + (tagC + 2 + tagE);
					beg += (tagB + 3 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_name)), "")) + (tagC + 3 + tagE);
					beg += (tagB + 4 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_tel_no)), "")) + (tagC + 4 + tagE);
					beg += (tagB + 5 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_email)), "")) + (tagC + 5 + tagE);
					beg += (tagB + 6 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_address)), "")) + (tagC + 6 + tagE);
					beg += (tagB + 7 + tagE) + BackupUtil.encodeBase64(Objects.toString(r.getValues().getAsString(ctx.getResources().getString(R.string.tc_user_note)), "")) + (tagC + 7 + tagE);
					beg += drE;
			    	// i tracks the list size, so each record is appended.
			    	usersList.add(i, beg);
			    	// Clearing beg here keeps the root prefix and earlier records out of the next
			    	// string.
			    	beg = "";
			    	i++;
				}while(c.moveToNext());
		  }
		  else{
			  usersList = null;
		  }
		  if(c != null) c.close();
		  exported = usersList;
		  return exported;
		}

		/**
		 * Removes every user whose tc_rdb_id is still -1. After resetRawIds and a round of sync
		 * imports, which write the incoming id into that column, these are the users no import
		 * matched.
		 */
		public static void deleteUnsynced(Activity ctx, DatabaseHelper dbHelper){
			String table = ctx.getResources().getString(userTable);	
			// Rows that were never matched to a remote id
			String selection = ctx.getString(R.string.tc_rdb_id) + " = ?";	
			String[] selectionArgs = new String[] { "-1" };
				
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(table, selection, selectionArgs);	
		}

		/**
		 * A null selection updates every row, setting tc_rdb_id to -1 for all users.
		 */
		public static void resetRawIds(Activity ctx, DatabaseHelper dbHelper) {
			String table = ctx.getResources().getString(userTable);			
			
			ContentValues user = new ContentValues();
			user.put(ctx.getString(R.string.tc_rdb_id), -1);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.update(table, user, null, null);	
			
	    }	

    /**
     * Inserts an appointment row between the "RM" and "ST" ReminderService dispatches and returns
     * the new row id. If insertOrThrow throws, the "ST" dispatch is not reached.
     */
    public static long insertAppointment(Context context, DatabaseHelper dh, ContentValues values) {
        ReminderService.dispatchAction(context, "RM", "");

        Resources r = context.getResources();

        String tblAppointment = r.getString(R.string.db_tbl_appointment);
        SQLiteDatabase db = dh.getWritableDatabase();
        long rc = db.insertOrThrow(tblAppointment, null, values);

        ReminderService.dispatchAction(context, "ST", "");

        return rc;
    }

    /**
     * Reads thirteen appointment columns for one id. It returns an empty ContentValues, not null,
     * when the cursor is null or the id has no row, so callers must check for keys rather than
     * null.
     */
    public static ContentValues loadAppointmentValues(Context context, DatabaseHelper dh, long appointmentId) {
        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        ContentValues appointment = new ContentValues();

        Resources r = context.getResources();

        String[] filterArgs = {"" + appointmentId};
        String[] projection = {r.getString(R.string.tc_appointment_year), r.getString(R.string.tc_appointment_month),
                r.getString(R.string.tc_appointment_day), r.getString(R.string.tc_appointment_hour),
                r.getString(R.string.tc_appointment_minute), r.getString(R.string.tc_appointment_user_id),
                r.getString(R.string.tc_appointment_duration), r.getString(R.string.tc_appointment_title),
                r.getString(R.string.tc_appointment_note), r.getString(R.string.tc_appointment_servant_id),
                r.getString(R.string.tc_appointment_state), r.getString(R.string.tc_reminder_minutes),
                r.getString(R.string.tc_reminder_mode)};

        SQLiteDatabase db = dh.getReadableDatabase();

        Cursor c = db.query(tblAppointment, projection,
                "_id = ?", filterArgs, null, null, null, null);
        if (c == null) return appointment;
        if (c.moveToFirst()) {
            // Every numeric column, including the user and servant ids, is read with getInt and
            // stored as an Integer; only title and note are text.
            appointment.put(r.getString(R.string.tc_appointment_year), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_year))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_month), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_month))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_day), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_day))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_hour), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_hour))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_minute), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_minute))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_user_id), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_user_id))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_duration),
                    c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_duration))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_title), c.getString(c.getColumnIndex(r.getString(R.string.tc_appointment_title))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_note), c.getString(c.getColumnIndex(r.getString(R.string.tc_appointment_note))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_servant_id), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_servant_id))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_state), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_state))));
            appointment.put(context.getResources().getString(R.string.tc_reminder_minutes), c.getInt(c.getColumnIndex(r.getString(R.string.tc_reminder_minutes))));
            appointment.put(context.getResources().getString(R.string.tc_reminder_mode), c.getInt(c.getColumnIndex(r.getString(R.string.tc_reminder_mode))));
        }
        c.close();

        return appointment;
    }

    /**
     * Deletes appointments dated keepDays or more days before today, except those in the
     * APPOINTMENT_STATE_IN_CACHE state. A keepDays of zero or below deletes nothing. The helper is
     * closed afterwards.
     */
    public static void deleteOldAppointments(Context context, DatabaseHelper dh, int keepDays) {
        if (keepDays > 0) {
            Resources r = context.getResources();

            String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);

            // The stored date is rebuilt as YYYY-MM-DD text. Month is stored zero-based like
            // Calendar.MONTH, so 1 is added, and substr('0'||x, -2) left-pads to two digits: month
            // 2 becomes "03" and day 5 becomes "05". With keepDays 30, rows on or before the date
            // 30 days before SQLite's current UTC date match.
            String selection = r.getString(R.string.tc_appointment_state) + " <> ? "
                    + " AND ( " +
                    "strftime('%Y-%m-%d', " +
                    r.getString(R.string.tc_appointment_year) + "||'-'||" +
                    "substr('0' || (" + r.getString(R.string.tc_appointment_month) + "+1), -2) ||'-'||" +
                    "substr('0' || (" + r.getString(R.string.tc_appointment_day) + "), -2), " +
                    " '-0 day' )" +
                    " <=  DATE('now', '-" + keepDays + " day') " +
                    " )";
            // The excluded state goes in as a bound argument; keepDays is an int, so only digits
            // and a sign are spliced into the SQL.
            int state = r.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE);
            String[] selectionArgs = {state + ""};

            SQLiteDatabase db = dh.getWritableDatabase();
            db.delete(tblAppointment, selection, selectionArgs);

            dh.close();
        }
    }

    public static boolean unusedAppointmentCheck(Context context, DatabaseHelper dh, int year, int month, int day, int hour,
                                      int minute, int duration,
                                      long reservationToIgnore, long phoneBookReservationId,
                                      ContentValues initialState) {
        return false;
    }


    /******************************************************
     * UPDATE: appointments
     **********************************************/
    public static boolean updateAppointment(Context context, DatabaseHelper dh, long appointmentId, Integer state, int year, int month, int day, int hour, int minute) {
        // The same "RM" before and "ST" after bracketing as insertAppointment.
        ReminderService.dispatchAction(context, "RM", "");

        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        String selectionArgs[] = {appointmentId + ""};
        ContentValues values = new ContentValues();
        // Only state, date and time are written; duration, title, user, servant and reminder
        // columns keep their stored values. A null state writes SQL NULL. The method returns true
        // whatever the row count.
        values.put(context.getResources().getString(R.string.tc_appointment_state), state);
        values.put(context.getResources().getString(R.string.tc_appointment_year), year);
        values.put(context.getResources().getString(R.string.tc_appointment_month), month);
        values.put(context.getResources().getString(R.string.tc_appointment_day), day);
        values.put(context.getResources().getString(R.string.tc_appointment_hour), hour);
        values.put(context.getResources().getString(R.string.tc_appointment_minute), minute);

        SQLiteDatabase db = dh.getWritableDatabase();
        db.update(tblAppointment, values, "_id = ?", selectionArgs);
        ReminderService.dispatchAction(context, "ST", "");

        return true;
    }

    /**
     * Scans range consecutive days from the given date (month zero-based, as in Calendar). It
     * returns the earliest start hour and the latest rounded-up end hour over those days, or [-1,
     * -1] when none has appointments or range is 0 or below.
     */
    public static int[] findBusySpan(Context context, DatabaseHelper dhh, int year, int month, int day, int range) {
        int[] busyRange = new int[2];
        busyRange[0] = -1; busyRange[1] = -1;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Stepping with calendar.add rolls over month and year ends, so month 0 day 31 is followed
        // by month 1 day 1.
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        for (int i = 0; i < range; i++) {
            // Each day costs one query. Fields are read back from the Calendar, so queryBusyRange
            // receives normalised year, month and day values.
            int[] daySpan = queryBusyRange(context, dhh, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), range);
            // This start check runs before the end check below, which then sees the updated start.
            // Example: day spans (-1,-1), (9,11) and (8,10) give (-1,-1), then (9,11), then
            // (8,11); a day with no appointments never moves a value that is already set.
            if (busyRange[0] == -1 || (daySpan[0] != -1 && daySpan[0] < busyRange[0])) busyRange[0] = daySpan[0];
            if (busyRange[0] == -1 || (daySpan[0] != -1 && daySpan[1] > busyRange[1])) busyRange[1] = daySpan[1];
            calendar.add(Calendar.DATE, 1);
        }

        return busyRange;
    }

    /**
     * For one date, returns the earliest start hour and the latest end hour, rounded up, across
     * that day's appointments. It returns [-1, -1] when there are none or the cursor is null.
     */
    private static int[] queryBusyRange(Context context, DatabaseHelper dhh, int year, int month, int day, int range) {
        int[] busyRange = new int[2];
        busyRange[0] = -1; busyRange[1] = -1;

        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        String[] projection = {
                context.getString(R.string.tc_appointment_hour),
                context.getString(R.string.tc_appointment_minute),
                context.getString(R.string.tc_appointment_duration),
        };
        String selection = context.getString(R.string.tc_appointment_year) + " = ? AND " +
                context.getString(R.string.tc_appointment_month) + " = ? AND " +
                context.getString(R.string.tc_appointment_day) + " = ?";
        String[] selectionArgs = {year + "", month + "", day + ""};


        SQLiteDatabase db = dhh.getWritableDatabase();
        Cursor c = db.query(tblAppointment, projection,
                selection,
                selectionArgs, null, null,
                null,
                null);

        if (c == null) return busyRange;
        if (c.moveToFirst()) {
            int hour, minute, duration, end_hour;
            do {

                hour = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_hour)));
                minute = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_minute)));
                duration = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_duration)));

                // round the end time up to a full hour
                end_hour = hour + (minute+duration) / 60;
                // Any leftover minutes push the end to the next full hour. 9:30 plus 45 minutes
                // gives 75 minutes, so 9 + 1 = 10, plus 1 for the 15 leftover minutes, ends at 11.
                // 9:00 plus 60 ends at exactly 10. Times past midnight exceed 24, so 23:30 plus 60
                // gives 25.
                if ((minute + duration) % 60 > 0) {
                    end_hour += 1;
                }

                // -1 means nothing has been seen yet, so the first appointment sets both bounds
                // and later ones only widen them.
                if (busyRange[0] == -1 ||hour < busyRange[0]) busyRange[0] = hour;
                if (busyRange[1] == -1 ||end_hour > busyRange[1]) busyRange[1] = end_hour;
            } while (c.moveToNext());
        }
        c.close();

        return busyRange;
    }
}
