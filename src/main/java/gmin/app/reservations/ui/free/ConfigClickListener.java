package gmin.app.reservations.ui.free;

import android.view.View;

    class ConfigClickListener implements View.OnClickListener {
    	
    	final AppConfigActivity activity;
    	
    	ConfigClickListener(AppConfigActivity activity){
    		this.activity = activity;
    		
    	}

        @Override
        public void onClick(View v) {
            // All handling, including which time button was clicked, lives in onTimeButtonClick.
            activity.onTimeButtonClick(v);
        }
    }
