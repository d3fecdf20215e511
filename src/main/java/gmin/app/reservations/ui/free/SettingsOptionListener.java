/*
 * Click handler for the settings option: it sends the view id through a Handler to the callback
 * and closes the dialog.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.view.View;

class SettingsOptionListener implements View.OnClickListener {
    private final Handler.Callback callback;

    SettingsOptionListener(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        OptionsDialog.sendOptionAndDismiss(v, OptionsDialog.dialog, callback);
    }
}
