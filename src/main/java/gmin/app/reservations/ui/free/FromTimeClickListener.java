/*
 * Routes clicks on a time button of the settings screen to AppConfigActivity.onTimeButtonClick,
 * passing the clicked view along.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

    class FromTimeClickListener implements View.OnClickListener {
    	
    	/**
    	 * Settings screen that owns the time buttons; it is set once in the constructor.
    	 */
    	final AppConfigActivity activity;
    	
    	FromTimeClickListener(AppConfigActivity activity){
    		this.activity = activity;
    		
    	}

        @Override
        public void onClick(View v) {
            // All handling, including which time button was clicked, lives in onTimeButtonClick.
            activity.onTimeButtonClick(v);
        }
    }
