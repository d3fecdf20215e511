/*
 * Stores the picked date as the activity's selected day, reloads the hour slots for that date over
 * the current day span, and hides the footer.
 */
package gmin.app.reservations.ui.free;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Switches the view to the picked date if its year lies between 1971 and 2100.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final CsAppMl21Activity activity;

    DateSetListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
        // A year outside the range changes nothing: no fields, reload or footer change.
        if (y >= 1971 && y <= 2100) {
            activity.selectedYear = y;
            // The month is zero-based as the picker gives it, matching Calendar.MONTH as used when
            // the range is built for reports.
            activity.selectedMonth = m;
            activity.selectedDay = d;
            HourSlotLoader.loadHours(activity.activity, activity.dbHelper, activity.configHelper, activity.handler,
                    activity.selectedYear, activity.selectedMonth, activity.selectedDay, activity.viewDays);
            activity.hideFooter();
        }
    }
}
