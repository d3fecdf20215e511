/*
 * Lists customers as clickable rows, narrows them with a case-insensitive substring filter, and
 * builds a per-customer dialog whose buttons edit, e-mail, text or call that customer.
 * populateList reloads every user string from the database, splits each on '|' and rebuilds the
 * row views from scratch; onStart, onResume and onActivityResult each call it after
 * ReservationDao.refresh. handleItemAction reads selectedItem, so that field must be set before a
 * dialog button reaches it. The static config, loaded in onCreate, decides whether the SMS and
 * call buttons are shown and supplies the SMS signature.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

import gmin.app.reservations.hr.free.shape.CustomerItemView;

public class CustomersActivity extends Activity {
	/**
	 * This is static, so all instances share it. It holds the config map loaded in onCreate.
	 */
	static ContentValues config = null;
	private DatabaseHelper dbHelper = null;
	private ReservationDatabase reservationDb = null;

	/* ui management */
	Handler handler = null;
	/** list with customer items */
	LinearLayout customerRows = null;
	/** informational viewer */
	TextView footerNote = null;
	/** text input, activates quick search */
	AutoCompleteTextView filterInput = null;

	/** query result - array of strings: '|' separated values */
	String[] rowData = null;

	/** this */
	Activity activity = this;
	/** selected customer item */
	CustomerItemView selectedItem = null;

	final Runnable refreshTask = new ClearCustomerNoteRunnable(this);

	/**
	 * Read list from query response.
	 * 
	 * @param filter
	 *            the text to be used as filter
	 */
	final void populateList(final String filter) {
		rowData = UserQueries.getUserNames(this.getApplicationContext(), dbHelper);
		// Clearing first keeps each call from appending a second copy of every row.
		customerRows.removeAllViews();

		if (rowData != null) {
			// Pattern.quote makes typed characters such as '.' or '(' match literally; for example
			// the filter "An" becomes ".*\Qan\E.*", which matches "joanna". The literal "" that
			// the calls in this class pass yields ".*", so every row is shown.
			final String flt = (filter == "") ? ".*" : ".*" + Pattern.quote(filter.toLowerCase()) + ".*";
			String[] words;
			long rowId;
			String rowIdStr;
			for (String str : rowData) {
				// The bracket class is needed because a bare | is regex alternation;
				// "12|Anna|Smith|x" gives the id 12 and the name parts Anna and Smith.
				words = str.split("[|]"); // first word is surrogate key/rowid
				// Rows with fewer than four fields are skipped, while rows with more still use
				// only the first three.
				if (words.length >= 4) { // the row is healthy
					// Resetting to -1 means a non-numeric id leaves a negative value, which the
					// check below drops.
					rowId = -1;
					try {
						rowId = Long.parseLong(words[0]); // should parse w/o exceptions!
					} catch (Exception e) {
					}
					if (rowId >= 0) {
						// filter by the two name parts
						if (words[1].toLowerCase().matches(flt) || (words[2].toLowerCase().matches(flt))) {
							CustomerItemView item = new CustomerItemView(this.getApplicationContext(), rowId);
							item.setTextAppearance(activity, R.style.dataForm_labelStyle);
							item.setTextColor(Color.WHITE);
							item.setText(words[1] + " " + words[2]);
							// The description becomes, for example, "cu_12" for row id 12.
							rowIdStr = "cu_" + words[0];
							item.setContentDescription(rowIdStr);
							item.setBackgroundResource(R.drawable.cu_list_item_selector);
							item.setOnClickListener(new ItemMenuClickListener(this));
							customerRows.addView(item);
						}
					}
				}
			}
		}

		customerRows.invalidate(); // force GUI update
	}

	/**
	 * Handles the button pressed in the customer item dialog and closes the dialog.
	 */
	public boolean handleItemAction(Dialog dialog, View v) {
		final Resources res = getApplicationContext().getResources();

		Intent intent = null;
		switch (v.getId()) {
			case R.id.edit_btn:
				// start customer editing dialog
				intent = new Intent(getApplicationContext(), CreateUserActivity.class);
				// Passes the selected customer's id so the started activity edits that customer
				// rather than creating a new one.
				intent.putExtra("user_db_id", selectedItem.customerId);
				this.startActivityForResult(intent, res.getInteger(R.integer.ADD_USER_ACTIVITY_ID));
				break;
			case R.id.email_btn:
			case R.id.sms_btn:
			case R.id.call_btn:
				final ContentValues user = UserQueries.getUserValues(this.getApplicationContext(), selectedItem.customerId);
				if (user != null) {
					String tel = user.getAsString(res.getString(R.string.tc_user_tel_no));
					// A missing number becomes empty, so the length checks below fail and no SMS
					// or call is attempted.
					tel = (tel == null) ? "" : tel.trim();
					// primitive telephone number check
					if (v.getId() == R.id.email_btn) {
						// send e-mail to the customer
						final String emailTo = user.getAsString(activity.getString(R.string.tc_user_email)).trim();
						// Addresses shorter than four characters are treated as absent and no mail
						// is composed.
						if (emailTo.length() >= 4) {
							// This reloads the signature from the database, whereas the SMS branch
							// uses the config captured in onCreate.
							final String msg = " ... \n\n"
									+ ReservationDatabase.loadConfig(getApplicationContext()).getAsString(res.getString(R.string.app_cfg_param_sms_sign));
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ... " +"?");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
							// The message/rfc822 type narrows the chooser to apps that handle
							// e-mail.
							intent.setType("message/rfc822");
							startActivity(Intent.createChooser(intent,getResources().getString(R.string.text_email)));
						}
					} else {
						if (v.getId() == R.id.sms_btn) {
							// send SMS to the customer
							if (tel.length() >= 4) {
								CallReceiver.sendSms(this, tel, " ... ", config.getAsString(res.getString(R.string.app_cfg_param_sms_sign)));
							}
						} else {
							// dialing
							if (tel.length() >= 4)
								CallReceiver.dialNumber(this, tel);
						}
					}
				}
				break;
		}

		// Runs for every button, including ids the switch ignores such as cancel, so the dialog
		// always closes.
		dialog.dismiss();

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt with an empty filter, so text already typed in the filter field is
		// not reapplied until it changes.
		ReservationDao.refresh(activity, dbHelper);
		populateList("");// force redraw
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.customers_list);

		dbHelper = new DatabaseHelper(getApplicationContext());
		reservationDb = new ReservationDatabase(getApplicationContext());
		config = ReservationDatabase.loadConfig(getApplicationContext());

		final Resources res = getApplicationContext().getResources();
		setTitle(res.getString(R.string.app_name));

		/* ui management */
		this.handler = new Handler();

		customerRows = (LinearLayout) findViewById(R.id.customerRows_layout);
		footerNote = (TextView) findViewById(R.id.footer_cu_note);
		ScrollView sv = (ScrollView) findViewById(R.id.cu_note_scroll);
		sv.setOnTouchListener(new IdleTouchListener(this));

		// link the text input to the filter
		filterInput = (AutoCompleteTextView) findViewById(R.id.cu_filter_input);
		filterInput.setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));
		// install the listener for text changes
		filterInput.addTextChangedListener(new FilterTextWatcher(this));

		Button btn = (Button) findViewById(R.id.back_btn);
		btn.setOnClickListener(new CloseClickListener(this));
		
		btn = (Button) findViewById(R.id.add_new_btn);
		btn.setOnClickListener(new AddUserClickListener(this));

		btn = (Button) findViewById(R.id.import_btn);
		btn.setOnClickListener(new PhoneContactsClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dbHelper is created in onCreate and released here, so it stays open for the whole life
		// of the activity.
		dbHelper.close();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		ReservationDao.refresh(activity, dbHelper);
		populateList("");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// On a fresh launch onStart and then onResume both run, so the list is built twice.
		ReservationDao.refresh(activity, dbHelper);
		populateList("");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Show the action dialog of a customer item.
	 * 
	 * @param v
	 *            the view
	 */
	public void showCustomerItemMenuPopup(View v) {
		final TextView item = (TextView) v;

		final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.cu_list_item_dialog);
		dialog.setTitle(item.getText().toString());
		TimeFormatter.adjustTitleSize(dialog);
		dialog.setCancelable(true);

		Button btn = (Button) dialog.findViewById(R.id.edit_btn);
		btn.setOnClickListener(new CancelDialogClickListener(this, dialog));
		btn = (Button) dialog.findViewById(R.id.email_btn);
		btn.setOnClickListener(new ConfirmDialogClickListener(this, dialog));

		// setupDatabase stores "Y" here only when CallReceiver.hasTelephony reports telephony, and
		// any other value hides both GSM buttons.
		if (config.getAsString(getResources().getString(R.string.app_cfg_param_useGsm)).trim().equals("Y")) {
			/* SMS and call are handled on button click */
			btn = (Button) dialog.findViewById(R.id.sms_btn);
			btn.setOnClickListener(new CustomerDialogClickListener(this, dialog));
			btn = (Button) dialog.findViewById(R.id.call_btn);
			btn.setOnClickListener(new CustomerDialogClickListener(this, dialog));

		} else { // no GSM, hide Call and SMS
			btn = (Button) dialog.findViewById(R.id.sms_btn);
			btn.setVisibility(View.GONE);
			btn = (Button) dialog.findViewById(R.id.call_btn);
			btn.setVisibility(View.GONE);
		}

		btn = (Button) dialog.findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new CustomerDialogClickListener(this, dialog));

		dialog.show();

	}
}
