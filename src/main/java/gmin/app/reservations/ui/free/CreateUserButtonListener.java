/*
 * One instance can serve several buttons because the clicked view is passed through and
 * handleButtonClick branches on it.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards the OK, delete and cancel buttons to handleButtonClick; the view decides.
 */
class CreateUserButtonListener implements View.OnClickListener {

    final CreateUserActivity activity;

    CreateUserButtonListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.handleButtonClick(v);
    }
}
