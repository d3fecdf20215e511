/*
 * Receives the reminder choice as a Handler message: arg1 is stored as reminderMode and obj
 * becomes the reminder button's label.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

    class ReminderMinsCallback implements Handler.Callback {
    	
    	final AddAppointmentActivity activity;
    	
    	ReminderMinsCallback (AddAppointmentActivity activity){
    		this.activity = activity;
    	}
    		
		@Override
		public boolean handleMessage(Message msg) {
	        // A message without obj is ignored, so neither reminderMode nor the label changes.
	        if (msg.obj!=null) {
				activity.reminderMode = msg.arg1;
	        	((Button) activity.findViewById(R.id.rsv_rmdmins_btn)).setText((String)msg.obj);
	        }
			return true;
		}
    
    }
