/*
 * Listener on each button of a DialogUtils dialog; it passes the click and its stored callback to
 * handleDialogClick.
 */
package gmin.app.reservations.hr.free.todo;

import android.os.Handler;
import android.view.View;

class DialogItemClickListener implements View.OnClickListener{
    private final Handler.Callback callback;
	DialogItemClickListener(Handler.Callback cb){callback=cb;}
	@Override
	public void onClick(View v) {
    	// The static currentDialog is read at click time, so it closes the dialog opened last.
    	DialogUtils.handleDialogClick(v, DialogUtils.currentDialog, callback);
	}
}
