/*
 * Adds one day's header button to a container and that day's layout to a parent layout when run.
 * The caller can queue both view changes on a Handler, so they happen on that handler's thread and
 * in this order.
 */
package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayButton;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;

class AddDayViewsRunnable implements Runnable {
    private final LinearLayout container;
    private final DayButton dayHeader;
    private final LinearLayout.LayoutParams layoutParams;
    private final LinearLayout parentLayout;
    private final DayLinearLayout dayLayout;

    AddDayViewsRunnable(LinearLayout container, DayButton dayHeader,
                        LinearLayout.LayoutParams layoutParams,
                        LinearLayout parentLayout, DayLinearLayout dayLayout) {
        this.container = container;
        this.dayHeader = dayHeader;
        this.layoutParams = layoutParams;
        this.parentLayout = parentLayout;
        this.dayLayout = dayLayout;
    }

    public void run() {
        container.addView(dayHeader, layoutParams);
        parentLayout.addView(dayLayout);
    }
}
