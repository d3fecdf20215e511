/*
 * Adds a footer button to the layout stored under key 0 of a shared layout map, wrapped as a
 * Runnable so the change can be posted to run later.
 */
package gmin.app.reservations.ui.free;

import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

class AddButtonRunnable implements Runnable {

    private final HashMap<Integer, RelativeLayout> layouts;

    private final Button footerButton;

    private final RelativeLayout.LayoutParams lp;

    AddButtonRunnable(HashMap<Integer, RelativeLayout> layouts, Button footerButton,
            RelativeLayout.LayoutParams lp) {
        this.layouts = layouts;
        this.footerButton = footerButton;
        this.lp = lp;
    }

    @Override
    public void run() {
        // Key 0 must be in the map; otherwise get returns null and the addView call throws a
        // NullPointerException.
        layouts.get(0).addView(footerButton, lp);
    }
}
