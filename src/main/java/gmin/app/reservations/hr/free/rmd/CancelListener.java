/*
 * Dialog button handler that just cancels the dialog whose button was pressed.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
