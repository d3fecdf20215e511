package gmin.app.reservations.ui.free;

import gmin.app.reservations.hr.free.rmd.ReminderService;

class StartReminderRunnable implements Runnable {
	
	final SmsReminderClickListener owner;
	
	StartReminderRunnable(SmsReminderClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
	    // Posted through the activity's handler, so the dialog shows on that handler's thread.
	    ReminderService.showSmsLibRequiredDialog(owner.activity.activity);
	}

}
