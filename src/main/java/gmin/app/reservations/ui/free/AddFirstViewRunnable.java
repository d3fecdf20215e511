/*
 * Appends the view cached under key 0 of a shared map to a day layout, as a deferred Runnable.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.HashMap;

class AddFirstViewRunnable implements Runnable {

    private final DayLinearLayout dayLinearLayout;

    private final HashMap views;

    AddFirstViewRunnable(DayLinearLayout dayLL, HashMap views) {
        this.dayLinearLayout = dayLL;
        this.views = views;
    }

    @Override
    public void run() {
        // The key is fixed at 0, unlike the day-indexed variant, so only the entry stored under 0
        // is ever added.
        dayLinearLayout.addView((View) views.get(0));
    }
}
