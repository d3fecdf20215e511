/*
 * Acts on a confirmation message only when arg1 is the ok button's id. It calls countCheckedRows
 * with false, where the submit listener passes true, and then reruns the search through the search
 * button.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;

class SearchOkHandler implements Handler.Callback {
    final SearchReservationActivity activity;

    SearchOkHandler(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // Any other id returns false, which tells the Handler the message was not handled.
        if (msg.arg1 == R.id.ok_btn) {
            ResultTableHelper.countCheckedRows(activity.activity, activity.dbHelper, false);

            activity.onSearchClicked(activity.findViewById(R.id.search_btn));
            handled = true;
        }
        return handled;
    }
}
