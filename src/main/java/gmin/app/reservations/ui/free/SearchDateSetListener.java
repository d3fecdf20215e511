/*
 * Date-picker callback that writes the picked day into the search activity's shared static
 * fromDate or toDate calendar. It then reruns the search if a servant is already chosen.
 */
package gmin.app.reservations.ui.free;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class SearchDateSetListener implements DatePickerDialog.OnDateSetListener  {

    final SearchServiceReservationActivity activity;

    SearchDateSetListener(SearchServiceReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Any field id other than srch_opt_from updates toDate. DatePicker's month is zero-based
        // like Calendar.MONTH, and only year, month and day are set, so the calendar's time of day
        // is kept.
        if (SearchServiceReservationActivity.selectedDateField==R.id.srch_opt_from) {
            SearchServiceReservationActivity.fromDate.set(Calendar.YEAR,year );
            SearchServiceReservationActivity.fromDate.set(Calendar.MONTH,month );
            SearchServiceReservationActivity.fromDate.set(Calendar.DAY_OF_MONTH,day );
        } else {
            SearchServiceReservationActivity.toDate.set(Calendar.YEAR, year);
            SearchServiceReservationActivity.toDate.set(Calendar.MONTH, month);
            SearchServiceReservationActivity.toDate.set(Calendar.DAY_OF_MONTH, day);
        }
        // With selectedServantId at -1 the date is only stored and no search runs; otherwise the
        // search button view is passed as if it had been clicked.
        if (activity.selectedServantId!=-1)
            activity.onSearchClicked(activity.findViewById(R.id.search_btn));
    }

    }
