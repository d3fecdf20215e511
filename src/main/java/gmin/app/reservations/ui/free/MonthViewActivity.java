/*
 * Builds a month calendar as a table: a header row of weekday names starting on Sunday, then day
 * cells from the Sunday on or before the 1st until the month ends. A day whose weekday is enabled
 * in the settings string gets a click listener, and it turns yellow when the appointment table
 * holds at least one row in the OK state for that date; other weekdays are disabled. The shown
 * month lives in calendar, which onCreate sets from intent extras and onArrowClicked moves one
 * month at a time before rebuilding the grid. onStart reloads the static settings and then builds
 * the grid, so it relies on onCreate having already found daysTable.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class MonthViewActivity extends Activity {

	ReservationDatabase settingsStore;
	DatabaseHelper dbHelper;
	static ContentValues settings = null;	// app configuration (shared for activities)
	/**
	 * Month being shown; the grid reads only its year and month.
	 */
	Calendar calendar = Calendar.getInstance();
	
	/**
	 * Stays null until onCreate finds it in the layout, and refreshCalendarGrid needs it set.
	 */
	TableLayout daysTable = null;

	/**
	 * Clears and refills daysTable. Every cell shares rowParams, so all columns get the fixed
	 * button width, height and side margins from resources.
	 */
	private void refreshCalendarGrid() { 
		
		int margins = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_margins);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(0, 0, 0, 0);
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(margins, 0, margins, 0);
		rowParams.height = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height);
		rowParams.width  = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);
		daysTable.setPadding(2, 2, 2, 2);
		daysTable.removeAllViews();
				
		// create day columns (one row)
		Calendar calLine = Calendar.getInstance();
		calLine.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calLine.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		calLine.set(Calendar.DAY_OF_MONTH, 1);
		calLine.set(Calendar.HOUR_OF_DAY, 1);
		// Weekday of the 1st in Calendar numbering (Sunday = 1). The grid uses it below to find
		// the cell where the month starts.
		int dayZeroIndex = calLine.get(Calendar.DAY_OF_WEEK);

		TableRow row = new TableRow(getApplicationContext());
		// Any Sunday works here because the header needs only weekday names: each pass prints the
		// abbreviated name for the default locale and then steps one day.
		calLine.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		for (int i=0; i < 7; i++) {
			TextView day = new TextView(getApplicationContext());
			day.setTextAppearance(this, R.style.dataForm_labelStyle);
			day.setContentDescription("dy"+i);
			day.setPadding(0, 0, 0, 0);
			if (calLine.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)   day.setTextColor(Color.RED);
			else day.setTextColor(0xffdddddd);
			day.setGravity(Gravity.CENTER);
			day.setText( String.format(Locale.getDefault(), "%ta", calLine) );
			calLine.add(Calendar.DATE, 1);
			row.addView(day, rowParams);
		}
		daysTable.addView(row, tableParams);
		
		// create day grid
		calLine.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calLine.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		calLine.set(Calendar.DAY_OF_MONTH, 1);
		calLine.set(Calendar.HOUR_OF_DAY, 1);

		while (calLine.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) calLine.add(Calendar.DATE, -1); // most recent sunday
		// Cells stay blank until the loop reaches the weekday of the 1st. For example, a month
		// starting on Wednesday (4) steps back three days, so cells 0 to 2 are blank and cell 3 is
		// the 1st.
		boolean emptyCell = true;
		// 52 is only an upper bound. The break below ends the loop right after the last day, so at
		// most 6 blank cells plus 31 days are built.
		for (int i = 0; i < 52; i++) {
			if (calLine.get(Calendar.DAY_OF_WEEK) == dayZeroIndex) emptyCell = false;
			
			if (i % 7 == 0) {
				// A row is attached only when the next one begins, and the i > 0 check keeps the
				// header row from being added twice. The last row, possibly short, is attached
				// after the loop.
				if (i > 0) daysTable.addView(row, tableParams);
				row = new TableRow(getApplicationContext());
				row.setPadding(margins, margins, margins, margins);
			}
			DayCell dayLabel = new DayCell(getApplicationContext(), calLine.get(Calendar.YEAR), calLine.get(Calendar.MONTH), calLine.get(Calendar.DAY_OF_MONTH));
			dayLabel.setTextAppearance(this, R.style.dataForm_labelStyle);
			dayLabel.setTextColor(Color.WHITE);
			dayLabel.setPadding(0, 0, 0, 0);
			if (!emptyCell) {
				if (isWeekdayShown( calLine.get(Calendar.DAY_OF_WEEK) ) ) {	// weekday shown in settings
				
					// Runs one database query for each shown day of an enabled weekday.
					if (countAppointments(calLine.get(Calendar.YEAR), calLine.get(Calendar.MONTH), calLine.get(Calendar.DAY_OF_MONTH)) > 0 ) {
						dayLabel.setTextColor(Color.YELLOW);
					} 
					dayLabel.setBackgroundResource(R.drawable.month_view_day_selector);
					dayLabel.setOnClickListener(new DateSelectListener(this));
				} else {	// hidden weekday
					dayLabel.setBackgroundResource(R.drawable.month_view_disabled_day_selector);
					dayLabel.setTextColor(0xffaaaaaa);
					// Disabled cells get no click listener and cannot be tapped.
					dayLabel.setEnabled(false);
				}
			} else {	// cell before the first day of the month
				dayLabel.setBackgroundColor(0xff111133);
			}
			
			dayLabel.setGravity(Gravity.CENTER);
			if (!emptyCell) dayLabel.setText("" + calLine.get(Calendar.DAY_OF_MONTH));
			row.addView(dayLabel, rowParams);
			// The month is compared before and after the one-day step. Blank leading cells lie in
			// the previous month but are never checked because emptyCell is still true.
			int currMonth = calLine.get(Calendar.MONTH);
			calLine.add(Calendar.DATE, 1);
			if (!emptyCell && calLine.get(Calendar.MONTH) != currMonth) {
				break;	// start of next month
			}
		}
		daysTable.addView(row, tableParams);
		daysTable.refreshDrawableState();
	}
	
	
	/**
	 * Reads the comma-separated day list from the static settings, so settings must already be
	 * loaded. An empty list hides every weekday. For example, Sunday (1) becomes 8 and is matched
	 * against 7, while Wednesday (4) is matched against 3.
	 */
	private boolean isWeekdayShown(int i) {
		boolean result = false;
		
		String shownWeekDays = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days));
		if (shownWeekDays.length() == 0) return result;
			
		String[] days = shownWeekDays.split(",");
		for (String s : days) {
			if (i == Calendar.SUNDAY) i = 8;
			if (Integer.parseInt(s) == (i-1)) { // Calendar has Sunday = 1, the setting has Monday = 1 ... Sunday = 7
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
    boolean onArrowClicked(View v) {
        boolean  result =false;
        // The left-arrow id steps back one month; any other view steps forward.
        int monthStep = 1;	// 1 to ++, -1 to --
		if (v.getId() == R.id.date_arr_left) monthStep = -1;
		// The step is first tried on a copy, so calendar stays unchanged when the result would
		// fall outside 1970 to 2100. result is never set to true, so both paths return false.
		Calendar testCal = Calendar.getInstance();
		testCal.setTimeInMillis( calendar.getTimeInMillis() );
		testCal.add(Calendar.MONTH, monthStep);
		if (testCal.get(Calendar.YEAR) < 1970 || testCal.get(Calendar.YEAR) > 2100) return result; // no thanks!
		calendar.add(Calendar.MONTH, monthStep);
		Button headerButton = (Button) findViewById(R.id.date_buttonH);
		// The header written here uses the abbreviated month and the year, while onCreate writes
		// the full month name.
		headerButton.setText( " " + String.format(Locale.getDefault(), "%tb %tY", calendar, calendar) );
		refreshCalendarGrid();
		return result;
	}

    
    /**
     * @return number of appointments for given date
	 */
	int countAppointments(int y, int m, int d) {
		int result = 0;
		
		String appointmentTable = getResources().getString(R.string.db_tbl_appointment);
		String[] APPOINTMENT_TABLE_COLUMNS = {
			BaseColumns._ID,
			getResources().getString(R.string.tc_appointment_year), 
			getResources().getString(R.string.tc_appointment_month), 
			getResources().getString(R.string.tc_appointment_day), 
			getResources().getString(R.string.tc_appointment_state)					
		};
		
		// m is the 0-based Calendar month that the grid passes in, and all four filter values are
		// bound as strings.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String qSelectionClause = "appointment_state = ? AND appointment_year = ? AND appointment_month = ? AND appointment_day = ?";
		String qSelectionArgs[] = {
				"" + getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), 
				"" + y, "" + m, "" + d
		};
		
		// The result is the cursor's row count, or 0 when nothing matches. The cursor is closed on
		// both paths.
		Cursor c = db.query(appointmentTable, APPOINTMENT_TABLE_COLUMNS, qSelectionClause, qSelectionArgs, null, null, null, null);
		if ( c.moveToFirst() ) {
			result = c.getCount();
		}
		c.close();
		
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dbHelper = new DatabaseHelper(getApplicationContext());
		settingsStore = new ReservationDatabase(getApplicationContext());
		settings = ReservationDatabase.loadConfig(getApplicationContext());
		setTitle(getApplicationContext().getResources().getString(R.string.text_act_title_month_view));
		
		Intent intent = getIntent();
		// The grid copies only the year and month from calendar and sets hour 1 on its own copy.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		int y0 = intent.getIntExtra("y", -1);
		int m0 = intent.getIntExtra("m", -1);
		int d0 = intent.getIntExtra("d", 1);
        // Extras apply only when y is positive and m is given. They go straight into Calendar.set, so
        // m is a 0-based month; a missing d stands for the 1st.
        if (y0 > 0 && m0 >= 0) calendar.set(y0, m0, d0);


		setContentView(R.layout.month_view);
		daysTable  = (TableLayout) findViewById(R.id.month_days_table);

		// %tB gives the full month name in the default locale.
		String sLMonth = String.format(Locale.getDefault(), "%tB", calendar);
        Button headerButton = (Button) findViewById(R.id.date_buttonH);
        headerButton.setText( " " + sLMonth + " " + calendar.get(Calendar.YEAR) );

		ImageButton arrowLeft = (ImageButton) findViewById(R.id.date_arr_left);
		// Each arrow gets its own listener class.
		arrowLeft.setOnClickListener(new MonthViewClickListener(this));
        ImageButton arrowRight = (ImageButton) findViewById(R.id.date_arr_right);
        arrowRight.setOnClickListener(new MonthViewTapListener(this) );
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that countAppointments reads through.
		dbHelper.close();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start, so settings changed in another activity apply when the user
		// returns. The grid is rebuilt here and not in onCreate.
		settings = ReservationDatabase.loadConfig(getApplicationContext());
		setTitle(getApplicationContext().getResources().getString(R.string.text_act_title_month_view));
		
		refreshCalendarGrid();
	}
}
