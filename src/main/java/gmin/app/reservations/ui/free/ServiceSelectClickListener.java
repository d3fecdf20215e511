/*
 * Click listener that opens the service dialog under the "service_sel" tag, with results going to
 * the user screen's uiCallback.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class ServiceSelectClickListener implements View.OnClickListener {

    final CreateUserActivity activity;

    ServiceSelectClickListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        ServiceDialogs.showServiceDialog(v, "service_sel", activity.uiCallback);
    }
}
