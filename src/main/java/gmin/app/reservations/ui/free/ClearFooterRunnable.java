/*
 * Resets the appointment footer of the main screen by emptying its hour, duration, customer name
 * and two text lines and then collapsing it, so the next display starts without stale values.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Clears the footer texts and hides the footer.
 */
class ClearFooterRunnable implements Runnable {
    final CsAppMl21Activity activity;

    ClearFooterRunnable(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    /**
     * Changes views directly, so it has to be posted to the UI thread.
     */
    @Override
    public void run() {
        ((TextView) activity.findViewById(R.id.fotter_hour_tv)).setText("");
        ((TextView) activity.findViewById(R.id.fotter_dur_tv)).setText("");
        ((TextView) activity.findViewById(R.id.fotter_cu_name)).setText("");
        ((TextView) activity.findViewById(R.id.fotter_text)).setText("");
        ((TextView) activity.findViewById(R.id.fotter_text2)).setText("");

        ((LinearLayout) activity.findViewById(R.id.listview_footerA)).setVisibility(View.GONE);
    }
}
