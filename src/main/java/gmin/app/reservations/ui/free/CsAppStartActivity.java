package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This activity shows the version of the application and initiates DB schema upgrades, if there are any.
 */
public class CsAppStartActivity extends Activity {
	ReservationDatabase reservationDb = null;
	DatabaseHelper dbHelper = null;
	int counter = 0;
	Runnable startTask = null;
	Thread startThread = null;
	String startLang = null;// startup language code passed with the starting intent

	/* ui */
	Activity context = null;

	public CsAppStartActivity() {
		super();
		this.context = this;
	}

	/**
	 * Update a row in table.
	 * 
	 * @param tableName
	 *            the table
	 * @param updateColumn
	 *            the column which is checked for the row identifier and updated with the new value
	 * @param findColumnValue
	 *            the value of the column which identifies the rows to update
	 * @param newStringValue
	 *            the new String value to update the column with
	 * @param newIntValue
	 *            the new Integer value to update the column with
	 * @param newLongValue
	 *            the new Long value to update the column with
	 */
	private void updateColumn(String tableName, String updateColumn, String findColumnValue, String newStringValue,
							  Integer newIntValue, Long newLongValue) {
		// Only one value is written: a non-null string wins over an int, and an int wins over a
		// long. If all three are null, the update gets no values.
		String selection = updateColumn + " = ? ";
		String[] selectionArgs = { findColumnValue };
		ContentValues values = new ContentValues();
		if (newStringValue != null) {
			values.put(updateColumn, newStringValue);
		} else {
			if (newIntValue != null) {
				values.put(updateColumn, newIntValue);
			} else {
				if (newLongValue != null) {
					values.put(updateColumn, newLongValue);
				}
			}
		}

		dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
	}

