package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;

class HourLongClickListener implements View.OnLongClickListener {
    private final Activity activity;

    HourLongClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning true consumes the long press, so no click follows it on release.
     */
    public boolean onLongClick(View view) {
        ((CsAppMl21Activity) activity).showHourPopup(view);
        return true;
    }
}
