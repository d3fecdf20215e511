/*
 * Acts as the callback of a confirmation dialog, reading the id of the pressed button from
 * msg.arg1.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

/**
 * Deletes the selected appointment once confirmed and removes it from the cache layout.
 */
class CacheRemoveMessageHandler implements Handler.Callback {
    final CsAppMl21Activity activity;

    CacheRemoveMessageHandler(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == R.id.ok_btn) {
            // Depends on the shared static selectedView holding an AppointmentButton before the
            // dialog was shown; any other button id leaves the appointment in place.
            activity.deleteAppointment(((AppointmentButton) CsAppMl21Activity.selectedView).getAppointmentId());
            ((LinearLayout) activity.findViewById(R.id.cache_layout)).removeView(CsAppMl21Activity.selectedView);
        }
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }
}
