/*
 * Receives the SMS reminder choice as a Handler message: arg1 is stored as smsReminderMode and obj
 * becomes the SMS reminder button's label.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

    class SmsReminderMinsCallback implements Handler.Callback {
    	
    	final AddAppointmentActivity activity;
    	
    	SmsReminderMinsCallback (AddAppointmentActivity activity){
    		this.activity = activity;
    	}
    		
		@Override
		public boolean handleMessage(Message msg) {
	        // A message without obj is ignored, so neither smsReminderMode nor the label changes.
	        if (msg.obj!=null) {
				activity.smsReminderMode = msg.arg1;
	        	((Button) activity.findViewById(R.id.rsv_sms_rmdmins_btn)).setText((String)msg.obj);
	        }
			return true;
		}
    
    }
