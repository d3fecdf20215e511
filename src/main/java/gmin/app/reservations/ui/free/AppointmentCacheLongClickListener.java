package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Shows the simple menu popup for a long-pressed cached appointment.
 */
class AppointmentCacheLongClickListener implements View.OnLongClickListener {
    final CsAppMl21Activity activity;

    AppointmentCacheLongClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showAppointmentCacheSimpleMenuPopup(v);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
