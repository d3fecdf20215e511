/*
 * Click listener that passes the clicked view, unchanged, to the config activity's
 * onTimeButtonClick handler.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class ToTimeClickListener implements View.OnClickListener
{
    final AppConfigActivity activity;

    ToTimeClickListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.onTimeButtonClick(v);
    }
}
