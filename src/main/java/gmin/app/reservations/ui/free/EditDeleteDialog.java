/*
 * Shows a dialog with edit, delete and cancel buttons for one record and turns a button click into
 * a Handler message. showEditDeleteDialog builds the dialog and attaches one listener to each
 * button. The edit and delete listeners call sendDialogMessage, which posts the button id, mode
 * and record id to the caller's callback and then dismisses the dialog.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class EditDeleteDialog {
	public EditDeleteDialog() {
	}

	public static void showEditDeleteDialog(final long id, final int edit_or_delete_day_or_week,
			final View parent, String title, final Handler.Callback callback) {

		final Dialog dialog = new Dialog(parent.getContext());

		dialog.setContentView(R.layout.edit_delete_dialog);

		dialog.setTitle(title);
		TimeFormatter.adjustTitleSize(dialog);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.edit_btn).setOnClickListener(
				new EditClickListener(dialog, callback, id, edit_or_delete_day_or_week));
		dialog.findViewById(R.id.delete_btn).setOnClickListener(
				new DeleteClickListener(dialog, callback, id, edit_or_delete_day_or_week));
		((Button) dialog.findViewById(R.id.cancel_btn))
				.setOnClickListener(new CancelDialogListener(dialog));

		// Mode value 4 hides the edit button, leaving only delete and cancel.
		if (edit_or_delete_day_or_week == 4) {
			dialog.findViewById(R.id.edit_btn).setVisibility(View.GONE);
		}

		dialog.show();
	}

	public static boolean sendDialogMessage(View parent, Dialog dialog, Handler.Callback callback, long id,
			int edit_or_delete_day_or_week) {
		// The Handler uses the calling thread's looper, so the callback runs after the click
		// handler returns; m.obj carries the id boxed as a Long.
		Handler h = new Handler(callback);
		Message m = new Message();
		m.arg1 = parent.getId();
		m.arg2 = edit_or_delete_day_or_week;
		m.obj = id;
		h.sendMessage(m);
		dialog.dismiss();
		// The result is fixed at false, and the shown listeners ignore it.
		return false;
	}

}
