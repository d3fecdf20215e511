/*
 * Click handler that passes the clicked view to saveAndFinish of the EditDescrTextAct it holds.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class EditDescrActionListener implements View.OnClickListener {
    final EditDescrTextAct activity;

    EditDescrActionListener(EditDescrTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndFinish(v);
    }
}
