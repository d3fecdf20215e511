/*
 * Click handler that opens the reminder picker, titled with text_Remind and built from the
 * sel_rmd_dlg layout. The choice reaches reminderMinsCallback, which sets reminderMode and the
 * button label.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

    class ReminderSelectListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        ReminderSelectListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        /**
         * The title string comes from the activity's inner activity field. The array holds eleven
         * option ids, three more than the SMS picker passes. Each id must exist in sel_rmd_dlg for
         * the dialog to find its button.
         */
        @Override
        public void onClick(View v) {
            // Opens the reminder picker with these option button ids from sel_rmd_dlg. The choice
            // is delivered to the activity's reminderMinsCallback.
            ReminderHelper.showReminderDialog(v, activity.activity.getString(R.string.text_Remind), R.layout.sel_rmd_dlg,
                    new int[]{R.id.btn_normd,
                            R.id.rmd_5m,
                            R.id.rmd_15m,
                            R.id.rmd_30m,
                            R.id.rmd_1h,
                            R.id.rmd_2h,
                            R.id.rmd_4h,
                            R.id.rmd_1d8,
                            R.id.rmd_1d11,
                            R.id.rmd_1d16,
                            R.id.rmd_1d19}, activity.reminderMinsCallback);
        }
    }
