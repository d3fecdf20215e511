/*
 * Ends PhotoViewAct when its close control is clicked, returning to the screen below it.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

/**
 * Closes the photo screen on click.
 */
class PhotoViewCloseListener implements View.OnClickListener {

    final PhotoViewAct activity;

    PhotoViewCloseListener(PhotoViewAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
