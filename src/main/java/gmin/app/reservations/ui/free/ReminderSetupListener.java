/*
 * Click handler that opens the reminder volume dialog with the stored volume, the ringtone URI and
 * the activity's callback.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

    class ReminderSetupListener implements View.OnClickListener {

        final AppConfigActivity activity;

        ReminderSetupListener(AppConfigActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The stored volume is read through Integer.parseInt, so a missing or non-numeric
            // setting throws NumberFormatException here.
            VolumeDialogHelper.showVolumeDialog(activity.context, activity.dbHelper,
                    Integer.parseInt(activity.settings.getAsString(activity.context.getString(R.string.appCfg_rmdVolume))),
                    activity.ringtoneUriStr, activity.callback);
        }
    }
