/*
 * On each touch-down, records the touch height on a day layout and asks CalendarGridBuilder to
 * select the hour row at that height.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

class DayTouchListener implements View.OnTouchListener {

    private final Activity activity;

    DayTouchListener(Activity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // touchY is stored before selectHourRow runs, so the stored height matches the row that
        // gets selected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((DayLinearLayout) v).touchY = event.getY();
            CalendarGridBuilder.selectHourRow(this.activity, (DayLinearLayout) v, event.getY());
        }
        // Returning false lets the view keep handling the gesture, so its click and long-press
        // listeners still fire.
        return false;
    }
}
