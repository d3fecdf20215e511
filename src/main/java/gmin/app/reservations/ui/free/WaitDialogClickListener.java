/*
 * Shows a message dialog and stores it in the shared static field before starting a DialogWaiter
 * thread, because that thread watches the field until the dialog closes.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class WaitDialogClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		PhoneContactsListAct.dialog = TimeFormatter.showMessageDialog(this.activity.activity);
		new Thread(new DialogWaiter(this)).start();
	}
	
	final PhoneContactsListAct activity;
	
	WaitDialogClickListener(PhoneContactsListAct activity){
		this.activity = activity;
	}
}
