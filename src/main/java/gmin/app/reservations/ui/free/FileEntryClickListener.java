/*
 * Click handler that has FileManagerActivity show the directory path stored in the clicked view's
 * content description.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class FileEntryClickListener implements View.OnClickListener {
    final FileManagerActivity activity;

    FileEntryClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDirectory((v.getContentDescription().toString()));
    }
}
