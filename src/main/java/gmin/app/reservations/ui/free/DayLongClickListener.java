/*
 * Forwards a long press on a day view to the hosting activity, which opens the free-place popup
 * for that view.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;

class DayLongClickListener implements View.OnLongClickListener {

    private final Activity activity;

    DayLongClickListener(Activity a) {
        this.activity = a;
    }

    @Override
    public boolean onLongClick(View v) {
        CsAppMl21Activity csApp = (CsAppMl21Activity) this.activity;
        csApp.showFreePlacePopup(v);
        // Returning false leaves the long press unconsumed, so the view's own click handling can
        // still run when the finger lifts.
        return false;
    }
}
