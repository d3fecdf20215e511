/*
 * Click handler for the day/week switch option: it passes the view id to the callback and
 * dismisses the shared options dialog.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.view.View;

class DayWeekOptionListener implements View.OnClickListener {
    private final Handler.Callback callback;

    DayWeekOptionListener(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        OptionsDialog.sendOptionAndDismiss(v, OptionsDialog.dialog, callback);
    }
}
