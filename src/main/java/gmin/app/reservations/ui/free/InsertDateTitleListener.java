/*
 * Appends the current date and time to the title field, using the device's date and time formats,
 * framed by asterisks.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Date;

class InsertDateTitleListener implements View.OnClickListener {
    final EditDescrTextAct activity;

    InsertDateTitleListener(EditDescrTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DateFormat df = null;
        df = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
        DateFormat tf = null;
        tf = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
        EditText title = activity.findViewById(R.id.title_etv);
        // The leading and trailing spaces keep repeated inserts apart from each other and from
        // typed text.
        title.append(" * " + df.format(new Date()) + "  " + tf.format(new Date()) + " *  ");
    }
}
