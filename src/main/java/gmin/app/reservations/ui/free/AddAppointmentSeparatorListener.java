/*
 * Click listener that appends a dashed separator line, framed by newlines, to the end of the
 * add-appointment progress text field.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

class AddAppointmentSeparatorListener implements View.OnClickListener
{
    final AddAppointmentActivity activity;

    AddAppointmentSeparatorListener(AddAppointmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        ((EditText)activity.findViewById(R.id.progress_edit)).append("\n------\n");
    }
}
