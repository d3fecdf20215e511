/*
 * The spinner picks one of two lists; showGroups or showAppointments clears the table and fills it
 * with checkbox rows, and the checkbox listeners collect the target customer ids in selectedIds.
 * The send button reaches validateAndSend, which starts a chain in which sendNext sends to
 * selectedIds[sendPos] and posts sentCheck. SmsResultReceiver sets sendResult, and checkSent polls
 * it every 500 ms, logs the outcome and advances sendPos. After the last target, the log screen
 * opens and this screen returns RESULT_OK. selectedIds, sendPos and sendResult are shared state,
 * so the chain expects the list not to change while sending.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sends one text as SMS to the customers of the ticked servant groups, or to the ticked customers
 * with appointments in a date range. Each send's outcome is appended to the SMS log, which is
 * shown when all are sent.
 */
public class MassMessageActivity2 extends Activity {

	/**
	 * Action of the broadcast that each send's PendingIntent fires; onCreate registers
	 * SmsResultReceiver for this exact string, so both must stay equal.
	 */
	static final String SENT_ACTION = "gmin.app.reservations.ui.free.SMS_SENT";

	Activity activity = this;
	DatabaseHelper dbHelper = null;
	/** customer ids that get the message */
	ArrayList<Long> selectedIds = new ArrayList<Long>();
	/** set by SmsResultReceiver: 0 sent, 1 failed; null while a send is pending */
	Integer sendResult = null;
	/**
	 * Range bounds in epoch milliseconds that showAppointments tests against; onCreate sets both
	 * to today.
	 */
	long fromMillis, toMillis;
	/** id of the date button whose picker is open */
	int dateButtonId;
	DatePickerDialog.OnDateSetListener dateListener = new MassMessageDateSetListener(this);

