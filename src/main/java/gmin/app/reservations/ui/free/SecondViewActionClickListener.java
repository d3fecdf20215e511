package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to {@link CsAppMl21Activity#shiftDate(View)}.
 */
class SecondViewActionClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    SecondViewActionClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same forwarding as ViewActionClickListener: the clicked view goes to shiftDate.
        activity.shiftDate(v);
    }
}
