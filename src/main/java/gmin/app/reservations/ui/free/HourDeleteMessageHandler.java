/*
 * Handles the reply from a delete confirmation on the day view. On OK it removes the appointment
 * behind the selected button, then redraws the hour slots for the date and span the activity
 * currently shows.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;

/**
 * Deletes the selected appointment once confirmed and reloads the hour slots.
 */
class HourDeleteMessageHandler implements Handler.Callback {
    final CsAppMl21Activity activity;

    HourDeleteMessageHandler(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the OK button deletes; any other button id leaves the data unchanged.
        if(msg.arg1==R.id.ok_btn)
        {
            // Relies on the static selectedView still holding the AppointmentButton chosen before
            // confirmation.
            activity.deleteAppointment(((AppointmentButton) CsAppMl21Activity.selectedView).getAppointmentId());
            // Reloading with the activity's current year, month, day and viewDays redraws the same
            // view, so the deleted entry leaves the screen.
            HourSlotLoader.loadHours(activity.activity, activity.dbHelper,
              activity.configHelper, activity.handler, activity.selectedYear,
              activity.selectedMonth, activity.selectedDay,activity.viewDays
            );
        }
        // False lets the Handler's own handleMessage run as well.
        return false;
    }
}
