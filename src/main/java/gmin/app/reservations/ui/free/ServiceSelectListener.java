package gmin.app.reservations.ui.free;

import android.view.View;

 /**
  * Opens the servant selection dialog. The chosen servant id reaches the activity through its
  * selectCallback.
  */
 class ServiceSelectListener implements View.OnClickListener{

	    final SearchServiceReservationActivity activity;

	    ServiceSelectListener(SearchServiceReservationActivity activity) {
	        this.activity = activity;
	    }


     @Override
        public void onClick(View view) {
                ServiceDialogs.showServiceDialog(view, "service_sel", activity.selectCallback);
        }  	
       }
