/*
 * Dismisses the shared OptionsDialog.dialog only if it exists and is showing, and ignores any
 * exception thrown while dismissing.
 */
package gmin.app.reservations.ui.free;

class DismissDialogRunnable implements Runnable {

    DismissDialogRunnable() {
    }

    @Override
    public void run() {
        if (OptionsDialog.dialog != null) {
            try {
                if (OptionsDialog.dialog.isShowing()) {
                    OptionsDialog.dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}
