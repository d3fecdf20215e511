/*
 * Applies new layout params to a day layout and sets a button's width to a precomputed value, both
 * in one deferred step.
 */
package gmin.app.reservations.ui.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayButton;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;

class ApplyWidthRunnable implements Runnable {

    private final DayButton colBtn;

    private final LinearLayout.LayoutParams lp;

    private final int effWidth;

    private final DayLinearLayout dayLayout;

    ApplyWidthRunnable(DayLinearLayout dayLayout, LinearLayout.LayoutParams lp,
            DayButton colBtn, int effWidth) {
        this.dayLayout = dayLayout;
        this.lp = lp;
        this.colBtn = colBtn;
        this.effWidth = effWidth;
    }

    @Override
    public void run() {
        // Both changes run in the same pass, so the layout and its button are resized together
        // rather than across two separate frames.
        dayLayout.setLayoutParams(this.lp);
        this.colBtn.setWidth(this.effWidth);
    }
}
