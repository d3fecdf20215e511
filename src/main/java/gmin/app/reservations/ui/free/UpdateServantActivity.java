/*
 * Edits one servant's name and note. onCreate reads the "servant_id" extra, removes the delete
 * button and loads the row into the fields. OK writes the trimmed fields back by _id and finishes
 * with RESULT_OK; cancel finishes with RESULT_CANCELED. Both return the id as "servant_db_id".
 * servantTable and unknownId are static and set in onCreate before loadServant uses them.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class UpdateServantActivity extends Activity
{

	static String servantTable = null;
	private static ContentValues config = null;
	private ReservationDatabase reservationDb;
	private EditText nameField = null;
	private EditText noteField = null;

	private final Activity activity = this;
	private Dialog progressDialog = null; 
	long servantId;
	static private long unknownId;

	/**
	 * Looks up the servant by _id and copies only name and note into the fields. If no row
	 * matches, the fields are left as they are. The helper is opened and closed within each call.
	 */
	private void loadServant(long servantId) {
		int keyFldLoc;
		DatabaseHelper dbHelper = new DatabaseHelper(this.getApplicationContext());
		String[] columns = { 
				"_id",
				this.getApplicationContext().getResources().getString(R.string.tc_servant_name) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_surname) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_tel_no) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_email) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_note) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_is_default) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_available) ,
				this.getApplicationContext().getResources().getString(R.string.tc_servant_const_id) };
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] { servantId +""};
		String orderBy = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor crs = db.query(servantTable, columns, whereClause, whereArgs,
				null, null, orderBy, null);

		if (crs.moveToFirst()) {
			keyFldLoc = crs.getColumnIndex(this.getApplicationContext().
					getResources().getString(R.string.tc_servant_name)) ;
			nameField.setText(crs.getString(keyFldLoc));
			keyFldLoc = crs.getColumnIndex( this.getApplicationContext().
					getResources().getString(R.string.tc_servant_note ) ) ;
			noteField.setText(crs.getString(keyFldLoc));
		}
		crs.close();
		dbHelper.close();
	}

	/**
	 * On OK, saves the trimmed name and note and sets servant_phonebook_id to UNKNOWN_ID, then
	 * finishes with RESULT_OK. If no row has this _id, nothing is written but the result is still
	 * RESULT_OK. Cancel finishes with RESULT_CANCELED; any other view only returns true.
	 */
	public boolean onButtonClicked(View v) { 
		Intent resultIntent = new Intent();  

		if (v.getId() == R.id.ok_btn) { 
			DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
			ContentValues values = new ContentValues();
			SQLiteDatabase writableDb = dbHelper.getWritableDatabase(); 

			values.clear();
			values.put("servant_phonebook_id", unknownId);
			values.put(getApplicationContext().getResources().getString(R.string.tc_servant_name),
					nameField.getText().toString().trim() );
			values.put( getApplicationContext().getResources().getString(R.string.tc_servant_note),
					noteField.getText().toString().trim());

			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { servantId+"" };

			writableDb.update(servantTable, values, whereClause, whereArgs);
			
			dbHelper.close();

			resultIntent.putExtra("servant_db_id", servantId);
			setResult(RESULT_OK, resultIntent);
			finish();
		} 
		
		if (v.getId() == R.id.cancel_btn) { 
			resultIntent.putExtra("servant_db_id", servantId); 
			setResult(RESULT_CANCELED, resultIntent);
			finish();
		} 
		return true;
	} 
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_cu_group); 

		nameField = (EditText) findViewById(R.id.cu_group_name);
		noteField = (EditText) findViewById(R.id.note); 

		LinearLayout buttonBar = 
				(LinearLayout) findViewById(R.id.ok_btn).getParent(); 
		// Assumes the delete button shares a parent layout with the OK button.
		buttonBar.removeView(findViewById(R.id.delete_btn));

			
		servantTable = this.getApplicationContext().getResources().getString(R.string.db_tbl_servant);
		
		unknownId = this.getApplicationContext().
				getResources().getInteger(R.integer.UNKNOWN_ID);
		
		((Button) findViewById(R.id.ok_btn))
				.setOnClickListener(new UpdateServantSaveListener(this));
		
		((Button) findViewById(R.id.cancel_btn))
				.setOnClickListener(new UpdateServantCancelListener(this));
		try {
			// A missing extra falls back to UNKNOWN_ID, and loadServant still runs with that id.
			servantId = getIntent().getLongExtra("servant_id",unknownId);
		} catch (Exception e) {
		}
			loadServant(servantId);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("servant_db_id", servantId); 
		setResult(RESULT_CANCELED, resultIntent);
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The database wrapper and the static config are rebuilt on every start.
		reservationDb = new ReservationDatabase( this.getApplicationContext() );
    	config = 
    			ReservationDatabase.loadConfig(this.getApplicationContext());
	}
}
