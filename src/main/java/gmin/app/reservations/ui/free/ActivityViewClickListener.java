package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to {@link CsAppMl21Activity#showDatePicker(View)}.
 */
class ActivityViewClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    ActivityViewClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds no state of its own; every click goes straight to the activity.
     */
    @Override
    public void onClick(View v) {
        activity.showDatePicker(v);
    }
}
