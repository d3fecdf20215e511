/*
 * Takes the date picked in the dialog opened by FromDateClickListener or ToDateClickListener and
 * stores it in the activity as fromMillis or toMillis, chosen by dateButtonId. The start bound is
 * set to 00:00 and the end bound to 23:57, both at second 1; the matching button then shows the
 * date and showAppointments reloads the list.
 */
package gmin.app.reservations.ui.free;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

class MassMessageDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MassMessageActivity2 activity;

    MassMessageDateSetListener(MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // Years outside 1971 to 2100 are ignored: no bound changes and the list is not refreshed.
        if (year < 1971 || year > 2100) return;
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.YEAR, year);
        c1.set(Calendar.MONTH, month);
        c1.set(Calendar.DATE, day);
        c1.set(Calendar.SECOND, 1);
        if (activity.dateButtonId == R.id.from_btn) {
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            activity.fromMillis = c1.getTimeInMillis();
            ((Button) activity.findViewById(R.id.from_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", c1, c1, c1));
        } else if (activity.dateButtonId == R.id.to_btn) {
            c1.set(Calendar.HOUR_OF_DAY, 23);
            c1.set(Calendar.MINUTE, 57);
            activity.toMillis = c1.getTimeInMillis();
            ((Button) activity.findViewById(R.id.to_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", c1, c1, c1));
        }
        // This also runs when dateButtonId matches neither button, so the list is refreshed with
        // unchanged bounds.
        activity.showAppointments();
    }
}
