/*
 * Reads and writes servant rows in a SQLite table whose name and column names come from string
 * resources, and returns them as ContentValues, RowData lists or a TaggedMap. Backup runs both
 * ways: getServantBackupLines turns each row into one tagged, Base64-encoded line, and
 * importServant turns such fields back into a row. The rdb id column ties rows to backup ids:
 * resetRdbIds marks every row -1, an update import sets it on the rows it writes, and
 * deleteUnsynced then removes rows still at -1. The is_default column marks the default servant.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Objects;

public class ServantDao 
{

/**
 * Returns the selector drawable for a servant const id by comparing it in turn with fifteen
 * const-id integer resources, so the value of SERVANT3_CONST_ID yields service3_selector. An id
 * matching none of them falls back to service1_selector, the same drawable the first match gives.
 * If two resources held the same value, the earlier branch would win. Each comparison reads the
 * resource again; no database is touched.
 */
public static int getServantDrawable(Context context, int servantConstId){
		
	int result;
		if (servantConstId == context.getResources().getInteger(R.integer.SERVANT1_CONST_ID))
			result = R.drawable.service1_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT2_CONST_ID))
			result = R.drawable.service2_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT3_CONST_ID))
			result = R.drawable.service3_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT4_CONST_ID))
			result = R.drawable.service4_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT5_CONST_ID))
			result = R.drawable.service5_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT6_CONST_ID))
			result = R.drawable.service6_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT7_CONST_ID))
			result = R.drawable.service7_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT8_CONST_ID))
			result = R.drawable.service8_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT9_CONST_ID))
			result = R.drawable.service9_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT10_CONST_ID))
			result = R.drawable.service10_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT11_CONST_ID))
			result = R.drawable.service11_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT12_CONST_ID))
			result = R.drawable.service12_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT13_CONST_ID))
			result = R.drawable.service13_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT14_CONST_ID))
			result = R.drawable.service14_selector;
		else if (servantConstId == context.getResources().getInteger(R.integer.SERVANT15_CONST_ID))
			result = R.drawable.service15_selector;
		else
			result = R.drawable.service1_selector;
		
		return result;
	 }

	
	/**
	 * Finds the local _id of a row whose const id column equals servantConstId, returning -1 when
	 * none matches. The query has no ORDER BY, so if several rows share a const id, which one is
	 * returned is not fixed. importServant uses it to choose between insert and update.
	 */
	private static long getServantIdByConstId(Activity activity, DatabaseHelper db_helper, int servantConstId){
        long result = -1;
        Cursor c = null;
        String tblName = activity.getResources().getString(tableNameRes);
        String [] fields = new String[]{idColumn, activity.getString(R.string.tc_servant_const_id)};
		
        String where = activity.getString(R.string.tc_servant_const_id) + " = ?";
		String[] whereArgs = new String[]{""+servantConstId};
		
        c = db_helper.getReadableDatabase().query(tblName, fields, where, whereArgs, null, null, null, null);
        
        // An empty result leaves moveToFirst false and the result at -1; only the _id column is
        // read from a found row.
        if(c != null){        	
        	if (c.moveToFirst())        		
        	    result = c.getLong(c.getColumnIndex(ServantDao.idColumn));  
        }
        
        // Closed before returning so the query's resources are released.
        if (c != null)
        	c.close();
        
		return result;    
		
	}
	
	/**
	 * Primary key column name used by every lookup and update by row here; importServant also uses
	 * it as a ContentValues key, so an insert that keeps it reuses the given id.
	 */
	static String idColumn = "_id";
	
	/**
	 * A resource id, not text: each method resolves it with getString on every call to get the
	 * table name.
	 */
	static int tableNameRes = R.string.db_tbl_servant;
	
	/**
	 * Resource whose text getServantBackupLines places between the ltt and nltt strings at the
	 * head of its first line.
	 */
	static int labelRes = R.string.a2f;
	
	/**
	 * Maps an rdb id, which an update import sets from the backup row id, to the local _id of a
	 * row carrying it, or -1 when no row does. Same query shape as the const id lookup, with the
	 * same unfixed choice among several matches.
	 */
	public static long getServantIdByRdbId(Activity activity, DatabaseHelper db_helper, long rdbId){
        long result = -1;
        Cursor c = null;
        String tblName = activity.getResources().getString(tableNameRes);
        String [] fields = new String[]{idColumn, activity.getString(R.string.tc_rdb_id)};
        
        String where = activity.getString(R.string.tc_rdb_id) + " = ?";
		String[] whereArgs = new String[]{""+ rdbId};
        
        c = db_helper.getReadableDatabase().query(tblName, fields, where, whereArgs, null, null, null, null);
        
        if(c != null){        	
        	if (c.moveToFirst())        		
        	    result = c.getLong(c.getColumnIndex(ServantDao.idColumn));         
        }
        
        if (c != null)
        	c.close();
        
		return result;    		
	}
	
	/**
	 * Inserts the values as a new row and returns its row id. insertOrThrow throws SQLException on
	 * failure, such as a duplicate _id, instead of returning -1, so the caller sees the error.
	 */
	public static long insertServant(ContentValues values, Activity activity, DatabaseHelper db_helper){
        
    	String tblName = activity.getResources().getString(tableNameRes);
    	SQLiteDatabase db = db_helper.getWritableDatabase(); 
        
    	return db.insertOrThrow(tblName, null, values);
    }
	
	/**
	 * Reads the row with the given _id and copies nine columns into a new ContentValues keyed by
	 * column name: phonebook id, surname, name, phone, email, note, is_default, available and
	 * const id. The _id and rdb id are left out. Returns null when no row has that id.
	 * getServantBackupLines calls it once per row.
	 */
	public static ContentValues getServantValues(long rowID, Context context, DatabaseHelper db_helper){		
		ContentValues result = null;		
		String tblName = context.getResources().getString(tableNameRes);
		String[] fields = new String[]{"*"};
		
		String where = ServantDao.idColumn + " = ?";
		String[] whereArgs = new String[]{""+rowID};
		
		Cursor c = db_helper.getReadableDatabase().query(tblName, fields, where, whereArgs, null, null, null, null);
	
		if(c != null){        	
			if (c.moveToFirst()){
				result = new ContentValues();	
				
				// Each column is looked up by name, so every column named here must exist in the
				// table; getColumnIndex gives -1 for a missing one and the read then fails.
				result.put(context.getResources().getString(R.string.tc_servant_phonebook_id), c.getInt(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_phonebook_id))));	
				
				result.put(context.getResources().getString(R.string.tc_servant_surname), c.getString(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_surname))));		
				
				result.put(context.getResources().getString(R.string.tc_servant_name), c.getString(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_name))));	
				
				result.put(context.getResources().getString(R.string.tc_servant_tel_no), c.getString(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_tel_no))));		
				
				result.put(context.getResources().getString(R.string.tc_servant_email), c.getString(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_email))));
				
				result.put(context.getResources().getString(R.string.tc_servant_note), c.getString(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_note))));
				
				result.put(context.getResources().getString(R.string.tc_servant_is_default), c.getInt(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_is_default))));
				
				result.put(context.getResources().getString(R.string.tc_servant_available), c.getInt(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_available))));
				
				result.put(context.getResources().getString(R.string.tc_servant_const_id), c.getInt(c.getColumnIndex(
						context.getResources().getString(R.string.tc_servant_const_id))));
			}
		}

	    if (c != null)
	    	c.close();
	    
	    return result; 
		
	}
	
	/**
	 * Returns one RowData per servant with the same nine columns as getServantValues, sorted by
	 * surname and then name. The result is null, not an empty list, when the table has no rows, so
	 * callers must check for null.
	 */
	public static ArrayList getAllServants(Activity activity, DatabaseHelper db_helper){    	
        ArrayList items = null;
        ContentValues row;
        Cursor c = null;
        Integer index = 0;
 		
 		String tblName = activity.getResources().getString(tableNameRes);
 		String[] fields = new String[]{"*"};
 		// COLLATE NOCASE binds only to the name term; surname sorts with the default binary
 		// collation, where every uppercase letter comes before any lowercase one. Example:
 		// surnames "Zed" and "adams" come out with "Zed" first, while names "b" and "A" under one
 		// surname come out "A" then "b".
 		String order_by = activity.getResources().getString(R.string.tc_servant_surname) + "," + 
 				activity.getResources().getString(R.string.tc_servant_name) + " COLLATE NOCASE";
 		
 		c = db_helper.getReadableDatabase().query(tblName, fields, null, null, null, null, order_by, null);
 		
 		if(c != null){        	
 			// The first row is read before the loop and the rest inside it; the two blocks build
 			// identical ContentValues, so a column added to one must be added to the other.
 			if (c.moveToFirst()){                
 				items = new ArrayList();
 				Long rowID = c.getLong(c.getColumnIndex(idColumn));;                 				
 				
 				row = new ContentValues(); 				
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_phonebook_id), c.getInt(c.getColumnIndex(
						activity.getResources().getString(R.string.tc_servant_phonebook_id))));	 				
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_surname), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_surname))));		
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_name), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_name))));	
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_tel_no), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_tel_no))));		
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_email), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_email))));
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_note), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_note))));
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_is_default), c.getInt(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_is_default))));
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_available), c.getInt(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_available))));
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_const_id), c.getInt(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_const_id))));
 				 				 				
 				// index always equals the list size, so add(index, ...) appends and the rows keep
 				// the query order.
 				items.add(index,new RowData(rowID, row));
 				index++;

 				while(c.moveToNext()){                    
 					rowID = c.getLong(c.getColumnIndex(idColumn));				
 					
 	 				row = new ContentValues();	 	
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_phonebook_id), c.getInt(c.getColumnIndex(
 							activity.getResources().getString(R.string.tc_servant_phonebook_id))));	  				
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_surname), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_surname))));		
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_name), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_name))));	
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_tel_no), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_tel_no))));		
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_email), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_email))));
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_note), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_note))));
 	 				
 					row.put(activity.getResources().getString(R.string.tc_servant_is_default), c.getInt(c.getColumnIndex(
 							activity.getResources().getString(R.string.tc_servant_is_default))));
 					
 	 				row.put(activity.getResources().getString(R.string.tc_servant_available), c.getInt(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_available))));
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_const_id), c.getInt(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_const_id))));
 	 				
				items.add(index,new RowData(rowID, row));
				index++;                       
            	}
            }
        }
        
        if (c != null)
        	c.close();

       return items;
	}
	 
	/**
	 * Turns one servant's backup entries into a row. Each entry starts with a tag lt + N + gt,
	 * where N from 0 to 8 picks the column in the order getServantBackupLines writes them,
	 * followed by the Base64 value; entries with any other start are ignored. Without update, the
	 * row is inserted with _id set to servantDbId. With update, the const id picks an existing row
	 * to update or, if none matches, a new row is inserted, and the rdb id is set to servantDbId
	 * either way.
	 */
	public static void importServant(Activity activity, DatabaseHelper db_helper, long servantDbId, String[] entries, boolean update){
		
		ContentValues values = new ContentValues();
		values.clear();
		
		// lt and gt must be the same resources the backup writer used, or no entry matches any
		// tag.
		String lt = activity.getResources().getString(R.string.lt);
		String gt = activity.getResources().getString(R.string.gt);
		
		try{	
			
			values.put(ServantDao.idColumn, servantDbId);
						
	    	// The value is cut from after the first '>' in the entry to its end, so the tag must
	    	// end at the first '>' and anything after the value stays in the text passed to
	    	// decodeBase64.
	    	for(String entry : entries){
	    		
	    		if(entry.startsWith(lt + 0 + gt)){	
	    			
	    			// Numeric fields are decoded and then parsed with new Integer, which throws
	    			// NumberFormatException for non-numeric text such as "null".
	    			values.put(activity.getResources().getString(R.string.tc_servant_phonebook_id), (new Integer(BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())))));      
					
				}else if(entry.startsWith(lt + 1 + gt)){	
	    			
	    			values.put(activity.getResources().getString(R.string.tc_servant_surname), BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())));      
					
				}else if(entry.startsWith(lt + 2 + gt)){
					
					values.put(activity.getResources().getString(R.string.tc_servant_name), BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())));
					
				}else if(entry.startsWith(lt + 3 + gt)){
	    			
	    			values.put(activity.getResources().getString(R.string.tc_servant_tel_no), BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())));      
					
				}else if(entry.startsWith(lt + 4 + gt)){
					
					values.put(activity.getResources().getString(R.string.tc_servant_email), BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())));
					
				}else if(entry.startsWith(lt + 5 + gt)){
					
					values.put(activity.getResources().getString(R.string.tc_servant_note), BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())));
					
				}else if(entry.startsWith(lt + 6 + gt)){
					
					values.put(activity.getResources().getString(R.string.tc_servant_is_default), (new Integer(BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())))));
					
				}else if(entry.startsWith(lt + 7 + gt)){
					
					values.put(activity.getResources().getString(R.string.tc_servant_available), (new Integer(BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())))));
					
				}else if(entry.startsWith(lt + 8 + gt)){
				
					values.put(activity.getResources().getString(R.string.tc_servant_const_id), (new Integer(BackupUtil.decodeBase64(entry.substring(entry.indexOf(">")+1, entry.length())))));					
				
				}
	    	}
		}
		catch (Exception e) {
			// Any exception while decoding or parsing any entry drops the whole servant: a null
			// values skips both writes below, and nothing reports it to the caller.
			values = null;
		}

		if(values != null){
			// An update import needs a const id entry: getAsInteger returns null without one, and
			// intValue then throws a NullPointerException that leaves this method.
			if(update){
				// match an existing servant by its const id; insert if none, otherwise update it
				long servantRowId = ServantDao.getServantIdByConstId(activity, db_helper, 
						values.getAsInteger(activity.getString(R.string.tc_servant_const_id)).intValue());
				// Setting rdb id to the backup id marks the row as synced, so a later
				// deleteUnsynced keeps it, unless servantDbId is itself -1.
				values.put(activity.getString(R.string.tc_rdb_id), new Long(servantDbId));
				// _id is dropped so an insert gets a fresh primary key and an update leaves the
				// existing key alone, even when the backup id differs.
				values.remove(ServantDao.idColumn);
				if(servantRowId == -1){
					ServantDao.insertServant(values, activity, db_helper);
				}
				else{
					// The const id already equals the matched row's value, so it is removed before
					// the update.
					values.remove(activity.getString(R.string.tc_servant_const_id));	
					ServantDao.updateServant(servantRowId, values, activity, db_helper);
				}				
			}
			else{
				// A plain insert keeps _id = servantDbId, so restoring into a table that already
				// holds that id makes insertOrThrow throw, outside the try above.
				ServantDao.insertServant(values, activity, db_helper);				
			}			
		}
	}
	
	/**
	 * Writes the given columns onto the row with this _id; columns not in newValue keep their
	 * values. It returns true even when no row matched, because the count from update is ignored.
	 */
	public static boolean updateServant(long rowID, ContentValues newValue, Activity activity, DatabaseHelper db_helper){		
		
		String tblName = activity.getResources().getString(tableNameRes);
		String where = idColumn+" = ?";
		String [] whereArgs = new String[]{""+rowID};
		
		SQLiteDatabase db = db_helper.getWritableDatabase(); 

		db.update(tblName, newValue, where, whereArgs);

		return true;		
	}
	 	
	/**
	 * A lighter form of getAllServants, with the same order and the same null result for an empty
	 * table, but each RowData carries only surname, name and const id.
	 */
	public static ArrayList getServantList(Activity activity, DatabaseHelper db_helper){    	
        ArrayList items = null;
        ContentValues row;
        Cursor c = null;
        Integer index = 0;
 		
 		String tblName = activity.getResources().getString(tableNameRes);
 		String[] fields = new String[]{idColumn, activity.getResources().getString(R.string.tc_servant_surname), 
 				activity.getResources().getString(R.string.tc_servant_name), activity.getResources().getString(R.string.tc_servant_const_id) };
 		String order_by = activity.getResources().getString(R.string.tc_servant_surname) + "," + 
 				activity.getResources().getString(R.string.tc_servant_name) + " COLLATE NOCASE";
 		
 		c = db_helper.getReadableDatabase().query(tblName, fields, null, null, null, null, order_by, null);
 		
 		if(c != null){        	
 			// As in getAllServants, the first-row block and the loop body must build the same
 			// values.
 			if (c.moveToFirst()){                
 				items = new ArrayList();
 				Long rowID = c.getLong(c.getColumnIndex(idColumn));;                 				
 				
 				row = new ContentValues(); 				
 				row.put(activity.getResources().getString(R.string.tc_servant_surname), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_surname))));
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_name), c.getString(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_name))));	 
 				
 				row.put(activity.getResources().getString(R.string.tc_servant_const_id), c.getInt(c.getColumnIndex(
 						activity.getResources().getString(R.string.tc_servant_const_id))));				 
 				
 				items.add(index,new RowData(rowID, row));
 				index++;

 				while(c.moveToNext()){                    
 					rowID = c.getLong(c.getColumnIndex(idColumn));				
 					
 	 				row = new ContentValues();	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_surname), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_surname))));					 
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_name), c.getString(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_name))));	
 	 				
 	 				row.put(activity.getResources().getString(R.string.tc_servant_const_id), c.getInt(c.getColumnIndex(
 	 						activity.getResources().getString(R.string.tc_servant_const_id))));
 	 				
				items.add(index,new RowData(rowID, row));
				index++;                       
            	}
            }
        }
 		
 		if (c != null)
        	c.close();

       return items;
	}
	
	public static boolean deleteAllServants(Activity activity, DatabaseHelper db_helper){
	    
		String tblName = activity.getResources().getString(tableNameRes);
		
	    SQLiteDatabase db = db_helper.getWritableDatabase(); 
	     
	    // A null where clause deletes every row. The result is true for any number of removed
	    // rows.
	    return db.delete(tblName, null, null) >= 0;             
	}
	 
	// builds one encoded backup line per servant row
	public static ArrayList getServantBackupLines(Activity activity, DatabaseHelper db_helper){
    	
        // Returns null for an empty table. Each line is dr + _id + gt, then for each field N from
        // 0 to 8 the tag lt N gt, the Base64 of its text and nlt N gt, then ndr. Only the first
        // line starts with ltt, the table title and nltt. Example: a table with two rows gives two
        // lines, with the title only in the first.
        ArrayList lines = null;
        ContentValues row;
        Cursor c;
        Integer index = 0;           
 		
 		String tblName = activity.getResources().getString(tableNameRes);
 		String tblTitle = activity.getResources().getString(labelRes);
 		// Only ids are queried here; each row's values come from a separate getServantValues call,
 		// so a table of n rows costs n + 1 queries.
 		String[] fields = new String[]{idColumn};
 		
 		c = db_helper.getReadableDatabase().query(tblName, fields, null, null, null, null, null, null);
 		
 		String lt = activity.getResources().getString(R.string.lt);
 		String nlt = activity.getResources().getString(R.string.nlt);
 		String gt = activity.getResources().getString(R.string.gt);
 		
 		String dr = activity.getResources().getString(R.string.dr);
 		String ndr = activity.getResources().getString(R.string.ndr);		
 		
 		String rowline = activity.getResources().getString(R.string.ltt) + tblTitle + activity.getResources().getString(R.string.nltt);
 		
 		if(c != null){        	
 			if (c.moveToFirst()){            	
 				lines = new ArrayList();
 				Long rowID = c.getLong(c.getColumnIndex(idColumn));                 				
        		
 				rowline += dr + rowID + gt;
    	
 				row = getServantValues(rowID, activity, db_helper);
				RowData rowData = new RowData(rowID, row);
			
				// An empty (null) text column is encoded as "", not as the text "null".
				rowline += lt + 0 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
						activity.getResources().getString(R.string.tc_servant_phonebook_id))) + nlt + 0 + gt;
			
				rowline += lt + 1 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
						activity.getResources().getString(R.string.tc_servant_surname)), "")) + nlt + 1 + gt;
				
				rowline += lt + 2 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
						activity.getResources().getString(R.string.tc_servant_name)), "")) + nlt + 2 + gt;
				
				rowline += lt + 3 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
						activity.getResources().getString(R.string.tc_servant_tel_no)), "")) + nlt + 3 + gt;
				
				rowline += lt + 4 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
						activity.getResources().getString(R.string.tc_servant_email)), "")) + nlt + 4 + gt;

				rowline += lt + 5 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
						activity.getResources().getString(R.string.tc_servant_note)), "")) + nlt + 5 + gt;

				// Integer fields go through "" + value, so an Integer 1 is encoded as the text
				// "1", which importServant parses back with new Integer.
				rowline += lt + 6 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
						activity.getResources().getString(R.string.tc_servant_is_default))) + nlt + 6 + gt;

				rowline += lt + 7 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
						activity.getResources().getString(R.string.tc_servant_available))) + nlt + 7 + gt;
				
				rowline += lt + 8 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
						activity.getResources().getString(R.string.tc_servant_const_id))) + nlt + 8 + gt;
			
				rowline += ndr;
				
				lines.add(index, rowline);
				index++;                
				// Cleared so later lines get no title prefix and don't carry the previous row's
				// text.
				rowline = "";
 							
 				// The loop repeats the first-row encoding; both copies must write the same tags in
 				// the same order that importServant reads them.
 				while(c.moveToNext()){                    
 					rowID = c.getLong(c.getColumnIndex(idColumn));				
 					
 					rowline += dr + rowID + gt;
 					
 					row = getServantValues(rowID, activity, db_helper);
 	 				rowData = new RowData(rowID, row);
 	 				 				 				
 	 				rowline += lt + 0 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
 							activity.getResources().getString(R.string.tc_servant_phonebook_id))) + nlt + 0 + gt;
 	 				
 	 				rowline += lt + 1 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
 	 						activity.getResources().getString(R.string.tc_servant_surname)), "")) + nlt + 1 + gt;
 	 				
 	 				rowline += lt + 2 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
 	 						activity.getResources().getString(R.string.tc_servant_name)), "")) + nlt + 2 + gt;
 	 				
 	 				rowline += lt + 3 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
 	 						activity.getResources().getString(R.string.tc_servant_tel_no)), "")) + nlt + 3 + gt;
 																	
 					rowline += lt + 4 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
 							activity.getResources().getString(R.string.tc_servant_email)), "")) + nlt + 4 + gt;
 						
 					rowline += lt + 5 + gt + BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
 							activity.getResources().getString(R.string.tc_servant_note)), "")) + nlt + 5 + gt;
 					
 					rowline += lt + 6 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
 							activity.getResources().getString(R.string.tc_servant_is_default))) + nlt + 6 + gt;
 	 				
 					rowline += lt + 7 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
 							activity.getResources().getString(R.string.tc_servant_available))) + nlt + 7 + gt;
 					
 					rowline += lt + 8 + gt + BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
 							activity.getResources().getString(R.string.tc_servant_const_id))) + nlt + 8 + gt;
 					
 	 				rowline += ndr;					                     				                    
 	                	              	
 					lines.add(index, rowline);
 					index++;                
 					rowline = "";                      
            	}        
            }
        }
        
        if (c != null)
        	c.close();

       return lines;
    }
	
	/**
	 * Removes the rows whose rdb id is -1, the value resetRdbIds sets on every row.
	 */
	public static void deleteUnsynced(Activity activity, DatabaseHelper db_helper){
		
		String tblName = activity.getResources().getString(tableNameRes);
		String where = activity.getString(R.string.tc_rdb_id) + " = ?";
		String[] whereArgs = new String[]{"-1"};
		
		db_helper.getWritableDatabase().delete(tblName, where, whereArgs);		
	}
	
	/**
	 * Sets rdb id to -1 on every row, since the where clause is null, so each row counts as
	 * unsynced until an update import sets its rdb id again.
	 */
	public static void resetRdbIds(Activity activity, DatabaseHelper db_helper){
		
		String tblName = activity.getResources().getString(tableNameRes);
		String idCol = activity.getString(R.string.tc_rdb_id);

		ContentValues updateValues = new ContentValues();
		updateValues.put(idCol, -1);
		
		db_helper.getWritableDatabase().update(tblName, updateValues, null, null);		
	}

	/*
	 * The methods below read and update servant rows. Each opens its own DatabaseHelper and closes it
	 * before returning.
	 */

	public  static ContentValues getServantValues (Context context,final long id){
      // Opens its own helper and reads six columns of the row with this _id. Unlike the other
      // getServantValues, it returns an empty ContentValues rather than null when the row is
      // missing, and it stores const id and is_default as strings from getString rather than as
      // integers.
      ContentValues values = new ContentValues();
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		final String[] COLUMNS = {
				 "_id"
				,context.getResources().getString(R.string.tc_servant_const_id)
				,context.getResources().getString(R.string.tc_servant_surname)
				,context.getResources().getString(R.string.tc_servant_name)
				,context.getResources().getString(R.string.tc_servant_is_default)
				,context.getResources().getString(R.string.tc_servant_note)
		};
		
		final String WHERE_CLAUSE_FOR_ID = "_id = ?";
        final String[] whereArgs = {""+id};	
	
	    final DatabaseHelper  dbHelper = new DatabaseHelper(context);
	    final SQLiteDatabase  db = dbHelper.getReadableDatabase();
        Cursor cursor;

        cursor = db.query(  TABLE
        					, COLUMNS
        					, WHERE_CLAUSE_FOR_ID 
        					, whereArgs
        					, null, null, null, null); 
      
        if (cursor
     		.moveToFirst()) {
        	
        // _id comes from getInt, so it is stored as an Integer, not a Long.
        values.put("_id"
        		,cursor.getInt(cursor.getColumnIndex("_id")));
        
        values.put(context.getResources().getString(R.string.tc_servant_const_id)
        		, cursor.getString(cursor
        						.getColumnIndex(context.getResources()
        										.getString(R.string.tc_servant_const_id))));
        
        values.put(context.getResources().getString(R.string.tc_servant_surname)
        			, cursor.getString(cursor
        							.getColumnIndex(context.getResources()
        											.getString(R.string.tc_servant_surname))));
        
        values.put(context.getResources().getString(R.string.tc_servant_name)
        		, cursor.getString(cursor
        						.getColumnIndex(context.getResources()
        										.getString(R.string.tc_servant_name))));
        
        values.put(context.getResources().getString(R.string.tc_servant_is_default)
        		,cursor.getString(cursor
        						.getColumnIndex(context.getResources()
        										.getString(R.string.tc_servant_is_default))));
 
        values.put(context.getResources().getString(R.string.tc_servant_note)
                ,cursor.getString(cursor
                        .getColumnIndex(context.getResources()
                                .getString(R.string.tc_servant_note))));

        
        }
        // The cursor and the helper are closed before returning; the ContentValues keeps its own
        // copies of the values read.
        cursor.close();
 
		dbHelper.close();
		  
	      return values;
	}

	/**
	 * Builds a TaggedMap from each servant's _id to its display name "surname name", in no set
	 * order since the query has no ORDER BY. setName records the display name of a default row,
	 * one whose is_default is above zero; if several rows are default, the last one read wins. An
	 * empty table gives an empty map on which setName is never called.
	 */
	public static TaggedMap getServants(Context context) {

		/*--		build id-"full servant name" TaggedMap		  --*/
		
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		final String[] COLUMNS = {
				 "_id"
				,context.getResources().getString(R.string.tc_servant_name)
				,context.getResources().getString(R.string.tc_servant_surname)
				,context.getResources().getString(R.string.tc_servant_is_default)
				,context.getResources().getString(R.string.tc_servant_available)
				,context.getResources().getString(R.string.tc_servant_const_id)
		};
				
	     final DatabaseHelper  dbHelper = new DatabaseHelper(context);
	     final SQLiteDatabase  db = dbHelper.getReadableDatabase();
         Cursor cursor;

         cursor = db.query(  TABLE
				, COLUMNS
				, null
                , null
				, null, null, null, null); 
  
         final TaggedMap servants = new TaggedMap();

         if (cursor.moveToFirst()) {

 
            do {

                   		// Example: surname S and name N give "S N"; a NULL column appears as the
                   		// text "null", because Java string concatenation converts null that way,
                   		// and the trailing + "" adds nothing.
                   		String displayName = cursor
                		   					.getString(cursor
                								.getColumnIndex(context.getResources()
                										.getString(R.string.tc_servant_surname)))
                				         +" "
                				       			+cursor.getString(cursor
                										.getColumnIndex(context.getResources()
                												.getString(R.string.tc_servant_name)))					    		   
                		     				+"" ;
                   		   
                   		 servants.put(cursor
                   				 	.getLong(cursor
                   				 			.getColumnIndex("_id"))	
                   				 		,displayName)
                   				 ;
                   		 
                   		// Any positive is_default counts here, while getDefaultServantId matches
                   		// only 1; a row holding 2 is default here but not there.
                   		if (cursor
                   				.getInt(cursor
                   						.getColumnIndex(context.getResources()
                   								.getString(R.string.tc_servant_is_default))) > 0) {
                   			servants.setName(displayName);
                   		}

              }while (cursor.moveToNext());

         }
         cursor.close();

         dbHelper.close();
        
      return servants;
    }
 
  /**
   * Makes one servant the default in two updates, first clearing is_default on every row, then
   * setting it to 1 on the row with the given _id. The dbHelper2 argument is not used: each step
   * opens and closes its own helper. If the id matches no row, no servant is left as default, and
   * between the two steps none is.
   */
  public static void setDefaultServant(Context context, DatabaseHelper dbHelper2, long selectedServantId)  {
	 
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		final String defColName =context.getResources().getString(R.string.tc_servant_is_default);
		final String[] whereArgs = {""+selectedServantId};	
		
	     DatabaseHelper  dbHelper = new DatabaseHelper(context);
	     SQLiteDatabase  db = dbHelper.getWritableDatabase();
 
      	 ContentValues values = new ContentValues();
      	   	 
      	 values.put(defColName,0); 
      	  
      	 // A null where clause touches every row, so any previous default is cleared.
      	 db.update(TABLE, values,null, null);    
      	 
      	 dbHelper.close();
      	 
      	 dbHelper = new DatabaseHelper(context);
         db = dbHelper.getWritableDatabase();
      	 // values is reused, so it is cleared before holding the new flag.
      	 values.clear();
      	 
      	 values.put(defColName, 1); 
      	 
      	 
      	 db.update(TABLE, values,"_id = ?"
	 							  , whereArgs);    
      	   dbHelper.close();
       }
  
  /**
   * Returns the _id of a row whose is_default is exactly 1, or -1 when there is none. Several such
   * rows can exist after an import, and then which one is returned is not fixed, since the query
   * has no ORDER BY.
   */
  public  static long getDefaultServantId(Context context){
	  long id=-1; 
	    final DatabaseHelper  dbHelper = new DatabaseHelper(context);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
	  
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		final String[] COLUMNS = {
				 "_id" 					 
				,context.getResources().getString(R.string.tc_servant_is_default) 
				,context.getResources().getString(R.string.tc_servant_const_id) 
		}; 
		
		// The column name is written out here instead of read from the tc_servant_is_default
		// resource, so the two must name the same column.
		final String WHERE_CLAUSE_FOR_DEFAULT_ID = "servant_is_default = ?";
        final String[] whereArgs = {"1"};	
		 
        cursor = db.query(  TABLE
        					, COLUMNS
        					, WHERE_CLAUSE_FOR_DEFAULT_ID
        					, whereArgs
        					, null
        					, null
        					, null
        					, null); 
        // _id is read with getInt and widened to long.
        if (cursor.moveToFirst())
        	    id=cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        dbHelper.close();
	 
	  return id;
 }

}
