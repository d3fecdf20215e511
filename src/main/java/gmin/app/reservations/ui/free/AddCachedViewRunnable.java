/*
 * Appends one cached view to a day layout as a deferred Runnable, picking the view from a shared
 * map by day index.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.HashMap;

class AddCachedViewRunnable implements Runnable {

    private final DayLinearLayout dayLinearLayout;

    private final HashMap views;

    private final int dayIdx;

    AddCachedViewRunnable(DayLinearLayout dayLL, HashMap views, int dayIdx) {
        this.dayLinearLayout = dayLL;
        this.views = views;
        this.dayIdx = dayIdx;
    }

    @Override
    public void run() {
        // The raw map is cast on read, so the value stored under dayIdx must be a View.
        dayLinearLayout.addView((View) views.get(dayIdx));
    }
}
