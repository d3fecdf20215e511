/*
 * Guards the send action of MassMessageActivity2. Without telephony it shows a warning. With no
 * selected recipients it asks the user to set a message and targets. Otherwise it calls
 * validateAndSend.
 */
package gmin.app.reservations.ui.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class SendButtonListener implements android.view.View.OnClickListener {

	final MassMessageActivity2 activity;

	SendButtonListener(MassMessageActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Telephony is checked first, so a device without it gets the warning even when recipients
		// are chosen.
		if (!CallReceiver.hasTelephony(activity.activity)) {
			AlertDialog aDlg = new AlertDialog.Builder(activity.activity).create();
			aDlg.setTitle("!");
			aDlg.setMessage(activity.activity.getString(R.string.text_noGsm_warn));
			aDlg.setButton(DialogInterface.BUTTON_POSITIVE,
					activity.activity.getString(R.string.text_ok), new NoGsmDialogListener(this));
			aDlg.show();
		} else {
			// A null selectedIds and an empty one are both treated as no targets.
			if (activity.selectedIds == null || activity.selectedIds.size() == 0) {
				AlertDialog aDlg = new AlertDialog.Builder(activity.activity).create();
				aDlg.setMessage(activity.activity.getString(R.string.text_setMsgAndTargets));
				aDlg.setButton(DialogInterface.BUTTON_POSITIVE,
						activity.activity.getString(R.string.text_ok), new NoTargetsDialogListener(this));
				aDlg.show();
			} else {
				activity.validateAndSend();
			}
		}
	}
}
