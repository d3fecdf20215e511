/*
 * Long-click listener for the service search screen that does nothing and returns false, so the
 * long press is not consumed.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class ServiceLongClickListener implements View.OnLongClickListener {

    final SearchServiceReservationActivity activity;

    ServiceLongClickListener(SearchServiceReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }
}
