/*
 * Runnable that copies the "t" string extra of an intent into the progress_edit text field of an
 * AddAppointmentActivity.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.widget.EditText;

class ProgressTextUpdater implements Runnable{

    final AddAppointmentActivity activity;
    private final Intent msgIntent;

    ProgressTextUpdater(AddAppointmentActivity activity, Intent msgIntent) {
        this.activity = activity;
        this.msgIntent=msgIntent;
    }

    /**
     * The view is looked up on each run, so the activity's current layout must contain
     * progress_edit, and the run must happen on the UI thread.
     */
    @Override
    public void run(){

        ((EditText)activity.findViewById(R.id.progress_edit))
                .setText(msgIntent.getStringExtra("t"));

      }

}
