/*
 * Applies a date chosen in a picker dialog to one of the search activity's two static calendars,
 * then reruns the search so the results use the new range.
 */
package gmin.app.reservations.ui.free;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.util.Calendar;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    final SearchReservationActivity activity;

    DatePickedListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Which calendar changes depends on static state set before the picker opened: only the
        // from button's id selects fromCalendar, and any other value updates toCalendar. Only
        // year, month and day are set, so the time fields keep their earlier values. The month is
        // zero-based, as Calendar.MONTH expects.
        if (SearchReservationActivity.selectedDateField == R.id.srch_opt_from) {
            SearchReservationActivity.fromCalendar.set(Calendar.YEAR, year);
            SearchReservationActivity.fromCalendar.set(Calendar.MONTH, month);
            SearchReservationActivity.fromCalendar.set(Calendar.DAY_OF_MONTH, day);
        } else {
            SearchReservationActivity.toCalendar.set(Calendar.YEAR, year);
            SearchReservationActivity.toCalendar.set(Calendar.MONTH, month);
            SearchReservationActivity.toCalendar.set(Calendar.DAY_OF_MONTH, day);
        }

        ImageView imageView = activity.findViewById(R.id.search_btn);
        activity.onSearchClicked(imageView);
    }
}
