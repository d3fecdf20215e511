/*
 * Click handler that finishes the LogViewActivity it holds.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class LogViewCloseListener implements View.OnClickListener {
    final LogViewActivity activity;

    LogViewCloseListener(LogViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
