/*
 * Click listener that hands the clicked view to the search activity's onSearchClicked, so the
 * search logic stays in the activity.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchButtonListener implements View.OnClickListener{

	    final SearchServiceReservationActivity activity;

	    SearchButtonListener(SearchServiceReservationActivity activity) {
	        this.activity = activity;
	    }


    @Override
       public void onClick(View view) {
        	activity.onSearchClicked(view);
       };
    }
