/*
 * Ends the reservation search screen with the picked slot: the year, month, day and time fixed at
 * construction are returned to the caller as the activity result.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReservationPickClickListener implements View.OnClickListener {
    final SearchReservationActivity activity;
    private final int year;
    private final int month;
    private final int day;
    private final String time;

    ReservationPickClickListener(SearchReservationActivity activity, int year, int month, int day, String time) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
    }

    @Override
    public void onClick(View view) {
        // The extras are keyed to_year, to_month, to_day and to_time. setResult must run before
        // finish so the caller gets RESULT_OK with this intent.
        Intent intent = new Intent();
        intent.putExtra("to_year", year);
        intent.putExtra("to_month", month);
        intent.putExtra("to_day", day);
        intent.putExtra("to_time", time);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
