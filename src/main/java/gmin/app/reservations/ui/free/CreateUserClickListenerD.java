package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to callNow with the clicked view.
 */
class CreateUserClickListenerD implements View.OnClickListener {

    final CreateUserActivity activity;

    CreateUserClickListenerD(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.callNow(v);
    }
}
