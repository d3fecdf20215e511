/*
 * OK button listener for the confirm dialog: sends the button's view id to the callback in a
 * message and dismisses ConfirmDialogHelper.dialog.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.view.View;

class ConfirmOkClickListener implements View.OnClickListener
{
    private final Handler.Callback callback;

    ConfirmOkClickListener(Handler.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v)
    {
        ConfirmDialogHelper.confirmDelete(v, ConfirmDialogHelper.dialog, callback);
    }
}
