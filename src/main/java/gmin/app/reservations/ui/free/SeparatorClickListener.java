/*
 * Click handler that appends a six-dash separator on its own line to the end of the appointment
 * note, after any existing text.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

    class SeparatorClickListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        SeparatorClickListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
		    ((EditText) activity.findViewById(R.id.appt_note)).append("\n" +
		    		"------" +
		    		"\n");
        }
    }
