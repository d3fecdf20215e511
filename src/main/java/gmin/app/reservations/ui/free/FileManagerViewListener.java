/*
 * Click handler that hands each clicked view to FileManagerActivity.onButtonClick, with no logic
 * of its own.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class FileManagerViewListener implements View.OnClickListener {
    final FileManagerActivity activity;

    FileManagerViewListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonClick(v);
    }
}
