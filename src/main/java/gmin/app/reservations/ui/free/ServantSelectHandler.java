/*
 * Sits between a servant picker and SearchServiceReservationActivity. It looks up the posted id
 * through ServantDao, stores the id, const id and label with setSelection, and then takes the same
 * path as a tap on the search button.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Selects the servant whose id is posted in msg.obj. It reruns the search only if a servant ends
 * up selected.
 */
class ServantSelectHandler implements Handler.Callback {

    final SearchServiceReservationActivity activity;

    ServantSelectHandler(SearchServiceReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj must be a Long. A null value fails on unboxing.
        long servantId = (Long) msg.obj;
        // Read through the application context rather than the activity.
        ContentValues values = ServantDao.getServantValues(activity.getApplicationContext(), servantId);
        // Surname and name are joined with no separator.
        String label = values.getAsString(activity.getResources().getString(R.string.tc_servant_surname));
        label += values.getAsString(activity.getResources().getString(R.string.tc_servant_name));
        // The const id column must be present, since intValue is called on its value.
        activity.setSelection(servantId, values.getAsInteger(activity.getResources().getString(R.string.tc_servant_const_id)).intValue(), label);

        // -1 is the no-selection value; when setSelection leaves it there, the search is not run
        // again.
        if (activity.selectedServantId != -1L) {
            // The search button view is passed as if it were the clicked view, so onSearchClicked
            // works as it does for a real tap.
            ImageView imageView = activity.findViewById(R.id.search_btn);
            activity.onSearchClicked(imageView);
        }
        // Reports the message as handled.
        return true;
    }
}
