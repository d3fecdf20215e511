/*
 * Meant to run on its own thread, it returns only once the given dialog stops showing, checking
 * isShowing over and over.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;

class DialogWaitRunnable implements Runnable
{
    final ServiceSelectionListener listener;
    private final Dialog dialog;

    DialogWaitRunnable(ServiceSelectionListener listener, Dialog dialog)
    {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        while(dialog.isShowing());
    }
}
