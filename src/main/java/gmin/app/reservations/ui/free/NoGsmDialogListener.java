/*
 * OK handler for SendButtonListener's no-telephony warning; clicking cancels the dialog, and
 * nothing is sent.
 */
package gmin.app.reservations.ui.free;

import android.content.DialogInterface;

class NoGsmDialogListener implements android.content.DialogInterface.OnClickListener {
	final SendButtonListener owner;

	NoGsmDialogListener(SendButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
