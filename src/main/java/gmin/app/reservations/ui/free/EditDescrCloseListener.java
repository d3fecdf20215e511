/*
 * Click handler that finishes the EditDescrTextAct it holds and makes no save call of its own.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class EditDescrCloseListener implements View.OnClickListener {
    final EditDescrTextAct activity;

    EditDescrCloseListener(EditDescrTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
