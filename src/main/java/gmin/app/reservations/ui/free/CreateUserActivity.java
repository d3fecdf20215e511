/*
 * Screen for creating or editing one client record in a SQLite user table, optionally mirrored as
 * an entry in the phone's contacts. onCreate binds the form, listeners and config, and reads the
 * client id from the launching intent. onStart prefills a new record from intent extras and the
 * default servant, then always calls loadUser, which fills only still-empty fields from the stored
 * row and loads photo thumbnails. The chosen group lives in groupId, set by showServant and saved
 * with the record. handleButtonClick saves on OK (insert or update, contact sync, appointment
 * update), returns on cancel or asks before deleting, and hands the client's id and names back
 * through the result Intent.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Create/modify client activity
 */
public class CreateUserActivity extends Activity {

	/**
	 * Reference to this instance, handed to helper classes and DAOs that need the activity.
	 */
	Activity activity = this;
	private ContentValues appConfig = null;
	private EditText surNameField = null;
	private EditText nameField = null;
	private EditText telField = null;
	private EditText emailField = null;
	private EditText noteField = null;
	private Button customerGroupButton = null;
	/**
	 * Filled in onStart with the default servant id for a new record, and used only there to show
	 * that default.
	 */
	private long currentServantId = -1;
	/**
	 * -1 means no group chosen yet. onStart and loadUser apply a default only while it is still
	 * -1, so a group picked by the user survives later onStart calls. showServant sets it, and the
	 * OK branch stores it in the record and in the client's appointments.
	 */
	long groupId = -1;
	/**
	 * Contact id in the phone book, with -1 meaning none. loadUser reads it from the stored row,
	 * and the save path checks it is above 0 before it updates or deletes the contact.
	 */
	int phonebookId = -1;
	String userTable;
	/**
	 * Set from a resource in onCreate and used as the "not saved yet" marker for userDbId. It is
	 * static, so every instance shares the last value loaded.
	 */
	static long unknownId;
	/**
	 * Row id of the client, equal to unknownId until the OK branch inserts the row and replaces it
	 * with the new id.
	 */
	long userDbId;
	/**
	 * Taken from the "servant_id" extra and returned unchanged as "servant_db_id".
	 */
	private long servantId;
	/**
	 * Long-lived helper, closed in onDestroy. loadUser and handleButtonClick open and close their
	 * own local helpers instead.
	 */
	DatabaseHelper dbHelper;
	ReservationDatabase reservationDb;
	ProgressDialog progressDialog;
	private String prefillName;
	private String prefillTel;

	private AdView adView;

