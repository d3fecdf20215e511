/*
 * Screen for choosing phone contacts to import. onCreate sets the header text, its colours and
 * padding, and wires the back and import buttons, and every onStart launches a new
 * LoadContactsTask with this activity. addCheckAllRow puts a row with a check-all box and a spacer
 * button at the top of data_rows. onDestroy closes the database helper and dismisses
 * progressDialog if it is showing.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class PhoneContactsListAct extends Activity {
	
	/**
	 * Alias of this, used where the code needs a Context or Activity.
	 */
	Activity activity = this;
	DatabaseHelper dbHelper = null;
	
	ProgressDialog progressDialog;
	static Dialog dialog = null;
	
	String[] contactNames; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window features are requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.fm_layout);
		dbHelper = new DatabaseHelper(getApplicationContext());
		
		((TextView) findViewById(R.id.fm_path)).setText(activity.getString(R.string.text_cp2phone_contacts));
		((TextView) findViewById(R.id.fm_path)).setBackgroundColor(Color.DKGRAY);
		((TextView) findViewById(R.id.fm_path)).setTextColor(0xfff0f0ff);
		((TextView) findViewById(R.id.fm_path)).setPadding(0, 2 * activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0, 2 * activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
		((Button) findViewById(R.id.cancel_btn)).setText(activity.getString(R.string.text_back));
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(new FinishClickListener(PhoneContactsListAct.this));

		((Button) findViewById(R.id.ok_btn)).setText(activity.getString(R.string.text_Import));
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(new WaitDialogClickListener(PhoneContactsListAct.this));
		
	}
	
	final void addCheckAllRow(LinearLayout.LayoutParams rparams) { 	// top row with the check-all box
		// Index 0 in the addView call below places this row above any rows already in the table.
		TableLayout llRows = (TableLayout) findViewById(R.id.data_rows);
		LinearLayout llRow = new LinearLayout(activity);
		llRow.setOrientation(LinearLayout.HORIZONTAL);
		llRow.setPadding(2 * activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0, 0, 0);
		// The check box is built with -1 and given a CheckAllListener once the row is in place.
		ContactCheckBox cb = new ContactCheckBox(PhoneContactsListAct.this, getApplicationContext(), -1);
		cb.setPadding(0, 0, 0, 0);
		llRow.addView(cb, rparams);
		Button button = new Button(getApplicationContext());
		// The literal has no alpha byte, so the background colour is fully transparent.
		button.setBackgroundColor(0xcccccc);
		llRow.addView(button, rparams);
		llRows.addView(llRow, 0);
		
		cb.setOnCheckedChangeListener(new CheckAllListener(this));
	}
	
	private void loadContacts() {
		LoadContactsTask lct = new LoadContactsTask(PhoneContactsListAct.this);
		// A new task object is built for each run.
		lct.execute();
    }

	@Override
	protected void onDestroy() {
		if (dbHelper != null) dbHelper.close();
		// A dialog still showing at destruction is dismissed first, so its window does not outlive
		// the activity.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Contacts are reloaded each time the activity becomes visible, not only on first
		// creation.
		loadContacts();
	}
}
