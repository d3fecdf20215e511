/*
 * Dismisses whatever dialog it is attached to, whichever button fired, with no other effect.
 */
package gmin.app.reservations.hr.free.report;

import android.content.DialogInterface;

/**
 * OK of the report's result dialog: only closes it.
 */
class OkListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
