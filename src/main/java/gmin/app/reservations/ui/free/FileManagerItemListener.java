/*
 * Click handler that forwards the clicked view unchanged to onButtonClick of the
 * FileManagerActivity it holds.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class FileManagerItemListener implements View.OnClickListener {
    final FileManagerActivity activity;

    FileManagerItemListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonClick(v);
    }
}
