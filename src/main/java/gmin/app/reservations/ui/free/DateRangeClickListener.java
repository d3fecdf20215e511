/*
 * On click, opens the search options dialog anchored to the ok button. Its from and to buttons are
 * labelled with the current static calendars, and the activity's search callback receives the
 * option the user picks.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.Button;

import java.util.Locale;

/**
 * Shows the search options dialog with the current date range
 */

class DateRangeClickListener implements View.OnClickListener {
    final SearchReservationActivity activity;

    DateRangeClickListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each %t conversion uses its own argument, so every calendar is passed three times.
        // "%td-%tb-%tY" gives a two-digit day, the locale's short month name and a four-digit
        // year; in an English locale, day 5 of the third month starts as 05-Mar-.
        SearchOptionsDialog.showSearchOptions((Button) activity.findViewById(R.id.ok_btn), activity.getBaseContext().getResources().getString(R.string.app_options_label_text),
                activity.searchCallback, String.format(Locale.getDefault(), "%td-%tb-%tY", SearchReservationActivity.fromCalendar, SearchReservationActivity.fromCalendar, SearchReservationActivity.fromCalendar),
                String.format(Locale.getDefault(), "%td-%tb-%tY", SearchReservationActivity.toCalendar, SearchReservationActivity.toCalendar, SearchReservationActivity.toCalendar));
    }
}
