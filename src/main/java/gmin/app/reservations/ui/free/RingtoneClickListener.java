/*
 * Starts the notification-tone picker from the settings screen and preselects the tone saved in
 * activity.ringtoneUriStr when there is one. AppConfigActivity receives the chosen tone through
 * startActivityForResult.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens the system ringtone picker for the reminder tone. The picked tone comes back in
 * onActivityResult under request code 121.
 */
class RingtoneClickListener implements View.OnClickListener
{
    final AppConfigActivity activity;

    RingtoneClickListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // TYPE_NOTIFICATION limits the list to notification sounds.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The settings read the picked tone's name, so a silent pick is not offered.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // A null or blank string means no tone is saved yet, so the picker opens with none marked.
        if (activity.ringtoneUriStr != null && activity.ringtoneUriStr.trim().length() > 0)
        {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(activity.ringtoneUriStr));
        }
        activity.startActivityForResult(intent, 121);
    }
}
