/*
 * Click listener that passes the clicked view to the config activity's onSaveOrCancel, shared with
 * the cancel listener.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class OkClickListener implements View.OnClickListener
{
    final AppConfigActivity activity;

    OkClickListener(AppConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.onSaveOrCancel(v);
    }
}
