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
            if (CallReceiver.hasTelephony(activity.activity)) {
                // if the SMS library is missing - offer it
                if (!ReminderService.isSmsLibInstalled(activity.activity)) {
                	
                	// Without the SMS library, this click only shows the dialog that offers it. The
                	// choice dialog opens on a later click once isSmsLibInstalled reports true.
                	activity.handler.post(new StartReminderRunnable(this));
                } else {
	                // The SMS list offers fewer choices, none shorter than rmd_1h.
	                ReminderHelper.showReminderDialog(v, activity.activity.getString(R.string.text_SmsRemind), R.layout.sel_sms_rmd_dlg,
	                        new int[]{R.id.btn_normd,
	                                R.id.rmd_1h,
	                                R.id.rmd_2h,
	                                R.id.rmd_4h,
	                                R.id.rmd_1d8,
	                                R.id.rmd_1d11,
	                                R.id.rmd_1d16,
	                                R.id.rmd_1d19}, activity.smsReminderMinsCallback);
	                }
                }
        }
    }