	/**
	 * Load client data
	 */
	private void loadUser(long userId) {
		// This local helper hides the field of the same name and is closed at the end of the
		// query. The field helper stays open for PhotoHelper below.
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		String[] projection = { BaseColumns._ID,
				getResources().getString(R.string.tc_user_group_id),
				getResources().getString(R.string.tc_user_phonebook_id),
				getResources().getString(R.string.tc_user_name),
				getResources().getString(R.string.tc_user_surname),
				getResources().getString(R.string.tc_user_tel_no),
				getResources().getString(R.string.tc_user_email),
				getResources().getString(R.string.tc_user_address),
				getResources().getString(R.string.tc_user_note) };
		String selection = BaseColumns._ID + " = ?";
		String[] selectionArgs = { userId + "" };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Looks up at most the row whose _ID equals userId. If no row matches, moveToFirst fails,
		// the form is left as it is, and only the thumbnails load.
		Cursor user = db.query(userTable, projection, selection, selectionArgs,
				null, null, null, null);
		if (user != null) {
			if (user.moveToFirst()) {

				// The group-id column holds a servant id. It is shown on the group button below
				// only when no group has been chosen.
				long defServantId = user
						.getLong(user.getColumnIndex(getResources().getString(
								R.string.tc_user_group_id)));

				// Each field is filled only when its trimmed text is empty. onStart calls this
				// method again each time the screen returns, so text the user has typed is not
				// overwritten.
				if (surNameField.getText().toString().trim().length() == 0) {
					surNameField.setText(user.getString(user
							.getColumnIndex(getResources().getString(
									R.string.tc_user_surname))));
				}

				if (nameField.getText().toString().trim().length() == 0) {
					nameField.setText(user.getString(user
							.getColumnIndex(getResources().getString(
									R.string.tc_user_name))));
				}

				if (telField.getText().toString().trim().length() == 0) {
					telField.setText(user.getString(user
							.getColumnIndex(getResources().getString(
									R.string.tc_user_tel_no))));

				}

				if (emailField.getText().toString().trim().length() == 0) {
					emailField.setText(user.getString(user
							.getColumnIndex(getResources().getString(
									R.string.tc_user_email))));

				}

				if (((EditText) findViewById(R.id.address)).getText()
						.toString().trim().length() == 0) {
					((EditText) findViewById(R.id.address)).setText(user
							.getString(user.getColumnIndex(getResources()
									.getString(R.string.tc_user_address))));

				}

				if (noteField.getText().toString().trim().length() == 0) {
					noteField.setText(user.getString(user
							.getColumnIndex(getResources().getString(
									R.string.tc_user_note))));

				}

				// The checkbox is first cleared and then checked only for a positive stored
				// contact id. For example, 0 or -1 leaves it unchecked, and the value is still
				// kept in phonebookId.
				Integer phId = user.getInt(user.getColumnIndex(getResources()
						.getString(R.string.tc_user_phonebook_id)));
				((CheckBox) findViewById(R.id.chk_cp_to_phone)).setChecked(false);
				if (phId != null) {
					phonebookId = phId;
					if (phId > 0) {
						((CheckBox) findViewById(R.id.chk_cp_to_phone))
								.setChecked(true);
					}
				}
				// Shows the stored servant as the group only while nothing is chosen yet. The
				// label is the surname joined straight to the name with no separator, for example
				// "Smith" and "Ann" give "SmithAnn".
				if (groupId == -1) {
					ContentValues contentValues = ServantDao.getServantValues(
							activity, defServantId);
					Integer groupConstId = contentValues
							.getAsInteger(getResources().getString(
									R.string.tc_servant_const_id));
					String cuGroupName = contentValues.getAsString(getResources()
							.getString(R.string.tc_servant_surname))
							+ contentValues.getAsString(getResources()
									.getString(R.string.tc_servant_name));
					showServant(defServantId, groupConstId, cuGroupName);
				}
			}
			user.close();
		}
		dbHelper.close();
		// Runs after the fields are filled, so the thumbnails get the label "surname name" from
		// the final field text.
		PhotoHelper photoHelper = new PhotoHelper(activity, this.dbHelper);
		photoHelper.loadThumbnails(
				progressDialog, 
				(LinearLayout) findViewById(R.id.photo_list),
				userId, surNameField.getText().toString().trim() + " "
						+ nameField.getText().toString().trim());
	}

	/**
	 * Show customer group on button
	 */
	final void showServant(long defServantId, int servantConstId,
			String servantName) {
		// Maps the servant's const id to one of fifteen selector backgrounds. For an id that
		// matches none, the background is left as it was, but the text colour, the label and
		// groupId are still set below.
		if (servantConstId == getResources().getInteger(
				R.integer.SERVANT1_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service1_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT2_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service2_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT3_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service3_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT4_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service4_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT5_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service5_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT6_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service6_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT7_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service7_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT8_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service8_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT9_CONST_ID)) {
			customerGroupButton.setBackgroundResource(R.drawable.service9_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT10_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service10_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT11_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service11_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT12_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service12_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT13_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service13_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT14_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service14_selector);
		} else if (servantConstId == getResources().getInteger(
				R.integer.SERVANT15_CONST_ID)) {
			customerGroupButton
					.setBackgroundResource(R.drawable.service15_selector);
		}
		customerGroupButton.setTextColor(Color.WHITE);
		customerGroupButton.setText(servantName);
		// Records the selection, which handleButtonClick later writes to the record and to its
		// appointments.
		groupId = defServantId;
	}

	/**
	 * Make call to client
	 */
	public boolean callNow(View v) {
		// Dials the trimmed text of the phone field.
		CallReceiver.dialNumber(this, telField.getText().toString().trim());
		return true;
	}

	/**
	 * Send SMS to client
	 */
	public boolean sendSms(View v) {
		// Sends a placeholder body with the signature read from the app config that onCreate
		// loaded.
		CallReceiver.sendSms(this, telField.getText().toString().trim()
				, " ... ",
				appConfig.getAsString(getApplicationContext().getResources()
						.getString(R.string.app_cfg_param_sms_sign)));
		return true;
	}

