/*
 * Lets a listener object stand in for the editor's callNow method, passing the clicked view on
 * unchanged.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Forwards clicks to callNow with the clicked view.
 */
class CallNowClickListener implements View.OnClickListener {

    final CreateUserActivity activity;

    CallNowClickListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.callNow(v);
    }
}
