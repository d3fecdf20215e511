package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Activity to type PHOTO name / description. Text is stored in the customer photo table.
 * 
 */
public class EditDescrTextAct extends Activity {

	/* passed with the intent and used later in database update */
	private long rowId;
	private String tableName;
	private String titleColumn;
	private String descrColumn;

	/** local copy */
	private DatabaseHelper dbHelper;
	Activity activity = this;

	/**
	 * Calls update of rowId in cu photo table
	 * 
	 * @param v
	 *            button view
	 */
	final void saveAndFinish(View v) {
		final Intent intent = new Intent();
		// rowId stays -1 when the "rid" extra is missing. In that case nothing is saved, and the
		// result is RESULT_CANCELED.
		if (rowId > -1) {
			final ContentValues data = new ContentValues();
			data.put(titleColumn, ((EditText) findViewById(R.id.title_etv)).getText().toString().trim());
			data.put(descrColumn, ((EditText) findViewById(R.id.descr_etv)).getText().toString().trim());

			
			// Only the customer photo table is written. Any other table name saves nothing, but
			// the activity still finishes.
			if (tableName.equals(getResources().getString(R.string.db_tbl_cuphoto))) {
				CuPhotoDao.updateRow(rowId, data, activity, dbHelper);
				this.setResult(Activity.RESULT_OK, intent);
			}
		} else {
			this.setResult(Activity.RESULT_CANCELED, intent);
		}

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_desc_act);

		final TextView hdr = (TextView) (findViewById(R.id.hdr_label));
		hdr.setText(getIntent().getStringExtra("tl"));

		dbHelper = new DatabaseHelper(getApplicationContext());

		// Extras: "rid" is the row id, "tn" the table name, and "dcn1"/"dcn2" the title and
		// description columns.
		rowId = getIntent().getLongExtra("rid", -1);
		tableName = getIntent().getStringExtra("tn"); // db table name
		titleColumn = getIntent().getStringExtra("dcn1"); // db table column where "name" must be stored
		descrColumn = getIntent().getStringExtra("dcn2"); // db table column where "detail" (text) must be stored

		ImageView btn = (ImageView) findViewById(R.id.ico_hrsep);
		btn.setOnClickListener(new AppendSeparatorListener(this));

		btn = (ImageView) findViewById(R.id.ico_dt_title);
		btn.setOnClickListener(new InsertDateTitleListener(this));

		btn = (ImageView) findViewById(R.id.ico_dt);
		btn.setOnClickListener(new InsertDateDescrListener(this));

		Button okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new EditDescrActionListener(this));

		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new EditDescrCloseListener(this));
		
	}

	/**
	 * Closes database.
	 */
	@Override
	protected void onDestroy() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// edit case, update edit fields with previously saved values
		if (rowId > -1) {
			ContentValues stored = null;

			if (tableName.equals(getResources().getString(R.string.db_tbl_cuphoto))) {
				stored = CuPhotoDao.readRow(rowId, activity, dbHelper);

			}

			if (stored != null) {
				((EditText) findViewById(R.id.title_etv)).setText(stored.getAsString(titleColumn));
				((EditText) findViewById(R.id.descr_etv)).setText(stored.getAsString(descrColumn));
			}
		}
	}

}
