/*
 * Posted last by populateHours, after every hour button, it redraws the hours list and calls the
 * activity's hideFooter, which needs a CsAppMl21Activity.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.widget.LinearLayout;

class RefreshHoursRunnable implements Runnable {
    private final LinearLayout container;
    private final Activity activity;

    RefreshHoursRunnable(LinearLayout container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    public void run() {
        container.invalidate();
        ((CsAppMl21Activity) activity).hideFooter();
    }
}
