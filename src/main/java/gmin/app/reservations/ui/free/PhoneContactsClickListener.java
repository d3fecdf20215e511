/*
 * Starts PhoneContactsListAct on click as a plain launch, with no extras and no result expected,
 * unlike the add-user listener.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;

class PhoneContactsClickListener implements View.OnClickListener{
	
	final CustomersActivity activity;
	
	PhoneContactsClickListener(CustomersActivity activity){		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		Intent i = new Intent(activity.getApplicationContext(), PhoneContactsListAct.class);	
		
		activity.startActivity(i);		
	}

}
