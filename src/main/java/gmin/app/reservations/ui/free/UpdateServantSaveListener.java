/*
 * Click listener that forwards the clicked view to UpdateServantActivity.onButtonClicked, sharing
 * that handler with the cancel listener, so the view identifies the button.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class UpdateServantSaveListener implements View.OnClickListener{

    final UpdateServantActivity activity;

    UpdateServantSaveListener(UpdateServantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onButtonClicked(view);
    }

	}
