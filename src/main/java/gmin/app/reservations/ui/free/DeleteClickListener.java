/*
 * Delete-button handler for EditDeleteDialog. It stores the dialog, the callback, the record id
 * and the mode value, and on click passes them to sendDialogMessage, which posts a message to the
 * callback and closes the dialog.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final Handler.Callback callback;
	private final long id;
	private final int edit_or_delete_day_or_week;

	DeleteClickListener(Dialog dialog, Handler.Callback callback, long id, int edit_or_delete_day_or_week) {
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
