/*
 * Sets a day button's width to cover a number of cells, as a deferred Runnable.
 */
package gmin.app.reservations.ui.free;

import gmin.app.reservations.hr.free.shape.DayButton;

class SetWidthRunnable implements Runnable {

    private final DayButton colBtn;

    private final int effWidth;

    private final int cellCount;

    private final int cellWidth;

    /**
     * The arguments come in the order button, cell count, effective width, cell width, which
     * differs from the field order.
     */
    SetWidthRunnable(DayButton colBtn, int cellCount, int effWidth, int cellWidth) {
        this.colBtn = colBtn;
        this.cellCount = cellCount;
        this.effWidth = effWidth;
        this.cellWidth = cellWidth;
    }

    @Override
    public void run() {
        // The width spans cellCount cells of effWidth plus cellWidth each. For example,
        // 3 * (40 + 2) = 126.
        this.colBtn.setWidth(this.cellCount * (this.effWidth + this.cellWidth));
    }
}
