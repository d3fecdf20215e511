package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards an appointment menu click to the activity and closes the popup.
 */
class SecondAppointmentMenuDismissListener implements View.OnClickListener {
    final CsAppMl21Activity activity;
    private final Dialog dialog;

    SecondAppointmentMenuDismissListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity sees the click first, and dismiss runs only after that call returns
        // normally.
        activity.appointmentMenuPopupListener(v);
        dialog.dismiss();
    }
}
