/*
 * Shows a list of open to-do tasks, both free ones and ones linked to appointments, whose due time
 * is at or before a cutoff. onCreate restores the show and range choices from shared preferences
 * and builds the layout parameters used for every row. onStart calls reload, which computes
 * cutoffMillis, saves the choices, updates the header, shows the progress bar and starts a
 * LoadTasksTask. syncTasks copies the times of active appointments into their linked task rows.
 * rebuildList redraws the table from every task row and hides the progress bar. The static helpers
 * compute an appointment's start time, the header label and a linked task's label.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.ServantDao;
import gmin.app.reservations.ui.free.ReservationDao;
import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.TodoTaskStore;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.RowData;
import gmin.app.reservations.ui.free.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *         Activity to handle simple TO-DO tasks. 
 *
 */
public class ToDoTasksActivity extends Activity {
	Activity activity = this;
	
	ReservationDatabase configStore = null; 
	DatabaseHelper dbHelper = null;
	Handler handler = null;
	/**
	 * Created once in onCreate and reused for every row and cell that rebuildList adds.
	 */
	TableRow.LayoutParams checkParams, textParams;
	TableLayout.LayoutParams tableParams; 
	/**
	 * Latest due time that rebuildList shows. It is set by computeCutoff and stays 0 until that
	 * method accepts a valid range.
	 */
	long cutoffMillis;
	
	// showType: 1 = calendar items, 2 = tasks only, 3 = both; rangeType: 1 = today ... 5 = all
	int showType = 3, rangeType=2;
	/**
	 * Name of the shared preferences file and the keys for showType and rangeType.
	 */
	String prefsName="tdp", showTypeKey="vm",rangeKey="lm";

	/**
	 *  Return when the appointment starts : year, month, day, hour and minute are extracted from the database, 
	 *  and second is set to 0.
	 * @param appointmentId identifies the appointment row
	 * @param activity the activity used for resources and database access
	 * @param dbHelper  helper object which encapsulates the database 
	 * @return the start time of the appointment, or -1 if it is not found  
	 */
	public static long appointmentMillis(long appointmentId, Activity activity, DatabaseHelper dbHelper){
		// Only SECOND is cleared, so the result keeps the millisecond part of the moment this
		// instance was created.
		Calendar calendar = Calendar.getInstance();
		long appointmentTime;
		String str = activity.getString(R.string.tc_appointment_year);
		ContentValues vals = AppointmentDao.getValuesById(appointmentId, activity, dbHelper);
		if(vals == null) 
			appointmentTime = -1;
		else{
			// The stored year, month, day, hour and minute are set directly on the Calendar
			// fields, so the stored month is treated as zero-based.
			calendar.set(Calendar.YEAR, vals.getAsInteger(str));
			str = activity.getString(R.string.tc_appointment_month);
			calendar.set(Calendar.MONTH, vals.getAsInteger(str));
			str = activity.getString(R.string.tc_appointment_day);
			calendar.set(Calendar.DAY_OF_MONTH, vals.getAsInteger(str));
				
			str = activity.getString(R.string.tc_appointment_hour);
			calendar.set(Calendar.HOUR_OF_DAY, vals.getAsInteger(str));
			str = activity.getString(R.string.tc_appointment_minute);
			calendar.set(Calendar.MINUTE, vals.getAsInteger(str));
			calendar.set(Calendar.SECOND, 0);
			appointmentTime = calendar.getTimeInMillis();
		}	
		return appointmentTime;
	}	
	
