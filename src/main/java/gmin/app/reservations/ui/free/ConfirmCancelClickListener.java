/*
 * Cancel button listener for the confirm dialog; like the OK listener it sends the clicked view's
 * id to the callback and dismisses the shared dialog.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener
{
    private final Handler.Callback callback;

    ConfirmCancelClickListener(Handler.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v)
    {
        ConfirmDialogHelper.confirmDelete(v, ConfirmDialogHelper.dialog, callback);
    }
}
