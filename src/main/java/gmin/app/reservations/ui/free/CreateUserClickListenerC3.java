package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Same target as C and C2; only the passed view differs.
 */
class CreateUserClickListenerC3 implements View.OnClickListener {

    final CreateUserActivity activity;

    CreateUserClickListenerC3(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.handleButtonClick(v);
    }
}