	private SmsResultReceiver smsResultReceiver;
	private Handler handler;
	private String msgText;
	/**
	 * Index into selectedIds of the customer being sent to; validateAndSend resets it to 0.
	 */
	private int sendPos;
	/**
	 * Kept in a field so the same instance can be posted again and removed in onDestroy.
	 */
	private final Runnable sentCheck = new Runnable() {
		@Override
		public void run() {
			checkSent();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mass_msg_act);

		dbHelper = new DatabaseHelper(getApplicationContext());
		handler = new Handler();

		// The range starts as today, from 00:00:01 to 23:57:01 as the date picker sets it.
		Calendar c1 = Calendar.getInstance();
		// Milliseconds keep their current value, so fromMillis does not fall on a whole second.
		c1.set(Calendar.SECOND, 1);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		fromMillis = c1.getTimeInMillis();
		((Button) findViewById(R.id.from_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", c1, c1, c1));
		// Only hour and minute change, so the second stays 1. Example: an appointment at 23:57
		// builds 23:57:00 and stays inside, while 23:58 builds 23:58:00, which is past 23:57:01,
		// and is left out.
		c1.set(Calendar.MINUTE, 57);
		c1.set(Calendar.HOUR_OF_DAY, 23);
		toMillis = c1.getTimeInMillis();
		((Button) findViewById(R.id.to_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", c1, c1, c1));

		smsResultReceiver = new SmsResultReceiver(this);
		// Registered before any send can start and unregistered in onDestroy; without it
		// sendResult would stay null.
		registerReceiver(smsResultReceiver, new IntentFilter(SENT_ACTION));

		((Button) findViewById(R.id.from_btn)).setOnClickListener(new FromDateClickListener(this, Calendar.getInstance()));
		((Button) findViewById(R.id.to_btn)).setOnClickListener(new ToDateClickListener(this, Calendar.getInstance()));

		// Position 0 lists the servant groups, 1 the customers with appointments in the range.
		Spinner modeSp = (Spinner) findViewById(R.id.mode_sp);
		modeSp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { getString(R.string.text_service_point), getString(R.string.appointment_ok) }));
		modeSp.setOnItemSelectedListener(new ItemSelectListener(this));

		((CheckBox) findViewById(R.id.select_all_cb)).setOnCheckedChangeListener(new SelectAllListener(this));
		((Button) findViewById(R.id.send_btn)).setOnClickListener(new SendButtonListener(this));
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(new CancelButtonListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending polls first keeps checkSent from running after the receiver and
		// database helper are gone.
		handler.removeCallbacks(sentCheck);
		unregisterReceiver(smsResultReceiver);
		dbHelper.close();
	}

	/**
	 * Every rebuild starts from no targets: rows, selected ids and the shown count all return to
	 * empty, so ticks made in the other mode are not carried over.
	 */
	private void clearTargets() {
		((TableLayout) findViewById(R.id.groups_tl)).removeAllViews();
		selectedIds.clear();
		((TextView) findViewById(R.id.msgsnum_tv)).setText("0");
	}

	/**
	 * Each row holds the checkbox first and then its text label.
	 */
	private void addRow(GroupCheckBox cb, String label) {
		TableRow row = new TableRow(this);
		row.addView(cb);
		TextView tv = new TextView(this);
		tv.setText(label);
		row.addView(tv);
		((TableLayout) findViewById(R.id.groups_tl)).addView(row);
	}

	/**
	 * One row per servant group; a ticked group selects its customers that have a phone number.
	 */
	final void showGroups() {
		clearTargets();
		// A null list leaves the table empty, as clearTargets already ran.
		ArrayList<RowData> servants = ServantDao.getServantList(activity, dbHelper);
		if (servants == null)
			return;
		for (RowData servant : servants) {
			GroupCheckBox cb = new GroupCheckBox(this, this, servant.getRowId());
			cb.setOnCheckedChangeListener(new GroupCheckListener(this, cb));
			addRow(cb, servant.getValues().getAsString(getString(R.string.tc_servant_surname)) + " "
					+ servant.getValues().getAsString(getString(R.string.tc_servant_name)));
		}
	}

	/**
	 * One row per customer with an appointment (state OK) between fromMillis and toMillis, in
	 * date order.
	 */
	final void showAppointments() {
		clearTargets();
		// Whatever rows come back are filtered below by state, date range and user, so only those
		// checks decide what is shown.
		ArrayList<RowData> rows = AppointmentDao.getValuesByUserId(-9999L, activity, dbHelper);
		if (rows == null)
			return;
		// User ids that already have a row; a customer with several appointments in the range
		// appears once, at the first one met.
		ArrayList<Long> shown = new ArrayList<Long>();
		// One Calendar is reused for every row; set overwrites its date and time each time.
		Calendar cal = Calendar.getInstance();
		for (RowData row : rows) {
			ContentValues vals = row.getValues();
			// Appointments that are not in the OK state are skipped before any date work.
			if (vals.getAsInteger(getString(R.string.tc_appointment_state)) != getResources().getInteger(R.integer.APPOINTMENT_STATE_OK))
				continue;
			cal.set(vals.getAsInteger(getString(R.string.tc_appointment_year)), vals.getAsInteger(getString(R.string.tc_appointment_month)),
					vals.getAsInteger(getString(R.string.tc_appointment_day)), vals.getAsInteger(getString(R.string.tc_appointment_hour)),
					vals.getAsInteger(getString(R.string.tc_appointment_minute)), 0);
			Long userId = vals.getAsLong(getString(R.string.tc_appointment_user_id));
			// Example: with the range set to one day from 00:00:01 to 23:57:01, an appointment at
			// 14:30 that day passes, and one on the next day fails the toMillis test.
			if (cal.getTimeInMillis() < fromMillis || cal.getTimeInMillis() > toMillis || shown.contains(userId))
				continue;
			ContentValues user = ReservationDao.getUserValues(userId, activity, dbHelper);
			// Users no longer found are skipped and are not added to shown.
			if (user == null)
				continue;
			shown.add(userId);
			// This form of the checkbox carries the user's group id together with the user id,
			// unlike the servant-only form in showGroups.
			GroupCheckBox cb = new GroupCheckBox(this, this, user.getAsLong(getString(R.string.tc_user_group_id)), userId);
			cb.setOnCheckedChangeListener(new CustomerCheckListener(this, cb));
			addRow(cb, user.getAsString(getString(R.string.tc_user_surname)) + " " + user.getAsString(getString(R.string.tc_user_name))
					+ "  " + user.getAsString(getString(R.string.tc_user_tel_no)));
		}
	}

	/**
	 * Sends the message to the selected customers one after another; each next one goes when the
	 * result of the previous has come to SmsResultReceiver.
	 */
	final void validateAndSend() {
		// Trimmed before the empty check, so whitespace alone counts as no message.
		msgText = ((EditText) findViewById(R.id.msg_et)).getText().toString().trim();
		if (msgText.length() == 0) {
			AlertDialog aDlg = new AlertDialog.Builder(activity).create();
			aDlg.setMessage(getString(R.string.text_setMsgAndTargets));
			aDlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.text_ok), (DialogInterface.OnClickListener) null);
			aDlg.show();
			return;
		}
		// With no customer selected, sendNext goes straight to the log screen without sending
		// anything.
		sendPos = 0;
		sendNext();
	}

	/**
	 * Looks up the number afresh for the current sendPos; checkSent calls it again for the log
	 * line before advancing, so both refer to the same customer.
	 */
	private String targetTel() {
		return ReservationDao.getUserValues(selectedIds.get(sendPos), activity, dbHelper)
				.getAsString(getString(R.string.tc_user_tel_no)).trim();
	}

	private void sendNext() {
		// All targets are done: the log screen opens, the caller gets RESULT_OK and this screen
		// closes.
		if (sendPos >= selectedIds.size()) {
			startActivity(new Intent(this, LogViewActivity.class));
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			return;
		}
		// Cleared before sending, so checkSent waits for this send's own result rather than the
		// previous one.
		sendResult = null;
		// Every send uses request code 0 and flags 0 for the sent intent, which fires SENT_ACTION;
		// no delivery intent is given.
		SmsManager.getDefault().sendTextMessage(targetTel(), null, msgText,
				PendingIntent.getBroadcast(this, 0, new Intent(SENT_ACTION), 0), null);
		// The first poll comes half a second after the send.
		handler.postDelayed(sentCheck, 500);
	}

	private void checkSent() {
		// Still pending, so the check is posted again for another 500 ms.
		if (sendResult == null) {
			handler.postDelayed(sentCheck, 500);
			return;
		}
		// A result of 0 is logged as ok, and any other value as failed.
		appendLog(targetTel(), sendResult.intValue() == 0);
		sendPos++;
		sendNext();
	}

	/**
	 * Appends "time  number  ok|failed" to the SMS log read by SmsLogReader.
	 */
	private void appendLog(String tel, boolean ok) {
		// The same path SmsLogReader reads.
		String bcpPath = ReservationDatabase.loadConfig(activity).getAsString(getString(R.string.app_cfg_param_bcp_path));
		// Without a configured backup path, nothing is written.
		if (bcpPath == null)
			return;
		Calendar now = Calendar.getInstance();
		try {
			File dir = new File(bcpPath);
			// mkdirs also creates missing parent folders.
			if (!dir.exists()) dir.mkdirs();
			// The true argument opens the file in append mode, so earlier lines stay.
			FileWriter fw = new FileWriter(new File(dir, getString(R.string.text_smsLogFileName)), true);
			// %tF gives the year-month-day date and %tR the 24-hour hour:minute; the fields are
			// tab separated and the line ends with a newline.
			fw.write(String.format(Locale.getDefault(), "%tF %tR\t%s\t%s\n", now, now, tel, ok ? "ok" : "failed"));
			fw.close();
		} catch (Exception e) {
			// the send itself is done; only its log line is lost
		}
	}
}
