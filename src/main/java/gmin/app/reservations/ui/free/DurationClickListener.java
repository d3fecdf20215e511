/*
 * Forwards a tap on one duration button to DurationDialogs.onDurationSelected. It passes along the
 * dialog, the callback and the duration fixed when showDurationDialog built the listener for that
 * button.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * Passes the button's duration to onDurationSelected, so it arrives in message arg1.
 */
class DurationClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Handler.Callback callback;
    private final int duration;

    DurationClickListener(Dialog dialog, Handler.Callback callback, int duration) {
        this.dialog = dialog;
        this.callback = callback;
        this.duration = duration;
    }

    public void onClick(View view) {
        DurationDialogs.onDurationSelected(view, dialog, callback, duration);
    }
}
