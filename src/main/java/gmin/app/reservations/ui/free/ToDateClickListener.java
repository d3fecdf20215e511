/*
 * Opens a date picker set to the activity's current end date. It loads toMillis into the shared
 * Calendar to read year, month and day, and records the clicked button id so
 * MassMessageDateSetListener updates the end bound.
 */
package gmin.app.reservations.ui.free;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class ToDateClickListener implements View.OnClickListener {
    final MassMessageActivity2 activity;
    private final Calendar c1;

    ToDateClickListener(MassMessageActivity2 activity, Calendar c) {
        this.activity = activity;
        this.c1 = c;
    }

    @Override
    public void onClick(View view) {
        c1.setTimeInMillis(activity.toMillis);
        activity.dateButtonId = view.getId();
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), activity.dateListener, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
