package gmin.app.reservations.ui.free;

import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Adds the footer button to the layout stored under key 0. The map must hold that key when this
 * runs.
 */
class AddButtonRunnable implements Runnable {

    private final HashMap<Integer, RelativeLayout> messageHeads;

    private final Button footerButton;

    private final RelativeLayout.LayoutParams lp;

    AddButtonRunnable(HashMap<Integer, RelativeLayout> messageHeads, Button footerButton,
            RelativeLayout.LayoutParams lp) {
        this.messageHeads = messageHeads;
        this.footerButton = footerButton;
        this.lp = lp;
    }

    @Override
    public void run() {
        messageHeads.get(0).addView(footerButton, lp);
    }
}
