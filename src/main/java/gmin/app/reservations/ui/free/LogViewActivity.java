/*
 * Read-only screen for the SMS log. onCreate fills one text view with what SmsLogReader returns,
 * wires the close button to LogViewCloseListener and queues LogViewScrollRunnable on a Handler.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the SMS log file of the backup folder, scrolled to its end.
 */
public class LogViewActivity extends Activity {

	/**
	 * Handed to SmsLogReader as the calling activity.
	 */
	Activity activity = this;
	private DatabaseHelper dbHelper;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_view_act);

		// Opened here and closed in onDestroy, so the helper lives exactly as long as the screen.
		dbHelper = new DatabaseHelper(getApplicationContext());
		handler = new Handler();

		((TextView) findViewById(R.id.main_text_tv)).setText(
				SmsLogReader.readSmsLog(activity, new ReservationDatabase(getApplicationContext()), dbHelper));
		((Button) findViewById(R.id.close_btn)).setOnClickListener(new LogViewCloseListener(this));
		// The text is laid out first, so the scroll to the end is posted.
		handler.post(new LogViewScrollRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
}
