package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Same target as C and C3; handleButtonClick receives this view.
 */
class CreateUserClickListenerC2 implements View.OnClickListener {

    final CreateUserActivity activity;

    CreateUserClickListenerC2(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.handleButtonClick(v);
    }
}
