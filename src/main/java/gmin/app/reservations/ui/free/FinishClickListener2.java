package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Closes the photo screen on click.
 */
class FinishClickListener2 implements View.OnClickListener {

    final PhotoViewAct activity;

    FinishClickListener2(PhotoViewAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
