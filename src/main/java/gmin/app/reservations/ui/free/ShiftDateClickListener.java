/*
 * Adapts CsAppMl21Activity.shiftDate to View.OnClickListener: the listener keeps only the activity
 * it was built with and hands every clicked view straight to that method.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to {@link CsAppMl21Activity#shiftDate(View)}.
 */
class ShiftDateClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    ShiftDateClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Holds no state; each click calls shiftDate with the clicked view.
        activity.shiftDate(v);
    }
}