	/**
	 * Create the table if a single row can't be read from it.
	 * @param tableName
	 *            the name of the table in database
	 * @param sqlCreateStatement
	 *            the statement of table creation
	 * @return true if table exists or was created
	 */
	private boolean createTableIfMissing(String tableName, final String sqlCreateStatement) {
		boolean result = true;
		String sortOrder = "";
		String[] selectionArgs = {};
		boolean tblOk = true;
		try {
			String[] projection = { BaseColumns._ID };
			String selection = "";
			// Any failure of this one-row probe is taken to mean the table is missing; the probe
			// cannot tell that apart from other query errors.
			Cursor cursor = dbHelper.getWritableDatabase().query(tableName, projection, selection, selectionArgs, "", "", sortOrder, "1");
			cursor.close();
		} catch (Exception e) {
			tblOk = false;
		}

		if (!tblOk) {
			result = false;

			try {
				// If the create statement also fails, the error is dropped and the method returns
				// false.
				dbHelper.getWritableDatabase().execSQL(sqlCreateStatement);
				result = true;
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * Test if column exists in table and if not then create.
	 * @param tableName
	 *            the name of the table in database
	 * @param columnName
	 *            the name of the column in the table
	 * @param columnType
	 *            the SQL type
	 * @param defValue
	 *            the default value
	 * @return always true
	 */
	private boolean addColumnIfMissing(String tableName, String columnName, String columnType, String defValue) {
		// check if the existing table has the column
		SQLiteDatabase myDb = dbHelper.getReadableDatabase();
		// The table name is put straight into the SQL text, so it must be a plain identifier. Each
		// result row describes one column, and index 1 holds the column name.
		String sql = "PRAGMA table_info(" + tableName + ")";
		// read info
		Cursor cursor = myDb.rawQuery(sql, null);
		boolean addColumn = false;
		// one row per table column, go to first row and check table structure
		if (cursor.moveToFirst()) {
			addColumn = true;
			do {
				String colName = cursor.getString(1);
				if (colName.equals(columnName)) {
					addColumn = false;
					break;
				}

			} while (cursor.moveToNext()); // next row
		}

		if (addColumn) {
			myDb = dbHelper.getWritableDatabase();
			// The default also fills the new column in existing rows. It is SQL text, so string
			// defaults must keep their quotes, as in "''".
			String SQL_ADD = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defValue;
			myDb.execSQL(SQL_ADD);
		}
		cursor.close();

		return true;
	}

	/**
	 * Check if configuration parameter exists and if not then create a new one with default value
	 * 
	 * @param paramName
	 *            the parameter name to check for existence
	 * @param defValue
	 *            the param value if parameter is missing
	 * @return true if parameter is in place
	 *  
	 */
	private boolean insertConfigIfMissing(String paramName, String defValue){
		// The whole config is reloaded on each call. Only a missing key is inserted, so a value
		// the user already saved is never overwritten by the default.
		ContentValues values = ReservationDatabase.loadConfig(context);
		if (!values.containsKey(paramName)) {
			// save new config parameter
			String tableName = getResources().getString(R.string.db_tbl_config);
			ContentValues params = new ContentValues();
			params.clear();
			params.put(getResources().getString(R.string.tc_cfg_param_name), paramName);
			params.put(getResources().getString(R.string.tc_cfg_param_value), defValue);
			// insertOrThrow lets a failed insert end the setup with an exception rather than
			// returning false.
			dbHelper.getWritableDatabase().insertOrThrow(tableName, null, params);
		}
		return true;
	}

	/**
	 * Prepare {@link DatabaseHelper database}.
	 * 
	 * <p>
	 * Use this as entry point for DB structure updates/</p>
	 * 
	 * @return true if successful
	 *   
	 */
	public boolean setupDatabase() {
		// The photo table is created before the columns are checked further down, so the column
		// checks below always find a table to alter on a fresh install.
		String tableName = getResources().getString(R.string.db_tbl_cuphoto);
		String sql = "CREATE TABLE " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + getResources().getString(R.string.tc_cuphoto_cuId)
				+ " INTEGER DEFAULT -1," + getResources().getString(R.string.tc_cuphoto_fname)
				+ " TEXT DEFAULT '' )";
		createTableIfMissing(tableName, sql);

		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_appointment_title), "TEXT",
				"''");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_user), getResources().getString(R.string.tc_user_address), "TEXT", "''");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_servant), getResources().getString(R.string.tc_rdb_id), "INTEGER", "-1");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_user), getResources().getString(R.string.tc_rdb_id), "INTEGER", "-1");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_rdb_id), "INTEGER", "-1");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_cuphoto), getResources().getString(R.string.tc_rdb_id), "INTEGER", "-1");
		
		// check if the required parameters available in config table and if not then save defaults
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_dev1), "");
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_dev2), "");
		// All defaults are stored as strings, so numbers such as -1 and 7 are text here.
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_lastSyncTs), "-1");
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_use_as_label), "" + getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE));
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_view_days), "7");

		/* external storage location */
		String bcpFilesPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_bcp_path), bcpFilesPath + "/" + getResources().getString(R.string.app_defaultFilesDirName));
		String telephony = "N";
		// The "Y"/"N" value decides later whether the customer dialog offers SMS and call buttons.
		if(CallReceiver.hasTelephony(context)){
			telephony = "Y";
		}

		insertConfigIfMissing(getResources().getString(R.string.app_cfg_param_useGsm), telephony);

		/* add appointment columns for reminder settings */
		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_reminder_minutes), "INTEGER", "-1");
		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_reminder_mode), "INTEGER", "-1");
		insertConfigIfMissing(getResources().getString(R.string.appCfg_rmdToneName), "");
		insertConfigIfMissing(getResources().getString(R.string.appCfg_rmdToneUriStr), "");

		// change NO_ACK state of appointments to OK state
		updateColumn(getResources().getString(R.string.db_tbl_appointment), getResources()
				.getString(R.string.tc_appointment_state), "" + getResources().getInteger(R.integer.APPOINTMENT_STATE_NO_ACK), null,
				getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), null);

		// add reservation progress note
		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_rsv_progress_note), "TEXT", "''");

		// todo list
		String tblName = getResources().getString(R.string.db_tbl_todotask);
		// New installs get tc_create_ts from this statement. The addColumnIfMissing call below
		// covers tables created without it.
		String CREATE_TBL = "CREATE TABLE " + tblName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + getResources().getString(R.string.tc_todotask_due_ts)
				+ " DATE DEFAULT -1," + getResources().getString(R.string.tc_todotask_rsv_id) + " INTEGER DEFAULT -1,"
				+ getResources().getString(R.string.tc_todotask_subitem_id) + " INTEGER DEFAULT -1,"
				+ getResources().getString(R.string.tc_todotask_subitem_type) + " INTEGER DEFAULT -1,"
				+ getResources().getString(R.string.tc_todotask_done) + " INTEGER DEFAULT 0,"
				+ getResources().getString(R.string.tc_todotask_done_ts) + " DATE DEFAULT -1,"
				+ getResources().getString(R.string.tc_todotask_title) + " TEXT DEFAULT '',"
				+ getResources().getString(R.string.tc_todotask_desc) + " TEXT DEFAULT '',"
				+ getResources().getString(R.string.tc_todotask_progress) + " TEXT DEFAULT '',"
				+ getResources().getString(R.string.tc_create_ts) + " DATE DEFAULT -1,"
				+ getResources().getString(R.string.tc_rdb_id) + " INTEGER DEFAULT -1 )";
		createTableIfMissing(tblName, CREATE_TBL);
		// add column to existing table
		addColumnIfMissing(getResources().getString(R.string.db_tbl_todotask), getResources().getString(R.string.tc_create_ts), "DATE", "-1");

		addColumnIfMissing(getResources().getString(R.string.db_tbl_appointment), getResources().getString(R.string.tc_sms_reminder_mode), "INTEGER", "-1");

		insertConfigIfMissing(getResources().getString(R.string.appCfg_rmdVolume), "5");

		addColumnIfMissing(getResources().getString(R.string.db_tbl_cuphoto), getResources().getString(R.string.tc_cuphoto_title), "TEXT", "''");// add column to existing table
		boolean res = addColumnIfMissing(getResources().getString(R.string.db_tbl_cuphoto), getResources().getString(R.string.tc_cuphoto_descr), "TEXT", "''");// add column to existing table

		syncReminderModes();
		
		// This reflects only the last column check, and that check always returns true.
		return res;
	}

	/**
	 * Converts the reminder minutes of appointments to reminder modes and marks the minutes as converted (-99).
	 */
	public void syncReminderModes() {
		final ContentValues v = new ContentValues();
		final long userIdFilter = -9999;
		// The -9999 filter value is passed as given. Each returned row must carry a non-null
		// tc_reminder_minutes, because it is unboxed to int.
		final ArrayList<RowData> recs = AppointmentDao.getValuesByUserId(userIdFilter, context, dbHelper);
		if (recs != null) {
			for (RowData cd : recs) {
	 			final ContentValues rec = cd.getValues();
				int amount = rec.getAsInteger(context.getString(R.string.tc_reminder_minutes));
				// -99 marks a row as already converted, so running this on every start does not
				// convert a row twice. Zero and negative minutes are left as they are.
				if (amount != -99) {
					if (amount > 0) {
						v.clear();
						// Minutes map to modes: 5 gives 1, 6–29 give 2, 30–59 give 3, 60–119 give
						// 4, 120–239 give 5, and 240 or more give 6. For example, 45 minutes gives
						// mode 3.
						if (amount == 5) {
							v.put(context.getString(R.string.tc_reminder_mode), 1);
						} else {
							if ((amount > 5) && (amount < 30)) {
								v.put(context.getString(R.string.tc_reminder_mode), 2);
							} else {
								if ((amount >= 30) && (amount < 60)) {
									v.put(context.getString(R.string.tc_reminder_mode), 3);
								} else {
									if ((amount >= 60) && (amount < 120)) {
										v.put(context.getString(R.string.tc_reminder_mode), 4);
									} else {
										if ((amount >= 120) && (amount < 240)) {
											v.put(context.getString(R.string.tc_reminder_mode), 5);
										} else {
											if (amount >= 240) {
												v.put(context.getString(R.string.tc_reminder_mode), 6);
											}
										}
									}
								}
							}
						}

						v.put(context.getString(R.string.tc_reminder_minutes), -99);
						AppointmentDao.updateById(cd.getRowId(), v, context, dbHelper);
					}
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from an activity started here closes the start screen.
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLang = getIntent().getStringExtra("start_lang");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_start_activity);

		final PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				TextView t = (TextView) findViewById(R.id.label2);
				t.setText("v" +info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		reservationDb = new ReservationDatabase(getApplicationContext());

		dbHelper = new DatabaseHelper(context);

		// The task and thread are created only once per activity instance.
		if (startTask == null) {
			startTask = new StartupDelayRunnable(this);
		}

		if (startThread == null) {
			startThread = new Thread(startTask);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A Thread can be started only once. Only a NEW thread reaches start(). A TERMINATED one
		// makes start() throw, and then the activity closes.
		boolean runOk = (startThread.getState() == Thread.State.RUNNABLE) || (startThread.getState() == Thread.State.WAITING)
				|| (startThread.getState() == Thread.State.TIMED_WAITING) || (startThread.getState() == Thread.State.BLOCKED);

		if (!runOk) {
			try {
				startThread.start();
			} catch (Exception e) {
				this.finish();
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
