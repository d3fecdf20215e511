/*
 * Click listener for restore that, like the backup listeners, passes the clicked view to
 * onBackupButtonClick on the config activity.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class RestoreClickListener implements View.OnClickListener {
    final AppConfigActivity activity;

    RestoreClickListener(AppConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.onBackupButtonClick(v);
    }
}
