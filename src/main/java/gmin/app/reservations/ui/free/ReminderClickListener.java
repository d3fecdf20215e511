/*
 * Forwards a click on a reminder choice to ReminderHelper.onReminderChosen, passing the clicked
 * view along with the dialog and callback captured when the listener was built.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class ReminderClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Handler.Callback callback;

    ReminderClickListener(Dialog dialog, Handler.Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        ReminderHelper.onReminderChosen(view, dialog, callback);
    }
}
