/*
 * Holds a dialog so that a Handler can cancel it later, since run() only calls cancel() on it.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;

class DialogDismissRunnable implements Runnable {
    private final Dialog dialog;
    DialogDismissRunnable(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run(){
        this.dialog.cancel();
    }

}
