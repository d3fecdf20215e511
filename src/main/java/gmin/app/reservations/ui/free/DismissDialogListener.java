/*
 * Closes its dialog on any click; DurationDialogs attaches it to the dialog's cancel button.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
