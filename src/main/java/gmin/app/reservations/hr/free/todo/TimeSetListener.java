/*
 * Callback for the task editor's time picker. Only hour and minute are set, so the date already
 * held in activity.calendar stays as it was, and the buttons are redrawn afterwards.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Copies a time picked in the task editor into activity.calendar and refreshes the date and time
 * buttons.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final CreateTaskActivity activity;
	TimeSetListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onTimeSet(TimePicker tp, int h, int m){
          // The picker reports hours 0 to 23, hence HOUR_OF_DAY rather than HOUR.
          activity.calendar.set(Calendar.HOUR_OF_DAY, h);
          activity.calendar.set(Calendar.MINUTE, m);
          activity.updateDateTimeButtons();
  }
}
