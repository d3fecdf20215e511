/*
 * Click handler that saves the appointment by passing the clicked view straight to the activity's
 * saveAppointment, on the UI thread.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

    class ApptClickListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        ApptClickListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveAppointment(v);
        }
    }
