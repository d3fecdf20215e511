/*
 * Click listener of the add-appointment screen that keeps no state besides the activity, and
 * passes the clicked view on to showDurationDialog.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

    class DurationPickClickListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        DurationPickClickListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the duration dialog; the chosen value goes to the activity's addMessageHandler.
            DurationDialogs.showDurationDialog(v, DurationDialogs.MODE_DURATION, activity.addMessageHandler);
        }
    }
