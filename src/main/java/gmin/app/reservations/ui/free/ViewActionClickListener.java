package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to {@link CsAppMl21Activity#shiftDate(View)}.
 */
class ViewActionClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    ViewActionClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Holds no state; each click calls shiftDate with the clicked view.
        activity.shiftDate(v);
    }
}
