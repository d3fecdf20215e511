/*
 * Calls countCheckedRows with true and, only for a positive count, shows a confirm dialog with a
 * "?" prompt. The answer goes to the activity's refreshCallback.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Asks for confirmation when at least one result row is checked
 */

class SearchSubmitClickListener implements View.OnClickListener {
    final SearchReservationActivity activity;

    SearchSubmitClickListener(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ResultTableHelper.countCheckedRows(activity.activity, activity.dbHelper, true) > 0) {
            ConfirmDialogHelper.showConfirmDialog(view, "?",
                    activity.refreshCallback);
        }
    }
}
