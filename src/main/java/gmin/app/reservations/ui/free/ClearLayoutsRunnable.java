package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

/**
 * Empties both the row layout and the dates layout in one step.
 */
class ClearLayoutsRunnable implements Runnable {

    private final LinearLayout rowLayout;

    private final LinearLayout dddatesLayout;

    ClearLayoutsRunnable(LinearLayout dl, LinearLayout hl) {
        this.rowLayout = dl;
        this.dddatesLayout = hl;
    }

    @Override
    public void run() {
        rowLayout.removeAllViews();
        dddatesLayout.removeAllViews();
    }
}
