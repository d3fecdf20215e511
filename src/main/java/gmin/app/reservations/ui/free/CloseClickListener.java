/*
 * Finishes the owning CustomersActivity when the bound view is clicked.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	
	final CustomersActivity activity;
	
	CloseClickListener(CustomersActivity activity){		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();	
		
	}

}
