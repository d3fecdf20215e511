/*
 * Screen that finds one customer's reservations by typed name and lists those within a date range.
 * Each start reloads every user row into userMap as id to "surname name" and feeds the trimmed
 * names to an autocomplete field. A search click matches the typed text against those names to get
 * an id. showAppointments then takes a row background from the servant of that user's group,
 * queries appointments between the static fromCalendar and toCalendar, and rebuilds the result
 * table with one clickable row per appointment. The range and selectedDateField are static, so
 * every instance of the screen shares them and they outlive it.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SearchReservationActivity extends Activity
{
	private AdView adView;

	ReservationDatabase settingsLoader = null;
	DatabaseHelper dbHelper = null;
	
	ContentValues config = null;
	private ArrayAdapter userAdapter;
	/**
	 * Rebuilt from userMap's values on every onStart that finds users; static, so all instances
	 * share the latest array.
	 */
	private static String[] userNames;
	/**
	 * Maps user id (Long) to the display text "surname name"; loadUsers clears and refills it, and
	 * onSearchClicked scans it to turn typed text back into an id.
	 */
	TaggedMap userMap = new TaggedMap();	
	/** Added once, whatever the number of onStart calls. */
	private final SearchTextWatcher textWatcher = new SearchTextWatcher(this);
	
	/**
	 * Sentinel for "no user"; it is -1 only until onCreate replaces it with the UNKNOWN_ID
	 * resource, and onSearchClicked compares against it to decide whether anything matched.
	 */
	long unknownId = -1L;
	AutoCompleteTextView customerEdit;
	Activity activity = this;

	final Handler.Callback searchCallback = new SearchReservationHandler(this);
	final Handler.Callback refreshCallback = new SearchOkHandler(this);

	/**
	 * Reads the id, name and surname of every user row, without a filter, into userMap; returns
	 * true whether or not any rows exist, and the caller ignores the result.
	 */
	private boolean loadUsers() 
	{
		String tableName;
		String [] columns;
		String where;
		
		tableName = getApplicationContext().getResources().getString(R.string.db_tbl_user);
		columns = new String [] {"_id"
				                 ,getApplicationContext().getResources().getString(R.string.tc_user_name)
				                 ,getApplicationContext().getResources().getString(R.string.tc_user_surname)}; 
		where = null; 
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();	
		Cursor cursor = db.query(tableName, columns, where, 
									   null, null, null, null, null);	
		// Clearing first means users deleted since the last load drop out of the suggestions; the
		// map is tagged with unknownId each time.
		userMap.clear();
		userMap.setId(unknownId);
		if (cursor.moveToFirst()) 
		{
			Long id = 0L;
			do
			{
				id = cursor.getLong(cursor.getColumnIndex("_id"));
				// Surname comes first, so a search only matches when the user types "surname name"
				// in that order.
				userMap.put(id, cursor.getString(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_surname))) +" " +
							cursor.getString(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_name))));
			}
			while (cursor.moveToNext());
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return true;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.search_reservation_layout);	    
	    
		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);	    

		settingsLoader = new ReservationDatabase(getApplicationContext());							
		config = ReservationDatabase.loadConfig(getApplicationContext());
		dbHelper = new DatabaseHelper(getApplicationContext());	
				
        customerEdit = (AutoCompleteTextView)findViewById(R.id.customer_edit);

        customerEdit.setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));
		// Must be set before onStart runs loadUsers, which tags userMap with this value.
		unknownId = getApplicationContext().getResources().getInteger(R.integer.UNKNOWN_ID);  
		
		final ImageView searchBtn = (ImageView)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new SearchButtonClickListener(this));       
		// Wires the select-all control of the result table; showAppointments hides its row again
		// on every search.
		ResultTableHelper.bindSelectAll(activity);		
		        
		final Button delBtn = (Button)findViewById(R.id.delBtn_btn);
        delBtn.setText("  " + activity.getString(R.string.text_delete));
		delBtn.setOnClickListener(new SearchSubmitClickListener(this));       

		final Button okBackBtn = (Button)findViewById(R.id.ok_btn);
		okBackBtn.setOnClickListener(new SearchOkClickListener(this));       
		
		// The range fields are static, so these defaults apply only the first time; a later
		// instance keeps whatever range was last chosen.
		if (fromCalendar == null)
		{
			fromCalendar = Calendar.getInstance();
		}
		if (toCalendar == null)
		{
			toCalendar = Calendar.getInstance();
			// Default range runs from now to one calendar month ahead, for example from day 31 to
			// the last day of a shorter next month, since Calendar.add clamps the day.
			toCalendar.add(Calendar.MONTH, 1);
		}
		final Button dateRangeBtn = (Button)findViewById(R.id.menu_btn);
		dateRangeBtn.setOnClickListener(new DateRangeClickListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{       
		Button categoryBtn = (Button)findViewById(R.id.ok_btn);
		
		// Opens the search options dialog anchored on the OK button, passing the current range as
		// two-digit day, abbreviated month and four-digit year; searchCallback receives the user's
		// choice.
		SearchOptionsDialog.showSearchOptions(categoryBtn, getBaseContext().getResources().getString(R.string.app_options_label_text), searchCallback, 
									 		  String.format(Locale.getDefault(), "%td-%tb-%tY", fromCalendar, fromCalendar, fromCalendar),
									 		  String.format(Locale.getDefault(), "%td-%tb-%tY", toCalendar, toCalendar, toCalendar));
		
		// Returning false tells Android not to show a menu, so the dialog replaces the options
		// menu.
		return false;
			
	}
	
	@Override
	protected void onDestroy()
	{
		if (adView != null) {
			adView.destroy();
		}
		if (dbHelper != null)
		{
			dbHelper.close();
		}
		// Same result as the OK button, -1 for each date part and an empty time, so the caller
		// gets no picked reservation from a plain exit.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("to_year",  -1);
		resultIntent.putExtra("to_month",  -1);
		resultIntent.putExtra("to_day",   -1);
		resultIntent.putExtra("to_time", "");
		setResult(RESULT_OK, resultIntent);		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// adView is assigned in onCreate, so these lifecycle calls rely on onCreate having run.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();			
		
		// Reloading on every start picks up users added or renamed while this screen was in the
		// background.
		loadUsers();          
		// With no users the field keeps whatever adapter it had before, or none.
		if (!userMap.isEmpty())
		{
			userNames = new String [userMap.size()];
			int i = 0;
			for (String sItem: (Collection<String>) userMap.values())
			{
				userNames[i++] = sItem.trim();
			}
			
	        customerEdit = (AutoCompleteTextView)findViewById(R.id.customer_edit);
	        
	        // The adapter gets both the trimmed name array and the id map, so a suggestion can be
	        // tied back to its user.
	        userAdapter = new ServantArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,
	        														userNames, userMap); 
	        customerEdit.setAdapter(userAdapter);
	        // Removing before adding keeps the watcher registered only once on this field.
	        customerEdit.removeTextChangedListener(textWatcher);
	        customerEdit.addTextChangedListener(textWatcher);
		}
	}	
		
	// The callback received when the user sets the date.
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickedListener(this);
        
	static Calendar fromCalendar = null;
	static Calendar toCalendar = null;
    static int selectedDateField = -1;
    
    /**
     * Opens a date picker preset from the calendar that selectedDateField points to; any value
     * other than the from-field id falls through to toCalendar. Calendar's zero-based month is
     * passed straight through, as DatePickerDialog also counts months from zero.
     */
    public boolean showDatePicker(Button field)
	{
        int yearSelected = 0;
        int monthSelected = 0;
        int daySelected = 0;
        if (selectedDateField == R.id.srch_opt_from)
        {
        	yearSelected = fromCalendar.get(Calendar.YEAR);
        	monthSelected = fromCalendar.get(Calendar.MONTH);
        	daySelected = fromCalendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
        	yearSelected = toCalendar.get(Calendar.YEAR);
        	monthSelected = toCalendar.get(Calendar.MONTH);
        	daySelected = toCalendar.get(Calendar.DAY_OF_MONTH);
        }
		
		DatePickerDialog dlg = new DatePickerDialog(field.getContext(),	dateSetListener, yearSelected, monthSelected, daySelected);
		dlg.show();
		                
        // Returns false in every case; the picked date is delivered later through dateSetListener.
        return false;
	}        
        
	/**
	 * Rebuilds the result table with the given user's appointments in the current range, in date
	 * order. If the user's group has no servant record, nothing is drawn and the previous results
	 * stay on screen.
	 */
	public void showAppointments(final long userId) 
	{
        TableRow.LayoutParams viewLayoutParams = new TableRow.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				viewLayoutParams.topMargin = 0;
				viewLayoutParams.bottomMargin = 0;
				viewLayoutParams.leftMargin = 0;
				viewLayoutParams.rightMargin = 0;
				viewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				
        TableRow.LayoutParams checkBoxLayoutParams = new TableRow.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				checkBoxLayoutParams.topMargin = 0;
				checkBoxLayoutParams.bottomMargin = 0;
				checkBoxLayoutParams.leftMargin = 0;
				checkBoxLayoutParams.rightMargin = 0;
				checkBoxLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		ContentValues userValues = UserQueries.getUserValues(getApplicationContext(), userId);
		String userName = userValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_surname)) + " " + 
						  userValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_name));			
        // The group id decides which servant, and so which background image, the rows use.
        int userGroupId = ((Integer) userValues.get(getApplicationContext().getResources().getString(R.string.tc_user_group_id))).intValue();
        ContentValues servantValues = ServantDao.getServantValues(userGroupId, activity, dbHelper);
        int drawableId = 0; 
        int servantConstId = 0;
        
        if (servantValues != null)
        {
	        servantConstId = servantValues.getAsInteger(activity.getString(R.string.tc_servant_const_id));
	        drawableId = ServantDao.getServantDrawable(getApplicationContext(), servantConstId);

	        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams
														(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowLayoutParams.setMargins(0
									   ,activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV)
									   ,0
									   ,activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV)
									   );   
					
	        TableLayout resultTable = (TableLayout)findViewById(R.id.result_table);
			resultTable.setPadding(0, 0, 0, 0);		
	        // Clearing before the query means an empty result leaves an empty table rather than
	        // the previous user's rows.
	        resultTable.removeAllViews();
	        
	        RelativeLayout rl = (RelativeLayout)activity.findViewById(R.id.allCboxRow_ll);
	        // The select-all row is hidden, and each row's checkbox is created hidden too.
	        rl.setVisibility(View.GONE);
	        
			String tableName = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
			String [] columns = new String [] {"_id"	// 0
					 ,getResources().getString(R.string.tc_appointment_year)	// 1
					 ,getResources().getString(R.string.tc_appointment_month)	// 2
					 ,getResources().getString(R.string.tc_appointment_day)		// 3
					 ,getResources().getString(R.string.tc_appointment_hour)	// 4
					 ,getResources().getString(R.string.tc_appointment_minute)	// 5
					 ,getResources().getString(R.string.tc_appointment_servant_id)	// 6
					 ,getResources().getString(R.string.tc_appointment_user_id) 	// 7
					 ,getResources().getString(R.string.tc_appointment_state)		// 8
					 ,getResources().getString(R.string.tc_appointment_note)		// 9
					 ,getResources().getString(R.string.tc_appointment_duration)}; 	// 10
			
			// Appointments store the date as separate year, zero-based month and day columns, so
			// both sides are rebuilt as zero-padded ISO text: month 2, day 5 becomes "...-03-05"
			// because substr('0'||3, -2) is "03". The text sorts in date order, BETWEEN includes
			// both ends, and the '-0 day' modifier leaves the date unchanged. The range values are
			// put straight into the SQL text; only the user id and state are bound.
			String where = getResources().getString(R.string.tc_appointment_user_id) + " = ?" +
						   "AND " + 
						   getResources().getString(R.string.tc_appointment_state) + " <> ? " +
					       " AND " + 
					       "( " +
					       "strftime('%Y-%m-%d', " + getResources().getString(R.string.tc_appointment_year) + "||'-'||" + 
					       "substr('0' || (" + getResources().getString(R.string.tc_appointment_month) + "+1), -2) ||'-'||" + 
					       "substr('0' || (" + getResources().getString(R.string.tc_appointment_day) + "), -2), " + 
					       " '-0 day' )" + 
					       " BETWEEN " +  
					       "strftime('%Y-%m-%d', " + fromCalendar.get(Calendar.YEAR) + "||'-'||" + 
					       "substr('0' || (" + fromCalendar.get(Calendar.MONTH) + "+1), -2) ||'-'||" + 
					       "substr('0' || (" + fromCalendar.get(Calendar.DAY_OF_MONTH) + "), -2), " + 
					       " '-0 day' )" + 
					       " AND strftime('%Y-%m-%d', " + toCalendar.get(Calendar.YEAR) + "||'-'||" + 
					       "substr('0' || (" + toCalendar.get(Calendar.MONTH) + "+1), -2) ||'-'||" + 
					       "substr('0' || (" + toCalendar.get(Calendar.DAY_OF_MONTH) + "), -2), " + 
					       " '-0 day' )" + 
					       " )";
			// Binds the user id and excludes rows in the in-cache state.
			String [] whereParams = new String[] {"" + userId, "" + getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};        
	
			Calendar calendar = Calendar.getInstance();
			SQLiteDatabase db = dbHelper.getReadableDatabase();	
			// Sorting on year, month, day, hour and minute gives chronological order for the
			// stored numeric columns.
			Cursor cursor = db.query(tableName, columns, where, whereParams, 
										   null, null, "appointment_year,appointment_month,appointment_day,appointment_hour,appointment_minute", null);	
			if (cursor.moveToFirst()) 
			{
				ValueCheckBox valueCBox;
				do
				{
					long objId = cursor.getLong(cursor.getColumnIndex("_id"));
					int year =   cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_year)));
					int month =  cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_month)));
					int day =    cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_day)));
					int hour =   cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_hour)));
					int minute = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_minute)));
					
					// One Calendar is reused for every row; set changes only the date, and only
					// the date is formatted from it.
					calendar.set(year, month, day);
					// Unlike the range text, the day here is not zero-padded.
					String sDate = String.format(Locale.getDefault(), "%te-%tb-%tY", calendar, calendar, calendar);
					String sTime = TimeFormatter.formatTime(getApplicationContext(), hour, minute);
					
					TextView dateTv = new TextView(getApplicationContext());
					dateTv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH)
									,activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV)
									,0
									,activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));
					dateTv.setTextAppearance(this, R.style.appointment_item_ok_style);
					dateTv.setText(sDate + "  " + sTime);
					dateTv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
					dateTv.setSingleLine(true);
					dateTv.setEllipsize(TextUtils.TruncateAt.END);

					TextView durationTv;							
					// Duration is in minutes and is split into whole hours and leftover minutes:
					// 90 gives an hours part for 1 and a minutes part for 30, 60 gives only the
					// hours part, 45 gives only " 45 ..." with a leading space, and 0 gives an
					// empty label.
					int durDiff = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
					String durationTxt = "";
					if (durDiff / 60 > 0)
					{
						durationTxt = String.format("%-2s %-3s", durDiff/60, activity.getString(R.string.text_unit_hours));
					}	
					if (durDiff % 60 > 0)
					{
						durationTxt = durationTxt + " " + String.format("%-2s %-3s", durDiff%60, activity.getString(R.string.text_unit_minutes));
					}
					durationTv = new TextView(getApplicationContext());
					durationTv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH)
									, 0
									, 0
									, 0);
					durationTv.setTextAppearance(this, R.style.appointment_item_ok_style);
					durationTv.setText(durationTxt);
					durationTv.setSingleLine(true);
					durationTv.setEllipsize(TextUtils.TruncateAt.END);
					
					// The checkbox carries the appointment's _id so a later selection can act on
					// that row.
					valueCBox = new ValueCheckBox(activity
							  					  ,objId);	
					valueCBox.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.searchActRowCbox_minWidth));
					valueCBox.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH)
										 ,0
										 ,0
										 ,0);
					valueCBox.setBackgroundColor(Color.BLACK);
					valueCBox.setVisibility(View.GONE);

					TableRow tableRow = new TableRow(getApplicationContext());
					tableRow.setBackgroundResource(drawableId);
					// Alpha 175 of 255 lets the servant background show through partly behind the
					// text.
					int alpha = 175;
					tableRow.getBackground().setAlpha(alpha);
					tableRow.setPadding(0,0,0,0);
					
					// A tap hands this row's date and formatted time to the pick listener; a long
					// press goes to the search long-click handler.
					tableRow.setOnClickListener(new ReservationPickClickListener(this, year, month, day, sTime)); 
					tableRow.setOnLongClickListener(new SearchLongClickListener(this));
					
					TextView rowInfoTv;
					// Newlines are turned into spaces so the note fits the single-line, ellipsized
					// cell.
					String textNote = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_note))).toString();
					textNote = textNote.replace("\n", " ");
					rowInfoTv = new TextView(activity.getApplicationContext());
					rowInfoTv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH)
										,0
										,activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH)
										,0);
					rowInfoTv.setGravity(Gravity.CENTER_VERTICAL);
					rowInfoTv.setTextAppearance(activity.getApplicationContext(), R.style.appointment_item_ok_style);
					rowInfoTv.setText(textNote);
					rowInfoTv.setTextColor(Color.LTGRAY);
					rowInfoTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					rowInfoTv.setSingleLine(true);
					rowInfoTv.setEllipsize(TextUtils.TruncateAt.END);
					
					// Replaces the all-zero padding set above, leaving a right-hand gap so the
					// note text does not touch the edge.
					tableRow.setPadding(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
					// Column order is checkbox, date and time, duration, note; every row must add
					// them in this order for the table columns to line up.
					tableRow.addView(valueCBox, checkBoxLayoutParams);
					tableRow.addView(dateTv, viewLayoutParams);
					tableRow.addView(durationTv, viewLayoutParams);
					tableRow.addView(rowInfoTv, viewLayoutParams);
					resultTable.addView(tableRow, rowLayoutParams);
					resultTable.refreshDrawableState();
				}
				while (cursor.moveToNext());
			}
			// The cursor is closed whether or not any rows matched.
			cursor.close();
			resultTable.refreshDrawableState();
        }
	}

	/**
	 * Handles the OK button by returning -1 date parts and an empty time, then finishing. Any
	 * other view is ignored, and the click is reported as handled either way.
	 */
	public boolean onOkClicked(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.ok_btn:
			{
				Intent resultIntent = new Intent();
							resultIntent.putExtra("to_year",  -1);
							resultIntent.putExtra("to_month",  -1);
							resultIntent.putExtra("to_day",  -1);
							resultIntent.putExtra("to_time",  "");
							
				setResult(RESULT_OK, resultIntent);		
				finish();
				break;
			}
			default:
			{
				break;
			}
		}
		return (true);
	}	

	// Looks up the typed customer name and shows that customer's appointments.
	public boolean onSearchClicked(View view) 
	{
		if (view.getId() == R.id.search_btn)
		{
			// Trimming matches the trimming of the map values, so surrounding spaces on either
			// side do not block a match.
			String searchText = customerEdit.getText().toString().trim();
			if (searchText != null && searchText.length() != 0)
			{
				long foundId = this.unknownId;
				// Linear scan with an exact, case-sensitive comparison; the first equal name wins,
				// so with duplicate names only one user's appointments can be shown.
				for (Map.Entry entry : userMap.entrySet())
				{
					if (searchText.equals(((String) entry.getValue()).trim()))
					{
						foundId = (Long) entry.getKey();
						break;
					}
				}
				// No match leaves the table as it was and shows no message.
				if (foundId != this.unknownId)
				{
					showAppointments(foundId);
				}
				return (true);
			}
		}
		// The click counts as handled even when the view is not the search button or the text is
		// empty.
		return (true);
	}
}
