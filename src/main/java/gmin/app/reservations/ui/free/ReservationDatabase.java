/*
 * Creates the app's SQLite tables, fills new ones with default settings and demo rows, and reads
 * settings back. createDatabase works through the config, servant, user, photo, appointment and
 * to-do tables in that order. For each table it runs a probe query that throws when the table is
 * absent, and only then builds a CREATE TABLE statement from column names held in string resources
 * and inserts seed rows. Servant and customer row ids captured during that pass become foreign
 * values in later tables, so the order of the sections matters. Every method opens its own
 * DatabaseHelper and closes it before returning normally. loadConfig and getConfigValue read the
 * name/value config table and yield an empty set or null when it cannot be read.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Groups schema creation, demo seeding and config lookup around one Context, which supplies both
 * the resource strings naming tables and columns and the DatabaseHelper each method opens.
 */
public class ReservationDatabase {



	/**
	 * Source of resources and of every DatabaseHelper the instance methods open; the static
	 * loadConfig takes its own Context instead.
	 */
	private Context context;

	



	



	/**
	 * Only stores the context; no database is opened until a method runs, so constructing this
	 * object is cheap.
	 */
	public ReservationDatabase(Context context) {
		this.context = context;
	}




	/**
	 * This method loads application config parameters from database
	 * returns Application parameters
	 * 
	 * @param context - Context of activity used to get database handle
	 * @return ContentValues with configuration parameters
	 */
	public static ContentValues loadConfig(Context context){
		// Filled with one entry per config row, keyed by parameter name; it stays empty when the
		// table is absent or the query fails.
		ContentValues cvConfig = new ContentValues();

	    // A fresh helper per call, closed at the end of the method, so callers never hold a
	    // connection from this method.
	    DatabaseHelper dbh = new DatabaseHelper(context);
	    Cursor cursor = null;
	    // Set only after query returns, so the cursor is touched only when it is non-null.
	    boolean okResultSet = false;

	    //prepare query parameters
	    String dbTable = context.getResources().getString(R.string.db_tbl_config);
	    // The projection uses literal column names, while the reads below look up column indexes
	    // through resource strings.
	    String[] dbColumns = new String[]{"cfg_param_name", "cfg_param_value"};
		
	    // Any failure, such as the config table not existing yet before createDatabase has run, is
	    // swallowed and simply leaves the result empty.
	    try{
	    	cursor = dbh.getReadableDatabase().query(dbTable, dbColumns, null, null, null, null, null, null);
	    	okResultSet = true;
	    }
	    catch(Exception e){

	    }
	    // A failed query skips reading and closing, because cursor would still be null here.
	    if(okResultSet){
	    	//results returned
	    	if(cursor.moveToFirst()){
	    		// do/while because moveToFirst already positioned on row one; each row adds name
	    		// to value, and a repeated name would replace the earlier value in the
	    		// ContentValues.
	    		do{
	    			cvConfig.put(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_cfg_param_name))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_cfg_param_value))));
	    		}while(cursor.moveToNext());
	    	}
	    	// Closed inside the guard since a cursor exists only on the success path.
	    	cursor.close();
	    }

		// The helper is closed whether or not the query worked, before handing back the collected
		// values.
		dbh.close();
		// Values are all strings as read from the cursor; callers parse numbers themselves.
		return cvConfig;		
	}

	
	
	/**
	 * This method will insert demo servants into the database
	 * 
	 */
	public boolean seedServants(){

		// Resources come from the application context, so the names and ids do not depend on which
		// activity called this.
		Resources res = this.context.getApplicationContext().getResources();
		// Parallel with servantName: index i pairs a constant id with its display name, so both
		// arrays must keep the same length and order; the loop bound comes from this array.
		int servantSystemId[] = new int[]{
				res.getInteger(R.integer.SERVANT8_CONST_ID),
				res.getInteger(R.integer.SERVANT9_CONST_ID), 
				res.getInteger(R.integer.SERVANT10_CONST_ID), 
				res.getInteger(R.integer.SERVANT11_CONST_ID), 
				res.getInteger(R.integer.SERVANT12_CONST_ID), 
				res.getInteger(R.integer.SERVANT13_CONST_ID), 
				res.getInteger(R.integer.SERVANT14_CONST_ID), 
				res.getInteger(R.integer.SERVANT15_CONST_ID)
				};
		// Display names for the same eight servants, in the same order as the ids above; the name
		// also fills the note column.
		String[] servantName = new String[]{
				res.getString(R.string.test_cu_grp8_name),
				res.getString(R.string.test_cu_grp9_name),
				res.getString(R.string.test_cu_grp10_name),
				res.getString(R.string.test_cu_grp11_name),
				res.getString(R.string.test_cu_grp12_name),
				res.getString(R.string.test_cu_grp13_name),
				res.getString(R.string.test_cu_grp14_name),
				res.getString(R.string.test_cu_grp15_name)
				};

	    // One helper is used for all eight checks and inserts and is closed once after the loop.
	    DatabaseHelper dbh = new DatabaseHelper(this.context);
	    // Table name from resources, shared by the existence query and the insert.
	    String dbTable = res.getString(R.string.db_tbl_servant);

	    // For each demo servant, first count rows with its constant id, then insert only if that
	    // count is not exactly one, so repeated calls do not add it twice.
	    for(int i = 0; i<servantSystemId.length; i++){
	    	// Reset on every pass, so one servant's result cannot decide whether the next is
	    	// inserted.
	    	boolean okResult = false;
		    try{
			    // Only _id is fetched, because only the number of matching rows is used.
			    String[] dbColumns = new String[]{"_id"};
			    // The constant id is matched with a bound argument instead of being written into
			    // the SQL text.
			    String dbWhereClause = res.getString(R.string.tc_servant_const_id)+" = ?";
			    // The int id is turned into a string for the argument array; for an id of 8 the
			    // argument is "8".
			    String[] dbWhereClauseArgs = new String[]{""+servantSystemId[i]};
			    // The probe selects on the constant id column, the same value written into new
			    // rows at the end of the insert block.
			    Cursor cursor = dbh.getReadableDatabase().query(dbTable, dbColumns, dbWhereClause, dbWhereClauseArgs, null, null, null, null);
	
			    // Exactly one matching row means present; zero rows, two or more rows, or an
			    // exception before this line all lead to an insert.
			    okResult = (cursor.getCount() == 1 ? true : false);
			    // Closed on the success path; if the query throws, no cursor exists to close.
			    cursor.close();
		    }
		    catch(Exception e){
		    	
		    }
		    
		    // A missing servant table also lands here, and the insertOrThrow below then throws out
		    // of the method.
		    if(!okResult){
		    	//Servant does not exist, insert values
			    dbh.getWritableDatabase().setVersion(1);
			    // Locale and locking are applied to the writable database before every insert,
			    // repeating what createDatabase does.
			    dbh.getWritableDatabase().setLocale(Locale.getDefault());
			    dbh.getWritableDatabase().setLockingEnabled(true);
		    	// One row per missing servant, built from scratch so no value leaks in from a
		    	// previous pass.
		    	ContentValues cvUgroup = new ContentValues();
				cvUgroup.clear();
				// -1 phonebook id stored for every seeded servant.
				cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
				cvUgroup.put(res.getString(R.string.tc_servant_name), servantName[i]);
				cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
				// The loop index is appended to a fixed prefix, so the eight seeded rows get phone
				// numbers ending in 0 through 7.
				cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+60234532"+i);
				cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
				cvUgroup.put(res.getString(R.string.tc_servant_note), servantName[i]);
				// Seeded servants are marked not default (0) and available (1).
				cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
				cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
				// Storing the constant id is what lets the probe above find this row on the next
				// call.
				cvUgroup.put(res.getString(R.string.tc_servant_const_id), servantSystemId[i]);
				// Insert errors are not caught here and propagate to the caller.
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);		    	
		    }

	    }
	    
		
	    // Closed once after all eight servants are handled.
	    dbh.close();		
		
		// Always returns true when it finishes; failures surface only as exceptions from the
		// inserts.
		return true;
	}
	
	
	/**
	 * This method creates initial system database in case that database does not exist
	 * Also, it creates default Appointment and Customer entries
	 * 
	 * @param language String with default language
	 * @return always true
	 */
	public boolean createDatabase(String language){
		// Row ids of the first three seeded servants; they stay 0L unless the servant table is
		// created in this same call, and they are later written into customer and appointment
		// rows.
		long ugroupIdServant1 = 0L;
		long ugroupIdServant2 = 0L;
		long ugroupIdServant3 = 0L;
	    // Row ids of the three seeded customers, 0L unless the user table is created in this call;
	    // appointment rows use them as their user id.
	    long cuId1 = 0L;
	    long cuId2 = 0L;
	    long cuId3 = 0L;

	    // Application resources supply every table name, column name and seed value below.
	    Resources res = this.context.getApplicationContext().getResources();
	    // One helper serves the whole method and is closed just before the final return.
	    DatabaseHelper dbh = new DatabaseHelper(this.context);
	    
	    // The same _id-only projection is reused by every table probe below.
	    String[] dbColumns = new String[]{"_id"};
	    // The first probe targets the config table; dbTable is reassigned at the start of each
	    // later section.
	    String dbTable = this.context.getResources().getString(R.string.db_tbl_config);
	    // Empty strings here are treated by the Android query builder as absent clauses, so the
	    // probe reads the whole config table with no limit.
	    String dbWhereClause = "";
	    String[] dbWhereClauseArgs = new String[]{};
	    String dbGroupBy = "";
	    String dbHaving = "";
	    String dbOrderBy = "";
	    String dbLimit = "";

		// True unless the probe throws; false triggers table creation.
		boolean okResult = true;
		//******************************************************************
		//Create config table
		try{
	    	// The cursor is closed at once: only whether the query throws matters, which SQLite
	    	// does for an unknown table.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, dbWhereClause, dbWhereClauseArgs, dbGroupBy, dbHaving, dbOrderBy, dbLimit).close();
	    }
	    catch(Exception e){
	    	// Any exception counts as the table being absent.
	    	okResult = false;
	    }

	    // Defaults are written only when the table had to be created, so existing settings are
	    // never overwritten.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_config);
	    	// Builds "CREATE TABLE <config>(<name> TEXT PRIMARY KEY,<value> TEXT )" from resource
	    	// column names.
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	// The primary key on the name column means each parameter can exist once, and
	    	// insertOrThrow would throw on a second row with the same name.
	    	dbSqlQuery.append(dbTable).append("(").append(res.getString(R.string.tc_cfg_param_name)).append(" TEXT PRIMARY KEY");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_cfg_param_value)).append(" TEXT )");
			// Reused to record whether the CREATE statement succeeded.
			okResult = true;
			try{
				// Executed directly as built, since resource strings provide every identifier.
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
				// If creation fails, no default rows are attempted.
				okResult = false;
			}
			
			// insert db with default values
			if(okResult){
			    //Set DB version, locale and locking
			    dbh.getWritableDatabase().setVersion(1);
			    // Version, locale and locking are set once before the default config rows go in.
			    dbh.getWritableDatabase().setLocale(Locale.getDefault());
			    dbh.getWritableDatabase().setLockingEnabled(true);
		    	// Each block clears this reused object, puts exactly one name and one value, and
		    	// inserts one row.
		    	ContentValues cvAppConfig = new ContentValues();
				cvAppConfig.clear();
				// Stores seven comma-separated numbers as one text value; readers must split on
				// commas.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_show_days));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "1,2,3,4,5,6,7");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_time_slot_size));
				// Stored as text "30"; loadConfig and getConfigValue return it unparsed.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "30");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_keep_days));
				// A word value, not a number, unlike the other sizing settings.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "WEEK");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_show_from_hour));
				// Start and end hours are stored as "HH:mm" text.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "10:00");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_show_to_hour));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "19:00");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_use_as_label));
				// Put as an Integer; the TEXT affinity of the value column makes SQLite store it
				// as text, matching the explicit conversion used further down.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), res.getInteger(R.integer.OPT_LABEL_USE_TITLE));
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				// language must be non-null; anything shorter than two characters, such as "" or
				// "e", becomes "en", while "de" is kept as given.
				language = (language.length() < 2 ? "en" : language);
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_language));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), language);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_sms_sign));
				// Fixed default signature text for this setting.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "Android Application");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_calendar_layout_type));
				// The integer resource is turned into a string before storing, so the value column
				// holds its decimal text.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), ""+res.getInteger(R.integer.CALENDAR_LAYOUT_TYPE_SINGLE_COLUMN_PER_DAY));
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_view_days));
				// Stored as the text "7".
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "7");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_lastSyncTs));
				// "-1" is stored as the initial value for this timestamp setting.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "-1");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_dev1));
				// Both of these settings start as empty strings.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_dev2));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value), "");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_useGsm));
				// The stored flag is "Y" or "N" depending on what CallReceiver.hasTelephony
				// reports for this context.
				if(CallReceiver.hasTelephony(this.context)){
					//telephony supported
					cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	"Y");
				}
				else{
					//no telephony supported
					cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	"N");
				}
				// Inserted after the branch so exactly one useGsm row is written either way.
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
				
				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.app_cfg_param_bcp_path));
				// Absolute external storage path joined with the folder name from resources by a
				// single "/".
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+res.getString(R.string.app_defaultFilesDirName));
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);

				//Create default folder if does not exist
			    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+res.getString(R.string.app_defaultFilesDirName));
			    // mkdirs is tried whenever the path is not an existing directory; its boolean
			    // result is ignored and exceptions are swallowed, so a folder that cannot be made
			    // does not stop initialisation.
			    if(dir == null || !dir.isDirectory()){
				    try{
				    	dir.mkdirs();
				    }
				    catch(Exception e){
				    }
			    }
			    

				cvAppConfig.clear();
				// Tone name and tone URI both start empty.
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.appCfg_rmdToneName));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	"");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.appCfg_rmdToneUriStr));
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	"");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);

				cvAppConfig.clear();
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_name), res.getString(R.string.appCfg_rmdVolume));
				// Volume setting defaults to the text "5".
				cvAppConfig.put(res.getString(R.string.tc_cfg_param_value),	"5");
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppConfig);
			}
	    }

		//******************************************************************
		//Create servant table
	    dbTable = res.getString(R.string.db_tbl_servant);
	    // Reset before probing the servant table, so the config section's result does not carry
	    // over.
	    okResult = true;
		
		try{
	    	// Limit "1" keeps the probe to at most one row; the other empty clauses are treated as
	    	// absent.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, "", new String[]{}, "", "", "", "1").close();
	    }
	    catch(Exception e){
	    	okResult = false;
	    }

	    // When the table already exists, the else branch runs seedServants instead, which adds
	    // only the demo servants it cannot find and leaves the captured ids at 0L.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_servant);
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	// _id is an autoincrement key, so each insertOrThrow below returns the new row id used
	    	// later as a servant reference.
	    	dbSqlQuery.append(dbTable).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_phonebook_id)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_name)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_surname)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_tel_no)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_email)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_note)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_is_default)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_available)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_servant_const_id)).append(" INTEGER");
	    	// The last column defaults to -1, so rows inserted without it, like all seeds here,
	    	// carry -1.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rdb_id)).append(" INTEGER DEFAULT -1 )");
			// A failed CREATE is swallowed and seeding still runs; if the table truly does not
			// exist, the first insertOrThrow throws out of the method.
			try{
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
			}
			
			// insert db with default values
		    //Set DB version, locale and locking
		    dbh.getWritableDatabase().setVersion(1);
		    // Applied before the fifteen servant inserts.
		    dbh.getWritableDatabase().setLocale(Locale.getDefault());
		    dbh.getWritableDatabase().setLockingEnabled(true);

	    	// Fifteen servants are seeded, one per constant id from SERVANT1 to SERVANT15, each
	    	// using the same reused object.
	    	ContentValues cvUgroup = new ContentValues();
			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp1_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+28606606606");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp1_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT1_CONST_ID));
			// The returned row id of servant 1 becomes the group id of customer 1 and the servant
			// id of several demo appointments.
			ugroupIdServant1 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp2_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+88607607607");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp2_name));
			// Servant 2 is the only seed marked default (1) and also the only one marked
			// unavailable (0).
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT2_CONST_ID));
			// Kept for customer 2 and for the appointments assigned to servant 2.
			ugroupIdServant2 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);
			
			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp3_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68608608608");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp3_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT3_CONST_ID));
			// Kept for customer 3 and for the appointments assigned to servant 3.
			ugroupIdServant3 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp4_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68609609609");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp4_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT4_CONST_ID));
			// From servant 4 onward the returned ids are not kept; nothing later refers to them.
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp5_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68609609609");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp5_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT5_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp6_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68609609609");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp6_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT6_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp7_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68609609609");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp7_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT7_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);
			
			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp8_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68608608608");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp8_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT8_CONST_ID));
			// Servants 8 to 15 carry the same constant ids that seedServants checks, so a later
			// seedServants call finds them and inserts nothing.
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp9_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+69609609609");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp9_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT9_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);
			
			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp10_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610610610");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp10_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT10_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp11_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610611611");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp11_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT11_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp12_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610612612");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp12_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT12_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp13_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610613613");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp13_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT13_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);

			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp14_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610614614");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp14_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT14_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);
			
			cvUgroup.clear();
			cvUgroup.put(res.getString(R.string.tc_servant_phonebook_id), -1);
			cvUgroup.put(res.getString(R.string.tc_servant_name), res.getString(R.string.test_cu_grp15_name));
			cvUgroup.put(res.getString(R.string.tc_servant_surname), "");
			cvUgroup.put(res.getString(R.string.tc_servant_tel_no), "+68610615615");
			cvUgroup.put(res.getString(R.string.tc_servant_email), "ema@ema.com");
			cvUgroup.put(res.getString(R.string.tc_servant_note), res.getString(R.string.test_cu_grp15_name));
			cvUgroup.put(res.getString(R.string.tc_servant_is_default), 0);
			cvUgroup.put(res.getString(R.string.tc_servant_available), 1);
			cvUgroup.put(res.getString(R.string.tc_servant_const_id), res.getInteger(R.integer.SERVANT15_CONST_ID));
			dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvUgroup);
		}
	    else{
	    	//Table exists, add any missing demo servants
	    	this.seedServants();
	    }

		//******************************************************************
		//Create User table
	    dbTable = res.getString(R.string.db_tbl_user);
	    // Reset before probing the user table.
	    okResult = true;
		
		try{
	    	// Same one-row existence probe as for servants.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, "", new String[]{}, "", "", "", "1").close();
	    }
	    catch(Exception e){
	    	okResult = false;
	    }

	    // Customers are seeded only when the user table is created in this call.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_user);
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	dbSqlQuery.append(dbTable).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
	    	// The group id column receives a servant row id captured above.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_group_id)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_phonebook_id)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_name)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_surname)).append(" TEXT");
	    	dbSqlQuery.append(", ").append(res.getString(R.string.tc_user_tel_no)).append(" TEXT");
	    	dbSqlQuery.append(", ").append(res.getString(R.string.tc_user_email)).append(" TEXT");
	    	// Address defaults to an empty string for rows that omit it.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_address)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_user_note)).append(" TEXT");
	    	// Same -1 default column as in the servant table.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rdb_id)).append(" INTEGER DEFAULT -1 )");
			try{
				// CREATE errors are swallowed; the inserts below then throw if the table is
				// absent.
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
			}
			
			// insert db with default values
		    //Set DB version, locale and locking
		    dbh.getWritableDatabase().setVersion(1);
		    // Applied before the three customer inserts.
		    dbh.getWritableDatabase().setLocale(Locale.getDefault());
		    dbh.getWritableDatabase().setLockingEnabled(true);
			
	    	// Three demo customers, each linked through its group id to one of the first three
	    	// servants, in order.
	    	ContentValues cvCustomer = new ContentValues();
			cvCustomer.clear();
			// 0L here when the servant table already existed before this call.
			cvCustomer.put(res.getString(R.string.tc_user_group_id), ugroupIdServant1);
			cvCustomer.put(res.getString(R.string.tc_user_phonebook_id), -1);
			cvCustomer.put(res.getString(R.string.tc_user_name), res.getString(R.string.test_customer1_surname));
			cvCustomer.put(res.getString(R.string.tc_user_surname), res.getString(R.string.test_customer1_name));
			cvCustomer.put(res.getString(R.string.tc_user_tel_no), "+41601601601");
			cvCustomer.put(res.getString(R.string.tc_user_email), "ema@ema1.com");
			// The shared address text gets suffix "_1", "_2" or "_3" so each customer's address
			// differs.
			cvCustomer.put(res.getString(R.string.tc_user_address), res.getString(R.string.text_address)+"_1");
			cvCustomer.put(res.getString(R.string.tc_user_note), res.getString(R.string.test_customer1_note));
			// Captured as the user id for the demo appointments of customer 1.
			cuId1 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvCustomer);

			cvCustomer.clear();
			cvCustomer.put(res.getString(R.string.tc_user_group_id), ugroupIdServant2);
			cvCustomer.put(res.getString(R.string.tc_user_phonebook_id), -1);
			cvCustomer.put(res.getString(R.string.tc_user_name), res.getString(R.string.test_customer2_surname));
			cvCustomer.put(res.getString(R.string.tc_user_surname), res.getString(R.string.test_customer2_name));
			cvCustomer.put(res.getString(R.string.tc_user_tel_no), "+42602602602");
			cvCustomer.put(res.getString(R.string.tc_user_email), "ema@ema2.com");
			cvCustomer.put(res.getString(R.string.tc_user_address), res.getString(R.string.text_address)+"_2");
			cvCustomer.put(res.getString(R.string.tc_user_note), res.getString(R.string.test_customer2_note));
			// Captured for customer 2's appointments.
			cuId2 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvCustomer);

			cvCustomer.clear();
			cvCustomer.put(res.getString(R.string.tc_user_group_id), ugroupIdServant3);
			cvCustomer.put(res.getString(R.string.tc_user_phonebook_id), -1);
			cvCustomer.put(res.getString(R.string.tc_user_name), res.getString(R.string.test_customer3_surname));
			cvCustomer.put(res.getString(R.string.tc_user_surname), res.getString(R.string.test_customer3_name));
			cvCustomer.put(res.getString(R.string.tc_user_tel_no), "+43603603603");
			cvCustomer.put(res.getString(R.string.tc_user_email), "ema@ema3.com");
			cvCustomer.put(res.getString(R.string.tc_user_address), res.getString(R.string.text_address)+"_3");
			cvCustomer.put(res.getString(R.string.tc_user_note), res.getString(R.string.test_customer3_note));
			// Captured for customer 3's appointments.
			cuId3 = dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvCustomer);
		}


		//******************************************************************
		//Create Picture table
	    dbTable = res.getString(R.string.db_tbl_cuphoto);
		
	    // Reset before probing the photo table.
	    okResult = true;
		try{
	    	// Same one-row existence probe.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, "", new String[]{}, "", "", "", "1").close();
	    }
	    catch(Exception e){
	    	okResult = false;
	    }

	    // The photo table is created empty; no seed rows follow.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_cuphoto);
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	dbSqlQuery.append(dbTable).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
	    	// The customer id column defaults to -1 and the text columns to empty strings, so a
	    	// row inserted with few values is still fully filled.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_cuphoto_cuId)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_cuphoto_fname)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_cuphoto_title)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_cuphoto_descr)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rdb_id)).append(" INTEGER DEFAULT -1 )");
			try{
				// Errors from CREATE are swallowed, like the other sections.
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
			}
	    }
	    
	    

		//******************************************************************
		//Create Appointment table
	    dbTable = res.getString(R.string.db_tbl_appointment);
	    // Reset before probing the appointment table.
	    okResult = true;
		
		try{
	    	// Same one-row existence probe.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, "", new String[]{}, "", "", "", "1").close();
	    }
	    catch(Exception e){
	    	okResult = false;
	    }

	    // Demo appointments are added only when this table is created in this call.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_appointment);
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	dbSqlQuery.append(dbTable).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
	    	// The repeat-mode default is the DONT_REPEAT_CONST_ID integer written straight into
	    	// the SQL text, so rows that omit the column get that value.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_repeat_mode)).append(" INTEGER DEFAULT ").append(res.getInteger(R.integer.DONT_REPEAT_CONST_ID));
	    	// Sequence id defaults to -1.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_seq_id)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_seq_to_date)).append(" DATE DEFAULT 'NULL'");
	    	// Year, month, day, hour and minute are stored as separate integers rather than one
	    	// timestamp.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_year)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_month)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_day)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_hour)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_minute)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_duration)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_user_id)).append(" INTEGER references _id(").append(res.getString(R.string.db_tbl_user)).append(")");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_state)).append(" INTEGER");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_title)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_note)).append(" TEXT");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_appointment_servant_id)).append(" INTEGER");
	    	// The last four numeric columns default to -1, and the progress note to an empty
	    	// string.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rdb_id)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_reminder_minutes)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_reminder_mode)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_sms_reminder_mode)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rsv_progress_note)).append(" TEXT DEFAULT '' )");
			try{
				// Errors are swallowed; if the table is absent, the first insertOrThrow below
				// throws.
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
			}
			
			// insert db with default values
			int titleCounter = 0;
	    	// One object is reused for all forty demo rows, cleared before each.
	    	ContentValues cvAppointment = new ContentValues();
	    	// Seeding starts from the current date and time of the device.
	    	Calendar today = Calendar.getInstance();
	    	
			// Five days, each getting eight appointments; Calendar.add rolls over month ends, so
			// starting on day 30 of a 31-day month gives days 30, 31, 1, 2, 3 with the month
			// advanced.
			for(int i = 0; i<5; i++, today.add(Calendar.DAY_OF_MONTH, 1)){
			    //Set DB version, locale and locking
			    dbh.getWritableDatabase().setVersion(1);
			    // Version, locale and locking are set again at the start of each day's inserts.
			    dbh.getWritableDatabase().setLocale(Locale.getDefault());
			    dbh.getWritableDatabase().setLockingEnabled(true);

				// Only this first row of each day sets repeat mode and sequence end date; the
				// other seven rely on the column defaults.
				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_repeat_mode), res.getInteger(R.integer.DONT_REPEAT_CONST_ID));
				cvAppointment.put(res.getString(R.string.tc_appointment_seq_to_date),"2013-07-01");
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, so January is stored as 0; code reading these rows
				// must use the same convention.
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				// Hours shift by the day index: for i = 0 the eight rows start at 11:00, 12:00,
				// 12:00, 14:00, 14:30, 15:30, 16:00 and 16:00; for i = 4 each is four hours later.
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+11);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				// A fixed 30 here, where most later rows take their duration from the
				// RESERV_DURATIONS array.
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),30);
				// 0L when the user table existed before this call.
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId1);
				// Every seeded appointment gets the APPOINTMENT_STATE_OK state.
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				// titleCounter grows by one per row, eight per day, so the forty titles end in 0
				// through 39.
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment1_note));
				// 0L when the servant table existed before this call.
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant1);
				// Only this row sets reminder mode to 1; the others keep the -1 default.
				cvAppointment.put(res.getString(R.string.tc_reminder_mode), 1);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);

				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+12);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				// Index 1 of RESERV_DURATIONS; index 3 is used further down, so the array must
				// have at least four entries or this throws.
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[1]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId2);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment2_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant2);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);
				
				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+12);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				// A fixed 180 instead of an array entry.
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),180);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId3);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment3_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant3);
				// This row and the one before both start at i+12:00 on the same day, for different
				// customers and servants.
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);
				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+14);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[1]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId2);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment4_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant2);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);

				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+14);
				// Minute 30 makes this row start half an hour after the previous one.
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),30);
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[1]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId1);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment5_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant1);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);

				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+15);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),30);
				// Duration taken from index 3 of the same array.
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[3]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId1);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment6_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant3);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);
				
				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				// The last two rows of each day both start at i+16:00.
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+16);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[1]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId2);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment7_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant2);
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);
				
				

				cvAppointment.clear();
				cvAppointment.put(res.getString(R.string.tc_appointment_year),today.get(Calendar.YEAR));
				cvAppointment.put(res.getString(R.string.tc_appointment_month),today.get(Calendar.MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_day),today.get(Calendar.DAY_OF_MONTH));
				cvAppointment.put(res.getString(R.string.tc_appointment_hour),i+16);
				cvAppointment.put(res.getString(R.string.tc_appointment_minute),0);
				cvAppointment.put(res.getString(R.string.tc_appointment_duration),res.getIntArray(R.array.RESERV_DURATIONS)[1]);
				cvAppointment.put(res.getString(R.string.tc_appointment_user_id),cuId3);
				cvAppointment.put(res.getString(R.string.tc_appointment_state),res.getInteger(R.integer.APPOINTMENT_STATE_OK));
				cvAppointment.put(res.getString(R.string.tc_appointment_title), res.getString(R.string.text_appoitment_title)+(titleCounter++));
				cvAppointment.put(res.getString(R.string.tc_appointment_note), res.getString(R.string.test_appointment8_note));
				cvAppointment.put(res.getString(R.string.tc_appointment_servant_id), ugroupIdServant1);
				// After the fifth day the loop ends with forty rows inserted.
				dbh.getWritableDatabase().insertOrThrow(dbTable, null, cvAppointment);
			}
	    }

		//******************************************************************
		//Create ToDoTask table
	    dbTable = res.getString(R.string.db_tbl_todotask);
	    // Reset before probing the to-do table.
	    okResult = true;
		try{
	    	// Same one-row existence probe.
	    	dbh.getWritableDatabase().query(dbTable, dbColumns, "", new String[]{}, "", "", "", "1").close();
	    }
	    catch(Exception e){
	    	okResult = false;
	    }

	    // The to-do table is created empty; no seed rows follow.
	    if(!okResult){
	    	//Table does not exist, create it
	    	dbTable = res.getString(R.string.db_tbl_todotask);
	    	StringBuilder dbSqlQuery = new StringBuilder("CREATE TABLE ");
	    	dbSqlQuery.append(dbTable).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
	    	// Timestamp-like columns are declared DATE but default to -1.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_due_ts)).append(" DATE DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_rsv_id)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_subitem_id)).append(" INTEGER DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_subitem_type)).append(" INTEGER DEFAULT -1");
	    	// The done flag defaults to 0.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_done)).append(" INTEGER DEFAULT 0");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_done_ts)).append(" DATE DEFAULT -1");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_title)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_desc)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_todotask_progress)).append(" TEXT DEFAULT ''");
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_create_ts)).append(" DATE DEFAULT -1");
	    	// Same -1 default column as in the other tables.
	    	dbSqlQuery.append(",").append(res.getString(R.string.tc_rdb_id)).append(" INTEGER DEFAULT -1 )");
			try{
				// CREATE errors are swallowed, like every section above.
				dbh.getWritableDatabase().execSQL(dbSqlQuery.toString());
			}
			catch(Exception e){
			}
			
	    }
		//******************************************************************
	    dbh.close();		

		// Always true when it gets here; insert failures leave the method as exceptions instead.
		return true;
	}


	/**
	 * This method returns application setting for configuration parameter
	 * @param parName String with parameter name to be found
	 * @return String of value for parName
	 */
	public String getConfigValue(String parName){
		// Stays null when no row matches or the query fails.
		String result = null;
	    // A fresh helper per lookup, closed before returning.
	    DatabaseHelper dbh = new DatabaseHelper(this.context);

		//******************************************************************
	    String[] clms = new String[] {context.getResources().getString(R.string.tc_cfg_param_name), context.getResources().getString(R.string.tc_cfg_param_value)};
	    // context.getString reads the same resource as getResources().getString.
	    String whereClause = context.getString(R.string.tc_cfg_param_name)+" = ?";
	    // parName is bound as an argument, so its text is never parsed as SQL.
	    String[] whereClauseArgs = new String[] {parName};
	    String dbTable = context.getResources().getString(R.string.db_tbl_config);
	    String dbGroupBy = null;
	    String dbHaving = null;
	    String dbOrderBy = null;
	    String dbLimit = null;
	    Cursor c = null;
	    
		// Any exception, such as the config table not existing yet, leaves result null.
		try{
			// All grouping, ordering and limit clauses are null, so every matching row is
			// returned.
			c = dbh.getReadableDatabase().query(dbTable, clms,
					whereClause,  
					whereClauseArgs, 
					dbGroupBy,
					dbHaving,
					dbOrderBy,
					dbLimit
					);
			// The name column is the primary key, so at most one row matches and only the first is
			// read.
			if(c.moveToFirst()){
		    	// Values come back as stored text, for example "30" for the time slot size.
		    	result = c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_cfg_param_value)));
			}
	    }
	    catch(Exception e){
	    	
	    }

		// c is null only when query itself threw, so the close happens only when a cursor was
		// returned.
		if(c != null){
			c.close();
		}
	    // The helper is closed after the cursor on every path.
	    dbh.close();
	    
		// Callers must handle null for unknown names or an unreadable table.
		return result;
	}

	
	

}
