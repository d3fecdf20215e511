/*
 * Puts the add-appointment screen into a waiting state by disabling and greying its OK and Cancel
 * buttons and showing a spinner dialog.
 */
package gmin.app.reservations.ui.free;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.widget.Button;

class ShowWaitStateRunnable implements Runnable {

    final AddAppointmentActivity activity;

    ShowWaitStateRunnable(AddAppointmentActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        ((Button) activity.findViewById(R.id.ok_btn)).setEnabled(false);
        ((Button) activity.findViewById(R.id.ok_btn)).setTextColor(Color.LTGRAY);
        ((Button) activity.findViewById(R.id.ok_btn)).setText(activity.getApplicationContext().getString(
                R.string.text_Wait));
        ((Button) activity.findViewById(R.id.cancel_btn)).setEnabled(false);
        ((Button) activity.findViewById(R.id.cancel_btn)).setTextColor(Color.LTGRAY);

        // The dialog is kept in a field of the activity, so other code can reach it to close it
        // later; setCancelable(false) means the back key does not close it.
        activity.progressDialog = new ProgressDialog(activity.activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setMessage(activity.activity.getString(R.string.text_Wait));
        activity.progressDialog.setTitle("");
        activity.progressDialog.show();
    }
}
