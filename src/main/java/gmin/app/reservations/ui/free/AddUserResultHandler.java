package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

class AddUserResultHandler implements Handler.Callback
{
    final CreateUserActivity activity;

    AddUserResultHandler(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg)
    {
        // obj must be a Long user id; any other type fails on the cast.
        long userId = (Long)msg.obj;
        ContentValues tag = ServantDao.getServantValues(activity.getApplicationContext(), userId);
        // Surname and name are joined with no separator: "Doe" plus "Jane" gives "DoeJane".
        String userName = tag.getAsString(activity.getResources().getString(R.string.tc_servant_surname)) + tag.getAsString(activity.getResources().getString(R.string.tc_servant_name));
        activity.showServant(userId, tag.getAsInteger(activity.getResources().getString(R.string.tc_servant_const_id)).intValue(), userName);
        return true;
    }
}
