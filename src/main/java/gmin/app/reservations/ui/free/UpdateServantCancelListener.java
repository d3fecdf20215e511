/*
 * Click listener that forwards the clicked view to UpdateServantActivity.onButtonClicked, the same
 * method the save listener calls; only the view passed differs.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class UpdateServantCancelListener implements View.OnClickListener{

    final UpdateServantActivity activity;

    UpdateServantCancelListener(UpdateServantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onButtonClicked(view);
    }

	}
