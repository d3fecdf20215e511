/*
 * Lets CreateUserActivity handle its send control in sendSms; the listener holds nothing but the
 * activity reference.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to sendSms with the clicked view.
 */
class SendSmsClickListener implements View.OnClickListener {

    final CreateUserActivity activity;

    SendSmsClickListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.sendSms(v);
    }
}
