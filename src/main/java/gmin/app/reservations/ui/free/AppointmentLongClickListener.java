/*
 * Forwards a long press on an appointment view to the hosting activity, which opens a short menu
 * popup for it.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;

class AppointmentLongClickListener implements View.OnLongClickListener {

    private final Activity activity;

    AppointmentLongClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        CsAppMl21Activity csApp = (CsAppMl21Activity) this.activity;
        csApp.showAppointmentSimpleMenuPopup(v);
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
