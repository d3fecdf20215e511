/*
 * Click listener for the backup path that calls the same onBackupButtonClick handler as the backup
 * and restore listeners.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class BackupPathClickListener implements View.OnClickListener
{
    final AppConfigActivity activity;

    BackupPathClickListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onBackupButtonClick(view);
    }
}
