/*
 * Opens CreateUserActivity for a result when clicked, passing -1 as user_db_id.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;

class AddUserClickListener implements View.OnClickListener{
	
	final CustomersActivity activity;
	
	AddUserClickListener(CustomersActivity activity){		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		
		Intent i = new Intent(activity.getApplicationContext(), CreateUserActivity.class);	   
		int defNewUserID = -1;
		
		i.putExtra("user_db_id", defNewUserID);
		// The ADD_USER_ACTIVITY_ID integer resource is the request code that comes back with the
		// started activity's result.
		activity.startActivityForResult(i, activity.getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID));
		
	}

}
