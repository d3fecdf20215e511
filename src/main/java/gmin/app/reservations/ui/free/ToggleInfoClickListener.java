/*
 * Shows or hides the info panel of the photo screen on each tap, using the activity's photoLoaded
 * flag as the current state.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.LinearLayout;

class ToggleInfoClickListener implements View.OnClickListener {

    final PhotoViewAct activity;

    ToggleInfoClickListener(PhotoViewAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // photoLoaded false means the panel is hidden, so a tap shows it and sets the flag; true
        // hides it and clears the flag. Starting from false, the first tap shows the panel.
        if (activity.photoLoaded == false) {
            LinearLayout ll = (LinearLayout) activity.activity
                    .findViewById(R.id.info_views_ll);
            ll.setVisibility(View.VISIBLE);
            activity.photoLoaded = true;
        } else {
            LinearLayout ll = (LinearLayout) activity.activity
                    .findViewById(R.id.info_views_ll);
            ll.setVisibility(View.GONE);
            activity.photoLoaded = false;
        }
    }
}
