/*
 * Appends one hour-slot button, with the given layout params, to the hours list. populateHours
 * posts one of these per slot, so the buttons appear in the order they were posted.
 */
package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.ShapeButton;

class AddHourButtonRunnable implements Runnable {
    private final LinearLayout container;
    private final ShapeButton hourButton;
    private final LinearLayout.LayoutParams layoutParams;

    AddHourButtonRunnable(LinearLayout container, ShapeButton hourButton,
                          LinearLayout.LayoutParams layoutParams) {
        this.container = container;
        this.hourButton = hourButton;
        this.layoutParams = layoutParams;
    }

    public void run() {
        container.addView(hourButton, layoutParams);
        container.recomputeViewAttributes(hourButton);
    }
}
