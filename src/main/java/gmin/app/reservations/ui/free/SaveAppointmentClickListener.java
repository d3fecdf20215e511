/*
 * Starts saving the appointment form of AddAppointmentActivity on each click of its save control,
 * passing AppointmentSaveTask the clicked view and the activity's activity field.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SaveAppointmentClickListener implements View.OnClickListener
{
    final AddAppointmentActivity activity;

    SaveAppointmentClickListener(AddAppointmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // A new task is made per click, because an AsyncTask instance can execute only once.
        new AppointmentSaveTask(activity, view, activity.activity).execute();
    }
}
