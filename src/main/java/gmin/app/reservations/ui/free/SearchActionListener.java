/*
 * Click listener that forwards each click, with the clicked view, to the search activity's
 * onOkClicked; it keeps no state of its own.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

  class SearchActionListener implements View.OnClickListener{
	    final SearchServiceReservationActivity activity;

	    SearchActionListener(SearchServiceReservationActivity activity) {
	        this.activity = activity;
	    }

	    
    @Override
	     public void onClick(View view) {
	        activity.onOkClicked(view);
	      };
	    }