	/**
	 * Process buttons click
	 * 
	 * @param v
	 *            - selected view
	 */
	public boolean handleButtonClick(View v) {
		// A single Intent carries the result for both the OK and the cancel paths.
		Intent returnIntent = new Intent();
		// Saving needs a trimmed name or surname of at least two characters. For example, name "A"
		// with an empty surname does nothing, and the screen stays open.
		if (v.getId() == R.id.ok_btn) {
			// Record must contain at least SurName or Name
			if (nameField.getText().toString().trim().length() >= 2
					|| surNameField.getText().toString().trim().length() >= 2) {
				// Local helper used for every write in this branch and closed once the
				// appointments are updated.
				DatabaseHelper dbHelper = new DatabaseHelper(
						getApplicationContext());
				ContentValues values = new ContentValues();
				values.clear();
				values.put(getResources().getString(R.string.tc_user_group_id),
						groupId);
				values.put(getResources().getString(R.string.tc_user_surname),
						surNameField.getText().toString().trim());
				values.put(getResources().getString(R.string.tc_user_name),
						nameField.getText().toString().trim());
				values.put(getResources().getString(R.string.tc_user_tel_no),
						telField.getText().toString().trim());
				values.put(getResources().getString(R.string.tc_user_email),
						emailField.getText().toString().trim());
				values.put(getResources().getString(R.string.tc_user_address),
						((EditText) findViewById(R.id.address)).getText()
								.toString().trim());
				values.put(getResources().getString(R.string.tc_user_note),
						noteField.getText().toString().trim());
				if (((CheckBox) findViewById(R.id.chk_cp_to_phone)).isChecked()) {
					// A contact is inserted when the record is new, or when it exists but its
					// contact id still equals unknownId. Otherwise the existing contact is updated
					// further down.
					if ((userDbId != unknownId && phonebookId == unknownId)
							|| userDbId == unknownId) {
						// When the checkbox is checked and user change add new
						// contact to phonebook
						phonebookId = ContactsUtil
								.insertContact(activity, surNameField.getText()
										.toString().trim(), nameField.getText()
										.toString().trim(), telField.getText()
										.toString().trim(), emailField
										.getText().toString().trim(),
										((EditText) findViewById(R.id.address))
												.getText().toString().trim());
					}
				} else {
					// When the checkbox is unchecked we delete existing phone
					// book entry.
					if (phonebookId > 0) {
						// Reset to -1 so that the saved row no longer points at the deleted
						// contact.
						ContactsUtil.deleteContact(activity, phonebookId);
						phonebookId = -1;
					}
				}

				// The same _ID filter serves both the update of an existing row and the follow-up
				// update of a newly inserted row.
				String whereClause = BaseColumns._ID + " = ?";
				// For an existing record the contact id goes into the same values, so a single
				// update writes every column.
				if (userDbId != unknownId) {
					String[] selectionArgs = { userDbId + "" };
					values.put(
							getResources().getString(
									R.string.tc_user_phonebook_id),
							phonebookId);

					// The contact is given the same trimmed values as the record.
					if (phonebookId > 0) {
						ContactsUtil
								.updateContact(activity, phonebookId,
										surNameField.getText().toString()
												.trim(), nameField.getText()
												.toString().trim(),
										telField.getText().toString().trim(),
										emailField.getText().toString().trim(),
										((EditText) findViewById(R.id.address))
												.getText().toString().trim());
					}
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.update(userTable, values, whereClause, selectionArgs);

				} else {
					// The contact id is not in these values, so it is written by a second update
					// keyed on the new row id. insertOrThrow raises SQLException on failure
					// instead of returning -1.
					userDbId = dbHelper.getWritableDatabase().insertOrThrow(userTable, null, values);
					String[] selectionArgs = { userDbId + "" };
					// Clearing the values means the second update touches only the contact-id
					// column.
					values.clear();
					values.put(
							getResources().getString(
									R.string.tc_user_phonebook_id),
							phonebookId);
					dbHelper.getWritableDatabase().update(userTable, values, whereClause, selectionArgs);

					// Umieszczenie istniejących zdjęć przypisanych do nowego
					// klienta w bazie danych
					CuPhotoDao.resetCuId(userDbId, activity, dbHelper);
				}
				// For both new and existing records, the client's appointments are moved to the
				// currently chosen group.
				AppointmentDao.updateServantId(activity, dbHelper, userDbId,
						groupId);
				dbHelper.close();

				// The keys "user_db_id", "servant_db_id" and the two column names must match what
				// the calling activity reads. The names are returned untrimmed.
				returnIntent.putExtra("user_db_id", userDbId);
				returnIntent
						.putExtra(
								getApplicationContext().getResources()
										.getString(R.string.tc_user_surname),
								surNameField.getText().toString());
				returnIntent.putExtra(getApplicationContext().getResources()
						.getString(R.string.tc_user_name), nameField.getText()
						.toString());
				returnIntent.putExtra("servant_db_id", servantId);
				setResult(RESULT_OK, returnIntent);
				finish();
			}

		}
		// A record that already has an id, either opened for editing or saved earlier, still comes
		// back as RESULT_OK with its id and names. A record never saved comes back as
		// RESULT_CANCELED.
		if (v.getId() == R.id.cancel_btn) {
			// Save user db id
			if (userDbId != unknownId) {
				returnIntent.putExtra("user_db_id", userDbId);
				returnIntent
						.putExtra(
								getApplicationContext().getResources()
										.getString(R.string.tc_user_surname),
								surNameField.getText().toString());
				returnIntent.putExtra(getApplicationContext().getResources()
						.getString(R.string.tc_user_name), nameField.getText()
						.toString());
				setResult(RESULT_OK, returnIntent);
			} else {
				setResult(RESULT_CANCELED, returnIntent);
			}
			returnIntent.putExtra("servant_db_id", servantId);
			finish();
		}

		// Delete user
		if (v.getId() == R.id.delete_btn) {
			// Deleting is offered only for a saved record, and onStart also disables the button
			// for new ones. The actual delete runs in deleteCallback after the user confirms.
			if (userDbId != unknownId) {
				ConfirmDialogHelper.showConfirmDialog(v, "?",
						deleteCallback);
			}
		}

		// Always reports the click as handled.
		return true;
	}

