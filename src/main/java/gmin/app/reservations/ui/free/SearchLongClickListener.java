/*
 * Long-click listener that does nothing and returns false, so the long press counts as not
 * consumed.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchLongClickListener implements View.OnLongClickListener {

    final SearchReservationActivity activity;

    SearchLongClickListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
