package gmin.app.reservations.hr.free.todo;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

import gmin.app.reservations.ui.free.TimeFormatter;

class CreateTaskTimePickerClickListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskTimePickerClickListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // The picker opens at the calendar's hour (0–23) and minute, and the result goes to
          // activity.timeListener. TimeFormatter.is24HourFormat decides between 12- and 24-hour
          // mode.
          new TimePickerDialog(v.getContext(), activity.timeListener,
                  activity.calendar.get(Calendar.HOUR_OF_DAY),
                  activity.calendar.get(Calendar.MINUTE),
                  TimeFormatter.is24HourFormat(activity.activity)).show();
  }
}
