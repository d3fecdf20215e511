/*
 * OK handler for SendButtonListener's no-recipients warning; it cancels the dialog and leaves the
 * selection unchanged.
 */
package gmin.app.reservations.ui.free;

import android.content.DialogInterface;

class NoTargetsDialogListener implements android.content.DialogInterface.OnClickListener {
	final SendButtonListener owner;

	NoTargetsDialogListener(SendButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
