/*
 * Dismisses the dialog it was built with; EditDeleteDialog attaches it to the cancel button.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
