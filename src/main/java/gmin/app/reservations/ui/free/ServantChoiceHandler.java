/*
 * Receives the picked servant as a Long id in obj, loads that servant's row through ServantDao and
 * passes the id, the const id and a display name to CreateUserActivity.showServant.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

class ServantChoiceHandler implements Handler.Callback
{
    final CreateUserActivity activity;

    ServantChoiceHandler(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg)
    {
        // obj must be a Long servant id; any other type fails on the cast.
        long servantId = (Long)msg.obj;
        // Looked up again by id rather than taken from the message, so the data shown comes from
        // the database.
        ContentValues servant = ServantDao.getServantValues(activity.getApplicationContext(), servantId);
        // Surname and name are joined with no separator: "Doe" plus "Jane" gives "DoeJane".
        String servantName = servant.getAsString(activity.getResources().getString(R.string.tc_servant_surname)) + servant.getAsString(activity.getResources().getString(R.string.tc_servant_name));
        // intValue needs the const id column to be present in the row.
        activity.showServant(servantId, servant.getAsInteger(activity.getResources().getString(R.string.tc_servant_const_id)).intValue(), servantName);
        // True marks the message handled, so the Handler's own handleMessage is skipped.
        return true;
    }
}
