/*
 * Appends the current date and time to the description field, using the device's date format and
 * its 12- or 24-hour time setting.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Date;

class InsertDateDescrListener implements View.OnClickListener {
    final EditDescrTextAct activity;

    InsertDateDescrListener(EditDescrTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DateFormat df = null;
        df = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
        DateFormat tf = null;
        tf = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
        EditText descrEtv = activity.findViewById(R.id.descr_etv);
        // The text is framed as " * date  time *  ", with spaces on both sides, so repeated
        // inserts stay apart from each other and from typed text.
        descrEtv.append(" * " + df.format(new Date()) + "  " + tf.format(new Date()) + " *  ");
    }
}
