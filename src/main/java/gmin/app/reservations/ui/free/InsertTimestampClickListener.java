/*
 * Appends the current date and time between asterisks to the end of the note field, keeping the
 * existing text.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Date;

class InsertTimestampClickListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    InsertTimestampClickListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        // Both formats come from the app context, so they follow the device's locale and
        // 12/24-hour setting rather than a fixed pattern.
        DateFormat dformat = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
        DateFormat tformat = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
        ((EditText)activity.findViewById(R.id.note)).append(" * " + dformat.format(new Date()) + "  " + tformat.format(new Date()) + " *  ");
    }
}