	/**
	 * Response from called activities
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result triggers savePhoto for the current userDbId whatever the resultCode is.
		if (requestCode == getResources().getInteger(
				R.integer.CAMERA_REQUEST_ACTIVITY_ID)) {
			PhotoHelper photoHelper = new PhotoHelper(activity, dbHelper);
			photoHelper.savePhoto(userDbId);
		} else if (requestCode == getResources().getInteger(
				R.integer.EDIT_TEXT_ACTIVITY_ID) && resultCode == RESULT_OK) {
			// Applies the edited text only when the "dcn" extra names the note column. The text is
			// set through a posted runnable rather than inline.
			if (data.getStringExtra("dcn").equals(
					activity.getString(R.string.tc_user_note))) {
				Handler handler = new Handler();
				handler.post(new SetNoteTextRunnable(this, data));
			}
		} else if (groupId != -1) {
			ContentValues contentValues = ServantDao.getServantValues(
					getApplicationContext(), groupId);
			String servantName = contentValues.getAsString(getResources()
					.getString(R.string.tc_servant_surname))
					+ contentValues.getAsString(getResources().getString(
							R.string.tc_servant_name));
			Integer groupConstId = contentValues
					.getAsInteger(getResources().getString(
							R.string.tc_servant_const_id));
			showServant(groupId, groupConstId, servantName);
		}
	}

	/**
	 * Create (activity) user.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_user);

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		reservationDb = new ReservationDatabase(getApplicationContext());
		// This config is needed by sendSms and by the useGsm check below.
		appConfig = ReservationDatabase.loadConfig(getApplicationContext());
		dbHelper = new DatabaseHelper(activity);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.text_Wait));
		progressDialog.setCancelable(false);

		surNameField = (EditText) findViewById(R.id.first_name);
		nameField = (EditText) findViewById(R.id.name);
		telField = (EditText) findViewById(R.id.tel_no);
		emailField = (EditText) findViewById(R.id.email);
		noteField = (EditText) findViewById(R.id.note);
		customerGroupButton = (Button) findViewById(R.id.customer_group_sel_btn);

		userTable = getApplicationContext().getResources().getString(
				R.string.db_tbl_user);
		// Must be loaded before the extras below, because it is the default when the extra is
		// missing.
		unknownId = getApplicationContext().getResources().getInteger(
				R.integer.UNKNOWN_ID);
		// A missing "user_db_id" extra means a new record.
		userDbId = getIntent().getLongExtra("user_db_id", unknownId);
		prefillTel = "";

		servantId = getIntent().getLongExtra("servant_id", unknownId);
		String useGsm = appConfig.getAsString(getResources().getString(
				R.string.app_cfg_param_useGsm));
		// With useGsm set to "Y" the call and SMS buttons are wired. Otherwise the phone-contacts
		// section and both buttons are hidden.
		if (useGsm.trim().equals("Y")) {
			ImageButton callNow = (ImageButton) findViewById(R.id.call_now);
			callNow.setOnClickListener(new CallNowClickListener(this));
			//sms
			ImageButton smsNow = (ImageButton) findViewById(R.id.sms_now);
			smsNow.setOnClickListener(new SendSmsClickListener(this));
		} else {
			((RelativeLayout) findViewById(R.id.phone_contacts_rl))
					.setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.call_now))
					.setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.sms_now))
					.setVisibility(View.GONE);

		}

		((Button) findViewById(R.id.ok_btn))
				.setOnClickListener(new CreateUserButtonListener(this));
		((Button) findViewById(R.id.delete_btn))
				.setOnClickListener(new CreateUserButtonListener(this));
		((Button) findViewById(R.id.cancel_btn))
				.setOnClickListener(new CreateUserButtonListener(this));
		// Opens the group choice, and the result comes back through onActivityResult, which
		// refreshes the button.
		customerGroupButton
				.setOnClickListener(new ServiceSelectClickListener(this));
		((ImageView) findViewById(R.id.add_photo_btn))
				.setOnClickListener(new AddPhotoListener(this));
		((ImageButton) findViewById(R.id.edit_cu_group_btn))
				.setOnClickListener(new EditServantClickListener(this));
		((ImageButton) findViewById(R.id.email_now))
				.setOnClickListener(new EmailSendClickListener(this));

		((ImageView) findViewById(R.id.ico_search_text))
				.setOnClickListener(new SearchNoteClickListener(this));
	
		((ImageView) findViewById(R.id.ico_hrsep))
				.setOnClickListener(new AppendSeparatorClickListener(this));
		((ImageView) findViewById(R.id.ico_dt))
				.setOnClickListener(new InsertTimestampClickListener(this));
	}

	/**
	 * Destroy (activity)
	 */
	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the window goes away keeps it from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (adView != null) {
			adView.destroy();
		}

