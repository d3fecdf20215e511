package gmin.app.reservations.ui.free;

/**
 * Dismisses whichever confirm dialog is current; any dismiss error is ignored.
 */
class ConfirmDialogAutoDismiss implements Runnable
{
    @Override
    public void run()
    {
        if(ConfirmDialogHelper.dialog != null)
        {
            try{ if(ConfirmDialogHelper.dialog.isShowing()) { ConfirmDialogHelper.dialog.dismiss(); } } catch(Exception e){ }
        }
    }
}
