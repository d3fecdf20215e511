/*
 * Shows a short toast, centred vertically, saying that no user is selected, using the appointment
 * activity's resources and application context.
 */
package gmin.app.reservations.ui.free;

import android.view.Gravity;
import android.widget.Toast;

class NoUserToast implements Runnable {

	@Override
	public void run() {
		String noUserMessage = this.activity.getResources().getString(R.string.alert_none_user_selected);
		Toast msg = Toast.makeText(this.activity.getApplicationContext(), noUserMessage, Toast.LENGTH_SHORT);
	    msg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    msg.show();
	}

	final AddAppointmentActivity activity;
	
	NoUserToast(AddAppointmentActivity activity){
		this.activity = activity;
	}
}
