/*
 * Edit-button handler for EditDeleteDialog, built and run exactly like DeleteClickListener. The
 * callback tells the two apart only by the clicked button's view id, which sendDialogMessage
 * places in arg1.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class EditClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final Handler.Callback callback;
	private final long id;
	private final int edit_or_delete_day_or_week;

	EditClickListener(Dialog dialog, Handler.Callback callback, long id, int edit_or_delete_day_or_week) {
		this.dialog = dialog;
		this.callback = callback;
		this.id = id;
		this.edit_or_delete_day_or_week = edit_or_delete_day_or_week;
	}

	@Override
	public void onClick(View v) {
		EditDeleteDialog.sendDialogMessage(v, dialog, callback, id, edit_or_delete_day_or_week);
	}
}
