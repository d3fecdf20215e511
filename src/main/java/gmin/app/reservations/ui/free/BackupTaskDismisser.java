/*
 * Delayed step after a restore: dismisses the task's progress dialog if there is one, and releases
 * the orientation lock if the activity still has a context.
 */
package gmin.app.reservations.ui.free;

class BackupTaskDismisser implements Runnable
{
    final BackupTask task;

    BackupTaskDismisser(BackupTask task)
    {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        if (task.activity.context != null) {
            OrientationHelper.unlockOrientation(task.activity.context);
        }
    }
}
