/*
 * Adds one view to each of two column layouts in a single deferred step, so both columns change in
 * the same UI pass.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.LinearLayout;

class AddViewsRunnable implements Runnable {

    /**
     * One params instance is given to both addView calls, so both views are laid out with the same
     * sizing rules.
     */
    private final LinearLayout.LayoutParams lp;

    private final View colBtn;

    private final LinearLayout col2;

    private final View colBtn2;

    private final LinearLayout col;

    AddViewsRunnable(LinearLayout col, View colBtn, LinearLayout.LayoutParams lp, LinearLayout col2,
            View colBtn2) {
        this.col = col;
        this.colBtn = colBtn;
        this.lp = lp;
        this.col2 = col2;
        this.colBtn2 = colBtn2;
    }

    @Override
    public void run() {
        col.addView(colBtn, lp);
        col2.addView(colBtn2, lp);
    }
}
