/*
 * Forwards a tap on an appointment view to the hosting activity, which shows the appointment
 * footer for that view.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;

class AppointmentClickListener implements View.OnClickListener {

    private final Activity activity;

    AppointmentClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the listener was built with any other Activity
        // type.
        CsAppMl21Activity csApp = (CsAppMl21Activity) this.activity;
        csApp.showAppointmentFooter(v, false);
    }
}
