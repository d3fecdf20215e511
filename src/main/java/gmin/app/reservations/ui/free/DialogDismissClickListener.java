/*
 * Closes the dialog it was built with when the attached view is clicked, and does nothing else.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener
{
    final CsAppMl21Activity activity;
    private final Dialog dialog;

    DialogDismissClickListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
