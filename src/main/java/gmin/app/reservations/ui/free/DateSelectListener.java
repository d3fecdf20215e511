/*
 * Returns the tapped date to the caller of MonthViewActivity. The clicked view must be a DayCell;
 * its year, month and day go into the result Intent with a fixed time of noon.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DateSelectListener implements android.view.View.OnClickListener {
	final MonthViewActivity activity;

	DateSelectListener(MonthViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent();

		i.putExtra("to_year", ((DayCell) v).year);
		i.putExtra("to_month", ((DayCell) v).month);
		i.putExtra("to_day", ((DayCell) v).day);
		// A cell carries only a date, so a fixed time is supplied as text.
		i.putExtra("to_time", "12:00");
		
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