	/**
	 *  Return a human readable string representing the criteria selected for this activity. 
	 * @param showType  identifies what to show in the task list (Mixed | Calendar only | Tasks only)
	 * @param rangeType identifies the max. time range to show (e.g. "in one month")
	 * @param activity the activity context in which to find the labels
	 * @return  the human readable list label, or an empty string for an unknown range
	 */
	public static String periodLabel(int showType, int rangeType, Activity activity){
		// rangeType picks the first word, and any value outside 1 to 5 returns an empty string
		// before showType is looked at.
		String label = "";
		if(rangeType == 1){  
			label = activity.getString(R.string.text_Today);			
		}else if(rangeType == 2){
			label = activity.getString(R.string.text_in2days);		
		}else if(rangeType == 3){  
			label = activity.getString(R.string.text_in7days);		
		}else if(rangeType == 4){
			label = activity.getString(R.string.text_inMonth);		
		}else if(rangeType == 5){
			label = activity.getString(R.string.text_All);		
		}else {
			return "";
		}
		// The trailing space separates the range from the content text. For example, rangeType 3
		// with showType 3 gives "<in7days> <CalendarItems> + <TasksOnly>". A showType outside 1 to
		// 3 leaves only the range word and the space.
		label = new StringBuilder(label).append(" ").toString();
		
		if(showType == 1){
			label = new StringBuilder(label).append(activity.getString(R.string.text_CalendarItems)).toString();
		}else  if(showType == 2){
			label = new StringBuilder(label).append(activity.getString(R.string.text_TasksOnly)).toString();
		}else  if(showType == 3){
			label = new StringBuilder(label).append(activity.getString(R.string.text_CalendarItems)).append(" + ").append(activity.getString(R.string.text_TasksOnly)).toString();
		}
		return label;
	}

	
	/**
	 *  Returns a user friendly label for the linked appointment: its title, the user's name
	 *  or the servant's name, depending on the configured label option.
	 * @param activity the activity used for resources and database access
	 * @param dbHelper the database
	 * @param appointmentId identifies the linked appointment row
	 * @return  the label, or an empty string if the appointment, its user or its group is missing
	 */
	public static String appointmentLabel(Activity activity, DatabaseHelper dbHelper, long appointmentId){
		String str;
		ContentValues vals = AppointmentDao.getValuesById(appointmentId, activity, dbHelper);
		if(vals==null)
			return "";
		// The label option comes from the app configuration and is compared with the OPT_LABEL_*
		// integer resources below.
		int labelType = ReservationDatabase.loadConfig(activity).getAsInteger(activity.getString(R.string.app_cfg_param_use_as_label));
		// The user and the group are both looked up before the option is checked, so a missing
		// user or servant returns "" even when the title alone would do.
		ContentValues uVals = ReservationDao.getUserValues(vals.getAsLong(activity.getString(R.string.tc_appointment_user_id)), activity, dbHelper); 
		if(uVals==null)
			return "";
		long g_id = uVals.getAsLong(activity.getString(R.string.tc_user_group_id));
		ContentValues gVals = ServantDao.getServantValues(g_id, activity, dbHelper); 
		if(gVals==null)
			return "";
		if(labelType==activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE)){			
			str = vals.getAsString(activity.getString(R.string.tc_appointment_title));	
			// An empty title falls back to the user's name, with the surname and a space in front
			// only when the surname is not empty.
			if(str.length()==0){
				if(uVals.getAsString(activity.getString(R.string.tc_user_surname)).length()>0)
					str = new StringBuilder(uVals.getAsString(activity.getString(R.string.tc_user_surname))).append(" ").toString();
				str = new StringBuilder(str).append(uVals.getAsString(activity.getString(R.string.tc_user_name))).toString();
			}
			
		}else if(labelType==activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME)){
			str = "";
			if(uVals.getAsString(activity.getString(R.string.tc_user_surname)).length()>0)
				str = new StringBuilder(uVals.getAsString(activity.getString(R.string.tc_user_surname))).append(" ").toString();
			str = new StringBuilder(str).append(uVals.getAsString(activity.getString(R.string.tc_user_name))).toString();			
		}else{
			// For any other option, the servant's surname and name are joined with no separator.
			str = new StringBuilder(gVals.getAsString(activity.getString(R.string.tc_servant_surname)))
				.append(gVals.getAsString(activity.getString(R.string.tc_servant_name))).toString();
		}
		return str;
	}
	
	/**
	 * Updates the time range and the header, then loads the tasks in the background.
	 */
	final void reload(){
		// The cutoff is computed before the load starts, so rebuildList filters by the newly
		// chosen range. saveSettings stores the choices and updates the header.
		computeCutoff();
		saveSettings();
		// The progress bar stays visible and the list stays hidden until rebuildList switches them
		// back.
		activity.findViewById(R.id.pBar1).setVisibility(View.VISIBLE);
		findViewById(R.id.list_ll).setVisibility(View.GONE);
		new LoadTasksTask(this).execute();
	}
	
	/**
	 *  For every active appointment the linked task gets the appointment's date and time and the rdb id 9,
	 *  and is marked as not done if that time has changed; a missing linked task is created.
	 *  Afterwards stale linked tasks are removed.
	 */
	final void syncTasks(){
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		ContentValues vals = new ContentValues();
		// A null result returns at once, so neither resetRdbIds nor deleteStale runs.
		ArrayList<RowData> rows = AppointmentDao.getValuesByUserId(-9999L, activity, dbHelper);
		long date=-1, id=-1, taskId = -1;
		if(rows==null)
			return;
		{	cal.set(Calendar.SECOND, 0);				
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			cal.set(Calendar.SECOND, 1);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			date =  cal.getTimeInMillis();
		}
		// resetRdbIds runs before the loop. Each task updated or inserted in the loop is then
		// given rdb id 9, and deleteStale runs after the loop.
		TodoTaskStore.resetRdbIds(activity, dbHelper);
		for(RowData row:rows){
			vals.clear();
			// Appointments that are not in the OK state are skipped, so their tasks are neither
			// updated nor given rdb id 9 again.
			if(row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_state)) != activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK))
				continue;
			cal.set(Calendar.YEAR,  row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_year)));				
			cal.set(Calendar.MONTH,  row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_month)));				
			cal.set(Calendar.DAY_OF_MONTH,  row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_day)));
			cal.set(Calendar.HOUR_OF_DAY,  row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_hour)));
			cal.set(Calendar.MINUTE, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_minute)));
			cal.set(Calendar.SECOND, 0);
			
			id = row.getRowId(); 
			long atMillis = cal.getTimeInMillis();
			// findIds is given the appointment id, -1 and the appointment time. It is expected to
			// return the task id and that task's stored due time; any other result skips the
			// appointment.
			long val[] = TodoTaskStore.findIds(id, -1, atMillis, activity, dbHelper);
			if(val==null || val.length != 2)
				continue;
			taskId = val[0];
			long taskMillis = val[1];
			
			if(taskId != -1){
				// Times are compared to the minute. A task due 10:30:00 stays done when the
				// appointment is still at 10:30, but moving the appointment to 11:00 sets done
				// back to 0.
				if((cal.getTimeInMillis()/DateUtils.MINUTE_IN_MILLIS) != (taskMillis/DateUtils.MINUTE_IN_MILLIS))
					vals.put(activity.getString(R.string.tc_todotask_done), 0);
				vals.put(activity.getString(R.string.tc_rdb_id), 9);
				vals.put(activity.getString(R.string.tc_todotask_due_ts), cal.getTimeInMillis());	
				TodoTaskStore.updateById(taskId, vals, activity, dbHelper);
			}if(taskId == -1){
				// The new linked row gets no title, description or done flag here; it gets the
				// appointment time, a done time of -1, the appointment id and rdb id 9.
				vals.clear();
				vals.put(activity.getString(R.string.tc_todotask_due_ts), cal.getTimeInMillis());
				vals.put(activity.getString(R.string.tc_todotask_done_ts), -1);
				vals.put(activity.getString(R.string.tc_todotask_rsv_id), id);
				vals.put(activity.getString(R.string.tc_rdb_id), 9);
				TodoTaskStore.insertRow(vals, activity, dbHelper);
			}
		}// for rows
		
		TodoTaskStore.deleteStale(activity, dbHelper);
	}
	
	/**
	 *  Reload and refill the ToDo list table with the open tasks up to the cutoff time.
	 *  Tasks linked to an appointment show the appointment's label and servant colour.
	 */
	final void rebuildList(){
		long now = System.currentTimeMillis(); 
		((TableLayout)findViewById(R.id.list_ll)).removeAllViews();
		ArrayList<RowData> rows = TodoTaskStore.loadAll(activity, dbHelper);
		// With no task rows, the empty list is shown and the progress bar is hidden, just as at
		// the normal end.
		if(rows==null){
			findViewById(R.id.list_ll).invalidate();
			activity.findViewById(R.id.pBar1).setVisibility(View.GONE);
			findViewById(R.id.list_ll).setVisibility(View.VISIBLE);
			return;
		}
		Calendar cal2 = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		// before is today 00:00:01 and after is today 23:58:01, plus the current milliseconds.
		// Times between them count as today, with a day difference of 0.
		cal.set(Calendar.SECOND, 1);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		long before = cal.getTimeInMillis();
		cal.set(Calendar.MINUTE, 58);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		long after = cal.getTimeInMillis();
		
		for(RowData row:rows){
			// The cutoff filter uses the stored due time, which syncTasks keeps equal to the
			// appointment time for linked tasks.
			if(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts)) > cutoffMillis)
				continue;
			
			if(showType == 2
				&& row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1)
			{
				continue;
			}
			if(showType == 1
				&& row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) == -1)
			{
				continue;
			}
			TableRow tr = new TableRow(this.getApplicationContext());
			tr.setPadding(0, 0, 0, 0);

			TaskCheckBox check = new TaskCheckBox(this,
					activity.getApplicationContext(),
					row.getRowId(),
					row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)),
					row.getValues().getAsLong(activity.getString(R.string.tc_todotask_subitem_id)));
			check.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 		
			check.setPadding(0, 0, 0, 0);			
			
			// Only rows with done equal to 0 get a table row; done tasks are left out entirely.
			if(row.getValues().getAsInteger(activity.getString(R.string.tc_todotask_done))==0){
				check.setChecked(false);
				check.setOnCheckedChangeListener(new TaskCheckedChangeListener(this, check));

				// A task linked to a whole appointment reads its time from the appointment. If the
				// appointment is missing, appointmentMillis returns -1, the day count then passes
				// -365 and the row is skipped.
				if(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id))!=-1 
					&& row.getValues().getAsLong(activity.getString(R.string.tc_todotask_subitem_id))==-1)
				{
					cal.setTimeInMillis(appointmentMillis(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)), activity, dbHelper)); 
				}else{
					cal.setTimeInMillis(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts)));
				}
				int eds = 0;
				String dayDiff = "";
				String descr ="";
				// The time text is taken before the loops below shift cal by whole days, so it
				// shows the real due time.
				String msg = TimeFormatter.formatTime(activity, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)); 
			
				// count the days from today, skipping items more than a year away
				if(cal.getTimeInMillis() > after){
					while(cal.getTimeInMillis() > after){
						cal.add(Calendar.DAY_OF_MONTH, -1);
						eds++;
						if(eds > 365)
							break;
					}
					if(eds > 365)
						continue;
				}else if(cal.getTimeInMillis() < before){
					while(cal.getTimeInMillis() < before){
						cal.add(Calendar.DAY_OF_MONTH, +1);
						eds--;
						if(eds < -365)
							break;
					}
					if(eds < -365)
						continue;
				}
				if(eds != 0){
					// A positive count gets a "+" and a negative count already has its minus sign.
					// For example, eds of -1 gives "-1 " plus the singular unit.
					dayDiff = new StringBuilder((eds>0)?"+":"").append(eds).append(" ").toString();
					if(eds == 1 || eds == -1){
						dayDiff = new StringBuilder(dayDiff).append(activity.getString(R.string.text_unit_day)).toString();
					}else{
						dayDiff = new StringBuilder(dayDiff).append(activity.getString(R.string.text_unit_days)).toString();
					}
				}
				// A linked task shows the appointment label; a free task shows its own title.
				if(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id))!=-1)
					descr = appointmentLabel(activity, dbHelper, row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)));
				else 
					descr = row.getValues().getAsString(activity.getString(R.string.tc_todotask_title));
				TextView tv = new TextView(activity);
				tv.setTextAppearance(activity, R.style.appointment_item_ok_style);	
				tv.setText(new StringBuilder(dayDiff).
						append("  ").
						append(msg).
						append("  ").
						append(descr).toString());
			
				tv.setMaxLines(1);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 1, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 1);				
				
				if(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id))!=-1){
					ContentValues vls = AppointmentDao.getValuesById(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)), activity, dbHelper);
					// These checks run after the views are built, so a linked task whose
					// appointment is inactive or missing, or whose user is missing, adds no row.
					if(vls == null || vls.getAsInteger(activity.getString(R.string.tc_appointment_state)) != activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)) 
						continue;		// appointment missing or not active
					ContentValues uVls = ReservationDao.getUserValues(vls.getAsLong(activity.getString(R.string.tc_appointment_user_id)), activity, dbHelper);
					if(uVls == null) 
						continue;		// user of the appointment missing
					cal2.set(Calendar.YEAR, vls.getAsInteger(activity.getString(R.string.tc_appointment_year)));
					cal2.set(Calendar.MONTH, vls.getAsInteger(activity.getString(R.string.tc_appointment_month)));
					cal2.set(Calendar.DAY_OF_MONTH, vls.getAsInteger(activity.getString(R.string.tc_appointment_day)));
					cal2.set(Calendar.HOUR_OF_DAY, vls.getAsInteger(activity.getString(R.string.tc_appointment_hour)));
					cal2.set(Calendar.MINUTE, vls.getAsInteger(activity.getString(R.string.tc_appointment_minute)));
					cal2.set(Calendar.SECOND, 0);
					long g_id = uVls.getAsLong(activity.getString(R.string.tc_user_group_id));
					ContentValues gVals = ServantDao.getServantValues(g_id, activity, dbHelper);
					
					// The colour id defaults to 1 when the servant row is missing.
					int col_c_id = 1;
					if(gVals != null)
						col_c_id = gVals.getAsInteger(activity.getString(R.string.tc_servant_const_id));
					tv.setBackgroundResource(ServantDao.getServantDrawable(activity, col_c_id));
					// 175 of 255 makes the servant's background colour partly transparent.
					tv.getBackground().setAlpha(175);
				}
				tr.setClickable(true);
				// A click on the row passes the whole task row to TaskClickListener.
				tr.setOnClickListener(new TaskClickListener(this, row));
				tr.addView(check, checkParams);
				tr.addView(tv, textParams);
				((TableLayout)findViewById(R.id.list_ll)).addView(tr, tableParams);
			}
		}

		findViewById(R.id.list_ll).invalidate();
		activity.findViewById(R.id.pBar1).setVisibility(View.GONE);
		findViewById(R.id.list_ll).setVisibility(View.VISIBLE);
	}
	
	/**
	 *  Find the latest date of interest, which depends on the users selection on what time range is of interest.
	 */
	private void computeCutoff(){			
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 58);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		// The base is today at 23:58:00. Range 2 moves it one day ahead, range 3 seven days, range
		// 4 one month and range 5 ten years.
		if(rangeType==1){					
			// keep today in set
		}else if(rangeType==2){			
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}else if(rangeType==3){			
			cal.add(Calendar.DAY_OF_MONTH, 7);
		}else if(rangeType==4){			
			cal.add(Calendar.MONTH, 1);
		}else if(rangeType==5){			
			cal.add(Calendar.YEAR, 10);
		}else{
			// An unknown range returns without changing cutoffMillis, so the previous cutoff stays
			// in force.
			return;
		}		
		cutoffMillis = cal.getTimeInMillis();
	}
	
	
	private void saveSettings(){
		try{
			// Any failure while writing the preferences is ignored, and the header label below is
			// updated either way.
			SharedPreferences.Editor editor = this.getSharedPreferences(prefsName, MODE_PRIVATE).edit();
			editor.putInt(showTypeKey, showType);
			editor.putInt(rangeKey, rangeType);		
			editor.commit();
		}catch(Exception e){}
		String msg = periodLabel(showType, rangeType, activity);
		((TextView)findViewById(R.id.hdr_label)).setText(msg);
	}
	
	/**
	 * Receives the results of the options dialog opened in onCreateOptionsMenu.
	 */
	final Handler.Callback menuCallback = new ToDoTasksMessageHandler(this);
	
	private DatePickerDialog.OnDateSetListener dateListener = new ToDoTasksDateSetListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.todo_tasks_act);
		configStore = new ReservationDatabase(this.getApplicationContext());	
		dbHelper = new DatabaseHelper(this.getApplicationContext());
		handler = new Handler();
		
		// The defaults of 3 and 2 match the field initialisers, so a missing preferences file
		// gives the same view as a failed read.
		try{
			SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
			showType = prefs.getInt(showTypeKey, 3); 
			rangeType = prefs.getInt(rangeKey, 2);
		}catch(Exception e){}
		
		findViewById(R.id.refresh_btn).setOnClickListener(new ToDoTasksRefreshClickListener(this));
		findViewById(R.id.back_btn).setOnClickListener(new ToDoTasksCancelListener(this));
		findViewById(R.id.create_btn).setOnClickListener(new ToDoTasksAddTaskListener(this));
		findViewById(R.id.menu_btn).setOnClickListener(new ToDoTasksOptionsClickListener(this));
		
		tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(	activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginH), 1, 
								activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginH), 1);

		checkParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		checkParams.setMargins(0, 0, 0, 0);	
		checkParams.gravity = Gravity.CENTER_VERTICAL;
		
		textParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		textParams.setMargins(	activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginH),
								activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginV),
								activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginH),
								activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginV));
		textParams.gravity = Gravity.CENTER_VERTICAL;
	}
	
	/**
	 *  open the dialog to choose options for the current activity.
	 */
	@Override	
	public boolean onCreateOptionsMenu(Menu menu){			
		// The three option ids are handed to the dialog, and menuCallback handles what is chosen.
		int[] ids = {R.id.act_opt_what2show, R.id.act_opt_listLength, R.id.act_opt_save2file};
		DialogUtils.showDialog(activity, menuCallback, 
						R.layout.todo_act_opts_dlg,
						ids,
						activity.getString(R.string.app_options_label_text),
						Gravity.BOTTOM
					);
		return false;  // prevent default menu ;		
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start, so the list is refreshed when the user returns from
		// CreateTaskActivity or any other screen.
		reload();
	}
}
