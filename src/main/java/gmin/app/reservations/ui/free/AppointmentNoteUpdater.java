/*
 * Copies the string extra "t" from the held intent into the activity's appointment note field each
 * time it runs, so it can be posted as a Runnable.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.widget.EditText;

class AppointmentNoteUpdater implements Runnable {
    final AddAppointmentActivity activity;
    private final Intent intent;

    AppointmentNoteUpdater(AddAppointmentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        EditText et = activity.findViewById(R.id.appt_note); // set text from the intent to note field
        // If the intent has no "t" extra, getStringExtra returns null and the TextView shows an
        // empty field.
        et.setText(intent.getStringExtra("t"));
    }
}
