/*
 * Binds the OK control of SearchReservationActivity to its onOkClicked and passes the clicked view
 * along.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Delegates the click to the activity's onOkClicked.
 */
class SearchOkClickListener implements View.OnClickListener {
    final SearchReservationActivity activity;

    SearchOkClickListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onOkClicked(view);
    }
}
