/*
 * Stores the outcome of a sent-SMS broadcast in MassMessageActivity2.sendResult: 0 when the result
 * code is RESULT_OK and 1 for any other code.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsResultReceiver extends BroadcastReceiver {
	final MassMessageActivity2 activity;

	SmsResultReceiver(MassMessageActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent i) {
		// The code is the one set on this broadcast's result, not a value taken from the Intent.
		int res = getResultCode();
		int status = 0;
		switch (res) {
			case Activity.RESULT_OK:
				status = 0; // All good
				break;
			default:
				status = 1; // All bad
		}
		activity.sendResult = new Integer(status);
	}
}
