package gmin.app.reservations.ui.free;

import gmin.app.reservations.hr.free.shape.DayButton;

class SetWidthRunnable implements Runnable {

    private final DayButton colBtn;

    private final int effWidth;

    private final int cnt2;

    private final int cellWidth;

    SetWidthRunnable(DayButton colBtn, int cnt2, int effWidth, int cellWidth) {
        this.colBtn = colBtn;
        this.cnt2 = cnt2;
        this.effWidth = effWidth;
        this.cellWidth = cellWidth;
    }

    @Override
    public void run() {
        // The width spans cnt2 cells of effWidth plus cellWidth each. For example, 3 * (40 + 2) =
        // 126.
        this.colBtn.setWidth(this.cnt2 * (this.effWidth + this.cellWidth));
    }
}
