package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards to handleButtonClick, shared with C2 and C3; the view decides.
 */
class CreateUserClickListenerC implements View.OnClickListener {

    final CreateUserActivity activity;

    CreateUserClickListenerC(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.handleButtonClick(v);
    }
}
