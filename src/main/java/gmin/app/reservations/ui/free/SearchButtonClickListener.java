/*
 * Passes a click straight to the search activity's onSearchClicked, handing over the clicked view
 * unchanged.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchReservationActivity activity;

    SearchButtonClickListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSearchClicked(view);
    }
}
