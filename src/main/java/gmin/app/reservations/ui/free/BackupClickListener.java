/*
 * Click listener that passes the clicked view, unchanged, to the config activity's
 * onBackupButtonClick handler.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class BackupClickListener implements View.OnClickListener {
    final AppConfigActivity activity;

    BackupClickListener(AppConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.onBackupButtonClick(v);
    }
}
