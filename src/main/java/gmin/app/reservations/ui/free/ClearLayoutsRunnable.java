/*
 * Empties both the row layout and the dates layout in one deferred step.
 */
package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

class ClearLayoutsRunnable implements Runnable {

    private final LinearLayout rowLayout;

    private final LinearLayout datesLayout;

    /**
     * The first argument becomes the row layout and the second the dates layout.
     */
    ClearLayoutsRunnable(LinearLayout dl, LinearLayout hl) {
        this.rowLayout = dl;
        this.datesLayout = hl;
    }

    @Override
    public void run() {
        rowLayout.removeAllViews();
        datesLayout.removeAllViews();
    }
}
