package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.Calendar;

/**
 * Shows the free-place popup for the long-pressed day. It returns false, so a click is still
 * delivered when the finger lifts. The host activity must be CsAppMl21Activity.
 */
class DayLongClickListener implements View.OnLongClickListener {

    private final Activity activity;

    DayLongClickListener(Activity a) {
        this.activity = a;
    }

    @Override
    public boolean onLongClick(View v) {
        CsAppMl21Activity csApp = (CsAppMl21Activity) this.activity;
        csApp.showFreePlacePopup(v);

        LinearLayout col = (LinearLayout) this.activity.findViewById(R.id.hours);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, ((DayLinearLayout) v).year);
        c.set(Calendar.YEAR, ((DayLinearLayout) v).month);
        c.set(Calendar.YEAR, ((DayLinearLayout) v).day);
        c.set(Calendar.HOUR_OF_DAY, 1);
        for (int i = 0; i < col.getChildCount(); i++) {
            boolean isH = col.getChildAt(i) instanceof Button;
        }
        return false;
    }
}
