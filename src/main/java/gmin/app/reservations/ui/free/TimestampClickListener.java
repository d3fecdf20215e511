/*
 * Click handler that appends the current date and time, in the device's date and time formats, to
 * the appointment note between asterisks.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

import java.util.Date;

    class TimestampClickListener implements View.OnClickListener {

        final AddAppointmentActivity activity;

        TimestampClickListener(AddAppointmentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Android's DateFormat helpers follow the user's system settings, such as the 12 or 24
            // hour clock.
            java.text.DateFormat dfDate = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
            java.text.DateFormat dfTime = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
		    ((EditText) activity.findViewById(R.id.appt_note)).append(" * " + dfDate.format(new Date()) + "  " + dfTime.format(new Date()) + " *  ");
        }
    }
