/*
 * Click listener that closes the dialog it was built with, whatever view it is attached to.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
