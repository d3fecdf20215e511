/*
 * Runs a backup or a restore off the UI thread while a modal progress dialog is shown and the
 * screen orientation is held. onPreExecute locks orientation and shows the dialog; doInBackground
 * hands off to doWork; onPostExecute hands off to onWorkFinished, which updates the UI. Results
 * travel through fields, not the Integer result: backupInfo on the activity for backups and
 * succeeded for restores. A backup closes the dialog at once, while a restore leaves its ok/failed
 * message up and closes it later through BackupTaskDismisser.
 */
package gmin.app.reservations.ui.free;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import gmin.app.reservations.hr.free.report.HtmlReports;

class BackupTask extends AsyncTask<Void, Void, Integer>
{
    final AppConfigActivity activity;
    /**
     * Written only by a restore on the worker thread and read in onWorkFinished on the UI thread;
     * stays false for backups.
     */
    boolean succeeded = false;
    String message;
    /**
     * Expected to be ACTION_BACKUP or ACTION_RESTORE; any other value makes both doWork and
     * onWorkFinished do nothing, so the progress dialog stays up.
     */
    int mode;

    public BackupTask(AppConfigActivity activity, final int mode, final String message)
    {
        this.activity = activity;
        this.message = message;
        this.mode = mode;
    }


    protected Integer doWork(final Void... unused)
    {
        if (mode == AppConfigActivity.ACTION_BACKUP)
        {
            // The new result replaces activity.backupInfo, which a later restore reads as its
            // source; a null result shows up as "-" in the date label.
            activity.backupInfo = BackupUtil.createBackup(activity.backupPath, activity.context, activity.dbHelper);
            try{
                HtmlReports.writeBackupReport(activity.context, activity.backupPath, activity.dbHelper);
            }
            catch(Exception e) { }
        }
        else if(mode == AppConfigActivity.ACTION_RESTORE)
        {
            // Restores from whatever backupInfo the activity holds right now; the returned flag
            // picks the ok or failed message.
            succeeded = BackupUtil.restoreFromFile(false, BackupUtil.MODE_RESTORE, activity.backupInfo, activity.context, activity.dbHelper);
        }

        // The value carries no information; the outcome is passed through fields.
        return Integer.valueOf(1);
    }


    protected void onWorkFinished(Integer result)
    {
        // With a null context no UI step runs, including dismissing the dialog and unlocking
        // orientation.
        if (activity.context != null)
        {
            if(mode == AppConfigActivity.ACTION_RESTORE)
            {
                if(activity.progressDialog != null)
                {
                    if(succeeded)
                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.text_ok));
                    else
                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.text_failed));
                }
                // Leaves the ok/failed message visible for 2300 ms before the dismisser closes the
                // dialog and releases orientation.
                activity.handler.postDelayed(new BackupTaskDismisser(this), 2300);
            }
            else if(mode == AppConfigActivity.ACTION_BACKUP)
            {
                if(activity.progressDialog != null)
                {
                    activity.progressDialog.dismiss();
                }

                // Shows "-" when there is no backup info, else its formatted file date.
                if (activity.backupInfo == null)
                {
                    ((TextView) activity.findViewById(R.id.backup_date)).setText("-");
                }
                else
                {
                    ((TextView) activity.findViewById(R.id.backup_date)).setText(BackupUtil.formatFileDate(activity.backupInfo));
                }

                HtmlReports.showResultDialog(activity.context, true, activity.backupInfo);
                // Orientation is released here for backups, as the dismisser does for restores.
                OrientationHelper.unlockOrientation(activity.context);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... voidArr)
    {
        return doWork(voidArr);
    }

    @Override
    protected void onPostExecute(Integer num)
    {
        onWorkFinished(num);
    }

    @Override
    protected void onPreExecute()
    {
        // Orientation is fixed before the dialog appears, so a rotation cannot rebuild the
        // activity while the task holds it.
        OrientationHelper.applyRotationOrientation(activity.context);
        activity.progressDialog = new ProgressDialog(activity.context);
        activity.progressDialog.setMessage(message);
        activity.progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog can only be closed by the task's own finish steps.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
