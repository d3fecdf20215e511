/*
 * Opens UpdateServantActivity for the current group, passing activity.groupId as the "servant_id"
 * extra.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;

class EditServantClickListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    EditServantClickListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(final View view)
    {
        Intent intent = new Intent(activity.getApplicationContext(), UpdateServantActivity.class);
        intent.putExtra("servant_id", activity.groupId);
        // The request code comes from the EDIT_SERVANT_ACTIVITY_ID integer resource, so the
        // activity's result handler must match against that same resource.
        activity.startActivityForResult(intent, activity.getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
    }
}
