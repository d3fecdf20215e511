package gmin.app.reservations.ui.free;

import android.app.Dialog;

/**
 * Dismisses the confirm dialog it was made for, so a later dialog is not closed early; any
 * dismiss error is ignored.
 */
class ConfirmDialogAutoDismiss implements Runnable
{
    final Dialog dialog;

    ConfirmDialogAutoDismiss(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if(dialog != null)
        {
            try{ if(dialog.isShowing()) { dialog.dismiss(); } } catch(Exception e){ }
        }
    }
}
