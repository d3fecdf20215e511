/*
 * Loads phone contact names off the UI thread and lists them as rows in the activity's data_rows
 * table. A spinner dialog is shown before loading and is dismissed once the rows are built. The
 * task shares the activity's progressDialog and contactNames fields: the background step fills
 * contactNames and the UI step reads it.
 */
package gmin.app.reservations.ui.free;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

class LoadContactsTask extends AsyncTask<Void, Integer, Void> {

	protected void onPreExecute(){
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.activity.progressDialog.setTitle("");
		this.activity.progressDialog.setMessage(this.activity.getApplicationContext().getResources().getString(R.string.text_Wait));
		// Not cancelable, so the user cannot dismiss the spinner while the contacts load.
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.show();
    }
	
	protected Void loadContacts(Void... params) {
		try{
			// wait needs this object's monitor; the five 150 ms waits (i from 0 to 4) delay the
			// lookup by about 750 ms.
			synchronized(this){
				for(int i=0; i<=4; i++){
					this.wait(150);
				}
				this.activity.contactNames = ContactsUtil.listContactNames(this.activity.activity, this.activity.dbHelper);
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
    }
	
    @Override
	protected Void doInBackground(Void... params) {
    	return this.loadContacts(params);
	}
	
    protected void onProgressUpdate(Integer... values){
    	this.activity.progressDialog.setProgress(values[0]);
	}
    
    protected void showContacts(Void params){
		TableLayout tableContent = (TableLayout)this.activity.findViewById(R.id.data_rows);
		// Clearing first keeps a repeated load from adding the same rows twice.
		tableContent.removeAllViews();
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		nameParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.gravity = Gravity.CENTER;
		if(this.activity.contactNames != null){
			this.activity.addCheckAllRow(nameParams);
			for(int i=0; i<this.activity.contactNames.length; i++){
				// Entries look like a name followed by the cxn: marker and a numeric id; "Ann
				// cxn:42" gives id 42 and name "Ann". Entries without the marker, or with it at
				// index 0, are skipped.
				if(this.activity.contactNames[i].indexOf("cxn:") > 0){
					Integer contactId = Integer.parseInt(this.activity.contactNames[i].substring(this.activity.contactNames[i].indexOf("cxn:")+4, this.activity.contactNames[i].length()));
					String contactName = this.activity.contactNames[i].substring(0, this.activity.contactNames[i].indexOf("cxn:")).trim();
					LinearLayout nameRow = new LinearLayout(this.activity.activity);
					nameRow.setOrientation(LinearLayout.HORIZONTAL);
					nameRow.setPadding(this.activity.activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)*2, 0, 0, 0);
					
					ContactCheckBox cb = new ContactCheckBox(this.activity, this.activity.getApplicationContext(), contactId);
					cb.setPadding(this.activity.activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)*1, 0, 0, 0);
					nameRow.addView(cb, nameParams);
					
					Button nameLabel = new Button(this.activity.getApplicationContext());
					// i indexes contactNames, so skipped entries leave gaps in the cn_ numbers.
					nameLabel.setContentDescription("cn_"+i);
					nameLabel.setText(contactName);
					nameLabel.setTextAppearance(this.activity.getApplicationContext(), R.style.dataForm_labelStyle);
					nameLabel.setTextColor(0xFFf0f0f0);
					nameLabel.setBackgroundColor(0xcccccc);
					nameLabel.setPadding(this.activity.activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)*1, 0, 0, 0);
					nameLabel.setGravity(Gravity.CENTER_VERTICAL);
					nameRow.addView(nameLabel, rowParams);
					
					tableContent.addView(nameRow);
				}
			}
			tableContent.invalidate();
		}
		// Reached on every path, including a null contact list.
		this.activity.progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Void params) {
		this.showContacts(params);
	}
	
	final PhoneContactsListAct activity;

	LoadContactsTask(PhoneContactsListAct activity){
		super();
		this.activity = activity;
	}
}