		if (dbHelper != null) {
			dbHelper.close();

		}
		super.onDestroy();
	}

	/**
	 * Pausing (activity)
	 */
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	/**
	 * Resume / Rebuild (activity)
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog != null) {
			// Hides the wait dialog if it is still showing when the screen returns.
			progressDialog.hide();
		}
		adView.resume();
	}

	/**
	 * Start (activity)
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Defaults apply only to a record that has not been saved yet.
		if (userDbId == unknownId) {
			((Button) findViewById(R.id.delete_btn)).setEnabled(false);

			// Any failure while prefilling the phone number is swallowed, so the form still opens.
			try {
				if (telField.getText().toString().trim().length() == 0) {
					prefillTel = getIntent().getStringExtra(
							getApplicationContext().getResources().getString(
									R.string.tc_user_tel_no));
					telField.setText(prefillTel);

				}
			} catch (Exception ignore) {
			}

			try {
				if (surNameField.getText().toString().trim().length() == 0
						&& nameField.getText().toString().trim().length() == 0) {
					// The same "name" extra is placed in both the surname and the name fields.
					prefillName = getIntent().getStringExtra(
							getApplicationContext().getResources().getString(
									R.string.tc_user_name));
					surNameField.setText(prefillName);
					nameField.setText(prefillName);
				}
			} catch (Exception ignore) {
			}

			currentServantId = ServantDao.getDefaultServantId(getApplicationContext());

			// Applies the default servant only when no group has been chosen, so a pick made
			// before onStart runs again is kept.
			if (groupId == -1) {
				ContentValues contentValues = ServantDao.getServantValues(
						getApplicationContext(), currentServantId);
				int servantConstId = contentValues.getAsInteger(getResources()
						.getString(R.string.tc_servant_const_id));
				String servantName = contentValues.getAsString(getResources()
						.getString(R.string.tc_servant_surname))
						+ contentValues.getAsString(getResources().getString(
								R.string.tc_servant_name));
				showServant(currentServantId, servantConstId, servantName);

			}
		}
		// Runs on every start after the defaults, for new and existing records alike, so stored
		// values fill only the fields still empty.
		loadUser(userDbId);
	}

	/**
	 * Callback object built around this activity for the servant choice. It is created with the
	 * instance, before onCreate runs.
	 */
	Handler.Callback uiCallback = new ServantChoiceHandler(this);

	/**
	 * Callback from delete confirm dialog box
	 */
	Handler.Callback deleteCallback = new DeleteUserHandler(this);
}
