/*
 * Removes every child view from one day layout as a deferred Runnable.
 */
package gmin.app.reservations.ui.free;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

class ClearDayRunnable implements Runnable {

    private final DayLinearLayout dayLayout;

    ClearDayRunnable(DayLinearLayout dl) {
        this.dayLayout = dl;
    }

    @Override
    public void run() {
        dayLayout.removeAllViews();  
    }
}
