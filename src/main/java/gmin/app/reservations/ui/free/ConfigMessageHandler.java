/*
 * Handler callback that passes a message's arg1 to setReminderVolume and returns true, so the
 * message counts as handled.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;

class ConfigMessageHandler implements Handler.Callback {
	
	final AppConfigActivity activity;
	
	ConfigMessageHandler(AppConfigActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
        activity.setReminderVolume(msg.arg1);
		return true;
	}

}
