/*
 * Click listener that passes the clicked view to the config activity's onSaveOrCancel, the same
 * handler the OK listener calls.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
    final AppConfigActivity activity;

    CancelClickListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.onSaveOrCancel(v);
    }
}
