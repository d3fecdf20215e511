/*
 * Click handler that appends a dashed separator line, framed by newlines, to the end of the
 * description field of its EditDescrTextAct.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

class AppendSeparatorListener implements View.OnClickListener {
    final EditDescrTextAct activity;

    AppendSeparatorListener(EditDescrTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText descr = activity.findViewById(R.id.descr_etv);
        descr.append("\n------\n");
    }
}
