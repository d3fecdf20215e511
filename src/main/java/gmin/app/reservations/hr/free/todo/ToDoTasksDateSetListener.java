/*
 * Turns a date picked in a dialog into the activity's cutoffMillis time limit; it does not reload
 * the list itself.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class ToDoTasksDateSetListener implements DatePickerDialog.OnDateSetListener {
	final ToDoTasksActivity activity;
	ToDoTasksDateSetListener(ToDoTasksActivity ta){activity=ta;}
	@Override
	public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
		// Years outside 1971 to 2100 leave the cutoff unchanged.
		if(year < 1971 || year > 2100) return;
		// cutoff: end of the chosen day, one week later
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, dayOfMonth);
		// Milliseconds keep the current instant's value, because only seconds, minutes and hours
		// are reset.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 58);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		// Adding a week carries across month and year ends, so 28 December becomes 4 January at
		// 23:58.
		calendar.add(Calendar.WEEK_OF_YEAR, 1);
		activity.cutoffMillis = calendar.getTimeInMillis();
	}
}
