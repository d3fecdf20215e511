/*
 * Click handler that opens, in FileManagerActivity, the directory whose path is kept in the tapped
 * view's content description.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class FileEntryTapListener implements View.OnClickListener {
    final FileManagerActivity activity;

    FileEntryTapListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDirectory((v.getContentDescription().toString()));
    }
}
