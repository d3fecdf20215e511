/*
 * Receives a chosen duration as a message, stores it on the add-appointment activity and re-checks
 * the time slot, enabling the OK button only when the check returns false.
 */
package gmin.app.reservations.ui.free;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

class AddAppointmentMessageHandler implements Handler.Callback
{
    final AddAppointmentActivity activity;

    AddAppointmentMessageHandler(AddAppointmentActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public boolean handleMessage(final Message msg)
    {
        // arg1 carries the duration in the unit the check expects, and obj its label; the sender
        // must set obj to a String or the cast fails.
        activity.duration = msg.arg1;
        activity.durationButton.setText((String)msg.obj);

        // The check reads the activity's static date, time and id fields with the new duration, so
        // those must be set before this message arrives.
        boolean isUsed = ReservationDao.unusedAppointmentCheck(
                activity.getApplicationContext(),
                activity.dbHelper,
                AddAppointmentActivity.year,
                AddAppointmentActivity.month,
                AddAppointmentActivity.day,
                AddAppointmentActivity.hour,
                AddAppointmentActivity.minute,
                activity.duration,
                AddAppointmentActivity.unknownId,
                AddAppointmentActivity.appointmentDbId,
                AddAppointmentActivity.config);

        // A true result greys out OK and makes it unclickable; false makes it clickable again with
        // green text.
        if (isUsed)
        {
            ((Button)activity.findViewById(R.id.ok_btn)).setClickable(false);
            ((Button)activity.findViewById(R.id.ok_btn)).setTextColor(Color.GRAY);
        }
        else
        {
            ((Button)activity.findViewById(R.id.ok_btn)).setClickable(true);
            ((Button)activity.findViewById(R.id.ok_btn)).setTextColor(Color.GREEN);
        }
        // Returning true tells the Handler the message is handled.
        return true;
    }
}
