package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards an hour popup click to the activity and closes the popup.
 */
class FifthHourPopupDismissListener implements View.OnClickListener {
    final CsAppMl21Activity activity;
    private final Dialog dialog;

    FifthHourPopupDismissListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity handles the click before the popup closes; if that call throws, the popup
        // stays open.
        activity.hourPopupClickListener(v);
        dialog.dismiss();
    }
}
