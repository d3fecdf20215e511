/*
 * Copies the date chosen in the dialog into the editor's shared calendar and refreshes the date
 * and time buttons.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class CreateTaskDateSetListener implements DatePickerDialog.OnDateSetListener {
	final CreateTaskActivity activity;
	CreateTaskDateSetListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onDateSet(DatePicker dp, int y, int m, int d){
          // Years outside 1971 to 2100 are ignored, leaving the calendar and buttons as they were.
          if(y < 1971 || y > 2100) return;
          // Only year, month and day change, so the hour and minute from the time picker are kept.
          activity.calendar.set(Calendar.YEAR, y);
          activity.calendar.set(Calendar.MONTH, m);
          activity.calendar.set(Calendar.DATE, d);
          activity.updateDateTimeButtons();
  }
}
