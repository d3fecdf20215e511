/*
 * Routes a tap on an hour-slot button to the activity's selectHour; the activity must be a
 * CsAppMl21Activity, or the cast fails.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;

class HourClickListener implements View.OnClickListener {
    private final Activity activity;

    HourClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ((CsAppMl21Activity) activity).selectHour(view);
    }
}
