/*
 * Opens a date picker preset to the editor's shared calendar; the chosen date returns through the
 * activity's dateListener.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class CreateTaskDatePickerClickListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskDatePickerClickListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
          // unchanged.
          new DatePickerDialog(v.getContext(), activity.dateListener,
                  activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
                  activity.calendar.get(Calendar.DATE)).show();
  }

}
