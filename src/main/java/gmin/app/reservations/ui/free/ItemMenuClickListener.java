/*
 * Stores the clicked view as the activity's selected customer item, then shows the item menu popup
 * anchored on that view.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

import gmin.app.reservations.hr.free.shape.CustomerItemView;

class ItemMenuClickListener implements View.OnClickListener{
	
	final CustomersActivity activity;
	
	ItemMenuClickListener(CustomersActivity activity){		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
        activity.selectedItem = (CustomerItemView) v;
        activity.showCustomerItemMenuPopup(v);		
	}

}
