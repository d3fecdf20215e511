/*
 * Appends a marker with the current date and time to the progress edit field of the
 * add-appointment screen on each click, formatted with the device's locale and its 12/24-hour
 * setting.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Date;

class AppendTimestampClickListener implements View.OnClickListener
{
    final AddAppointmentActivity activity;

    AppendTimestampClickListener(AddAppointmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {

        final DateFormat DATE_FORMATTER = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
        final DateFormat TIME_FORMATTER = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
        EditText progressEdit = ((EditText) activity.findViewById(R.id.progress_edit));
        // Two separate Date objects are made, so near a minute boundary the date and time parts
        // can come from slightly different moments; append keeps whatever the user already typed.
        progressEdit.append(" * " + DATE_FORMATTER.format(new Date()) + "  " + TIME_FORMATTER.format(new Date()) + " *  ");
    }
}
