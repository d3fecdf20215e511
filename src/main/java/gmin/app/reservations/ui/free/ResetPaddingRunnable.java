/*
 * Sets all four paddings of a column layout to zero as a deferred step.
 */
package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

class ResetPaddingRunnable implements Runnable {

    private final LinearLayout col;

    ResetPaddingRunnable(LinearLayout col) {
        this.col = col;
    }

    @Override
    public void run() {
        col.setPadding(0, 0, 0, 0);
    }
}
