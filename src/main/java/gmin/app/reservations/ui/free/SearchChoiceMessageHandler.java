/*
 * Acts on a choice from a search menu on the main screen: arg1 carries the tapped button id and
 * decides which search screen opens. Both are started for a result, so CsAppMl21Activity's
 * onActivityResult gets what they return and tells the two apart by request code.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SearchChoiceMessageHandler implements Handler.Callback
{
    /**
     * Main screen that starts the search screens and receives their results.
     */
    final CsAppMl21Activity activity;

    SearchChoiceMessageHandler(CsAppMl21Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg)
    {
        // arg1 holds the tapped button's id. Other ids do nothing but are still reported as
        // handled.
        switch(msg.arg1)
        {
            case R.id.searchbyname_btn:
            {
                Intent src = new Intent(activity, SearchReservationActivity.class);
                // Each search starts with its own request code, so the two results can be told
                // apart.
                activity.startActivityForResult(src, activity.getResources().getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID));
                break;
            }

            case R.id.searchbygroup_btn:
            {
                Intent src = new Intent(activity, SearchServiceReservationActivity.class);
                activity.startActivityForResult(src, activity.getResources().getInteger(R.integer.SEARCH_SERVICE_RESERVATIONS_ACTIVITY_ID));
                break;
            }

        }
        // Returning true keeps the Handler's own handleMessage from running.
        return true;
    }
}
