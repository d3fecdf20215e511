/*
 * Closes the contact-list activity passed to the constructor whenever the view it is set on is
 * clicked.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
	final PhoneContactsListAct activity;
	
	FinishClickListener(PhoneContactsListAct activity){
		this.activity = activity;
	}
}
