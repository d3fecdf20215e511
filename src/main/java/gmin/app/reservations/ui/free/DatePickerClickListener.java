/*
 * Adapts the View click interface to the activity's showDatePicker method, which receives the
 * clicked view unchanged.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to {@link CsAppMl21Activity#showDatePicker(View)}.
 */
class DatePickerClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    DatePickerClickListener(CsAppMl21Activity activity) {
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
