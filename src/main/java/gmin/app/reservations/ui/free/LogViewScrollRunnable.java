/*
 * Scrolls the log's ScrollView to the bottom of its first child; getBottom is only measured after
 * layout, so this must run once layout is done.
 */
package gmin.app.reservations.ui.free;

import android.widget.ScrollView;

class LogViewScrollRunnable implements Runnable {
    final LogViewActivity activity;

    LogViewScrollRunnable(LogViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ScrollView) activity.findViewById(R.id.center_layout)).scrollTo(0, ((ScrollView) activity.findViewById(R.id.center_layout)).getChildAt(0).getBottom());
    }
}
