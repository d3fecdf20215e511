package gmin.app.reservations.ui.free;

import android.view.View;

import gmin.app.reservations.hr.free.rmd.ReminderService;

    class SmsReminderClickListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        SmsReminderClickListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Without telephony the click does nothing.
            if (CallReceiver.hasTelephony(activity.context)) {
                // if service not running - start it
                if (!ReminderService.isRunning(activity.context)) {
                	
                	// When the reminder service is not running, this click only starts it. The
                	// dialog opens on a later click once isRunning reports true.
                	activity.handler.post(new StartReminderRunnable(this));
                } else {
	                // The SMS list offers fewer choices, none shorter than rmd_1h.
	                ReminderHelper.showReminderDialog(v, activity.context.getString(R.string.text_SmsRemind), R.layout.sel_sms_rmd_dlg,
	                        new int[]{R.id.btn_normd,
	                                R.id.rmd_1h,
	                                R.id.rmd_2h,
	                                R.id.rmd_4h,
	                                R.id.rmd_1d8,
	                                R.id.rmd_1d11,
	                                R.id.rmd_1d16,
	                                R.id.rmd_1d19}, activity.smsReminderHandler);
	                }
                }
        }
    }
