package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and updates servant rows. Each method opens its own DatabaseHelper and closes it before
 * returning.
 */
public class ServantDao2 {
 
   
	/**
	 * Returns the servant row with this _id as ContentValues keyed by column name. An id with no
	 * row gives empty values.
	 */
	public  static ContentValues getServantValues (Context context,final long id){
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
        // The id is bound as text, so id 42 becomes "42" for the ? placeholder.
        final String[] whereArgs = {""+id};	
	
	    final DatabaseHelper  dbHelper = new DatabaseHelper(context);
	    final SQLiteDatabase  db = dbHelper.getReadableDatabase();
        Cursor cursor;

        cursor = db.query(  TABLE
        					, COLUMNS
        					, WHERE_CLAUSE_FOR_ID 
        					, whereArgs
        					, null, null, null, null); 
      
        // Only the first matching row is read.
        if (cursor
     		.moveToFirst()) {
        	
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
        
        // The default flag is copied as a string here, while getServants reads it as an int.
        values.put(context.getResources().getString(R.string.tc_servant_is_default)
        		,cursor.getString(cursor
        						.getColumnIndex(context.getResources()
        										.getString(R.string.tc_servant_is_default))));
 
        values.put(context.getResources().getString(R.string.tc_servant_note)
                ,cursor.getString(cursor
                        .getColumnIndex(context.getResources()
                                .getString(R.string.tc_servant_note))));

        
        }
        cursor.close();
 
		dbHelper.close();
		  
	      return values;
	}

	/**
	 * Maps each servant _id to "surname name". A servant flagged as default sets the map's name;
	 * if several are flagged, the last one read wins.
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
		final String[] allArgs = {"*"};
				
	     final DatabaseHelper  dbHelper = new DatabaseHelper(context);
	     final SQLiteDatabase  db = dbHelper.getReadableDatabase();
         Cursor cursor;

         // No selection is given, so every servant row comes back, unavailable ones included.
         cursor = db.query(  TABLE
				, COLUMNS
				, null
                , null
				, null, null, null, null); 
  
         final TaggedMap mUniV = new TaggedMap();

         if (cursor.moveToFirst()) {

                 Long selBranch=new Long(0);
 
            do {

                   		// Display text is the surname, one space, then the name: surname X and
                   		// name Y give "X Y".
                   		String dispN = cursor
                		   					.getString(cursor
                								.getColumnIndex(context.getResources()
                										.getString(R.string.tc_servant_surname)))
                				         +" "
                				       			+cursor.getString(cursor
                										.getColumnIndex(context.getResources()
                												.getString(R.string.tc_servant_name)))					    		   
                		     				+"" ;
                   		   
                   		 mUniV.put(cursor
                   				 	.getLong(cursor
                   				 			.getColumnIndex("_id"))	
                   				 		,dispN)
                   				 ;
                   		 
                   		// Any positive flag counts as default, not only 1.
                   		if (cursor
                   				.getInt(cursor
                   						.getColumnIndex(context.getResources()
                   								.getString(R.string.tc_servant_is_default))) > 0) {
                   			mUniV.setName(dispN);
                   		}

              }while (cursor.moveToNext());

         }
         cursor.close();

         dbHelper.close();
        
      return mUniV;
    }
 
  /**
   * Makes the given servant the only default: first clears the flag on every row, then sets it on
   * this id.
   */
  public static void setDefaultServant(Context context, DatabaseHelper dbHelper2, long selectedServantId)  {
	 
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		final String defColName =context.getResources().getString(R.string.tc_servant_is_default);
		final String[] whereArgs = {""+selectedServantId};	
		
	     DatabaseHelper  dbHelper = new DatabaseHelper(context);
	     SQLiteDatabase  db = dbHelper.getWritableDatabase();
 
      	 ContentValues values = new ContentValues();
      	   	 
      	 // Clearing first leaves at most one default row. Doing it the other way round would leave
      	 // no row flagged.
      	 values.put(defColName,0); 
      	  
      	 // A null where clause updates every row.
      	 final int branchesUpdated=db.update(TABLE, values,null, null);    
      	 
      	 dbHelper.close();
      	 
      	 // The two updates run separately, without a shared transaction, so between them no row is
      	 // flagged default.
      	 dbHelper = new DatabaseHelper(context);
         db = dbHelper.getWritableDatabase();
      	 values.clear();
      	 
      	 values.put(defColName, 1); 
      	 
      	 
      	 // An id with no matching row leaves every servant without the default flag.
      	 db.update(TABLE, values,"_id = ?"
	 							  , whereArgs);    
      	   dbHelper.close();
       }
  
  /**
   * Returns the _id of a default servant, or -1 when none is flagged.
   */
  public  static long getDefaultServantId(Context context){
	  long id=-1; 
	    final DatabaseHelper  dbHelper = new DatabaseHelper(context);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
	  
		final String TABLE = context.getResources().getString(R.string.db_tbl_servant);
		 context.getResources().getString(R.string.tc_servant_is_default);
		final String[] COLUMNS = {
				 "_id" 					 
				,context.getResources().getString(R.string.tc_servant_is_default) 
				,context.getResources().getString(R.string.tc_servant_const_id) 
		}; 
		
		// The column name is written out here rather than read from the tc_servant_is_default
		// resource, so the two must match.
		final String WHERE_CLAUSE_FOR_DEFAULT_ID = "servant_is_default = ?";
        // Matches only the exact value 1, which is what setDefaultServant writes.
        final String[] whereArgs = {"1"};	
		 
        cursor = db.query(  TABLE
        					, COLUMNS
        					, WHERE_CLAUSE_FOR_DEFAULT_ID
        					, whereArgs
        					, null
        					, null
        					, null
        					, null); 
        // If several rows are flagged, whichever the query returns first is used.
        if (cursor.moveToFirst())
        	    id=cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        dbHelper.close();
	 
	  return id;
 }
 

}
