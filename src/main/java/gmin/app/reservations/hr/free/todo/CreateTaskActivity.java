package gmin.app.reservations.hr.free.todo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.TodoTaskStore;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.TimeFormatter;

import java.util.Calendar;
import java.util.Locale;

/**
 *         Create or edit a to-do task.
 */
public class CreateTaskActivity extends Activity {
	Activity activity = this;
	ReservationDatabase configStore = null; 
	DatabaseHelper dbHelper = null;
	Handler handler = null;
	/**
	 * -1 means a new task; any other value is the row that is loaded, updated or deleted.
	 */
	long taskId; 
	/**
	 * -1 means a free task; any other value links the task to an appointment, which changes what
	 * is saved and hides the delete button.
	 */
	long reservationId; 
	long subitemId; 
	/**
	 * Holds the due time shown on the date and time buttons; it is null until onCreate runs.
	 */
	Calendar calendar = null;
	TimePickerDialog.OnTimeSetListener timeListener = new TimeSetListener(this);
	DatePickerDialog.OnDateSetListener dateListener = new CreateTaskDateSetListener(this);	
	
	/**
	 *  Load data from database
	 */
	private void loadTask(){
		// A new task skips loading, so the buttons show the calendar's initial value, which is the
		// time onCreate ran.
		if(taskId != -1){
			ContentValues vals = TodoTaskStore.readValues(taskId, activity, dbHelper);
			// When the row is missing, this returns before updateDateTimeButtons, so the buttons
			// keep the text from the layout.
			if(vals==null)
				return;
			calendar.setTimeInMillis(vals.getAsLong(activity.getString(R.string.tc_todotask_due_ts)));
			EditText edt = findViewById(R.id.title_et);
			edt.setText(vals.getAsString(activity.getString(R.string.tc_todotask_title)));
			edt = findViewById(R.id.desc_text);
			edt.setText(vals.getAsString(activity.getString(R.string.tc_todotask_desc)));
			edt = findViewById(R.id.progress_note);
			edt.setText(vals.getAsString(activity.getString(R.string.tc_todotask_progress)));
		}		
		updateDateTimeButtons();
	}

	/**
	 *  Button action handler : 'ok_btn' = Save changes | 'delete_btn' = delete item | any other id : just finish
	 *  @param id  identifies the button
	 */	
	final void onButtonClick(int id){
		// The delete button is hidden in onCreate for new and linked tasks, so this branch is
		// reached from an existing free task.
		if(id == R.id.delete_btn){
			TodoTaskStore.deleteById(taskId, activity, dbHelper);
		}else  if(id == R.id.ok_btn){
			ContentValues vals = new ContentValues(); 
			vals.clear();
			// Title and description are written only for free tasks, so an update of a linked task
			// leaves those stored columns unchanged.
			if(reservationId==-1){
				vals.put(activity.getString(R.string.tc_todotask_desc), ((EditText)findViewById(R.id.desc_text)).getText().toString().trim());
				vals.put(activity.getString(R.string.tc_todotask_title), ((EditText)findViewById(R.id.title_et)).getText().toString().trim());
			}
			if(reservationId==-1 || subitemId != -1){
				vals.put(activity.getString(R.string.tc_todotask_due_ts), calendar.getTimeInMillis());
			}
			vals.put(activity.getString(R.string.tc_todotask_progress), ((EditText)findViewById(R.id.progress_note)).getText().toString().trim());
			// An existing row is updated with only the columns collected above.
			if(taskId != -1){
				TodoTaskStore.updateById(taskId, vals, activity, dbHelper);
			}else  if(taskId == -1){
				// A new row starts as not done, with -1 as its done time and the current time as
				// its creation time.
				vals.put(activity.getString(R.string.tc_todotask_done), 0);
				vals.put(activity.getString(R.string.tc_todotask_done_ts), -1);
				vals.put(activity.getString(R.string.tc_create_ts), System.currentTimeMillis());
				TodoTaskStore.insertRow(vals, activity, dbHelper);
			}
		}		
		// Every button, including delete and unknown ids, returns RESULT_CANCELED with an empty intent.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	/**
	 *   Insert date and time into the date and time button
	 */	
	final void updateDateTimeButtons(){
		Button btn = findViewById(R.id.date_btn);
		// Shows the day of the month without padding, the abbreviated month name and the
		// four-digit year, using the default locale.
		btn.setText(String.format(Locale.getDefault(), "%te-%tb-%tY", calendar, calendar, calendar));
		btn = findViewById(R.id.time_btn);		
		btn.setText(TimeFormatter.formatTime(activity, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.create_task_act);
		
		// Intent extras "td", "rd" and "sd" carry the task, reservation and subitem ids; a missing
		// extra gives -1.
		taskId = this.getIntent().getLongExtra("td", -1);
		reservationId = this.getIntent().getLongExtra("rd", -1);
		subitemId     = this.getIntent().getLongExtra("sd", -1);
		
		// The calendar starts at the current time, and loadTask overwrites it for an existing
		// task.
		calendar = Calendar.getInstance();
		configStore = new ReservationDatabase(this.getApplicationContext());	
		dbHelper = new DatabaseHelper(this.getApplicationContext());	
		handler = new Handler();

		findViewById(R.id.back_btn).setOnClickListener(new CreateTaskCancelListener(this));
		// Hides delete for a task not yet stored and for a task linked to a reservation.
		if(taskId == -1 || reservationId != -1)
			findViewById(R.id.delete_btn).setVisibility(View.GONE);		
		
		findViewById(R.id.date_btn).setOnClickListener(new CreateTaskDatePickerClickListener(this));		
		findViewById(R.id.time_btn).setOnClickListener(new CreateTaskTimePickerClickListener(this));
		
		findViewById(R.id.ico_hrsep).setOnClickListener(new CreateTaskInsertSeparatorListener(this));
		findViewById(R.id.ico_dt).setOnClickListener(new CreateTaskInsertTimestampListener(this));
		findViewById(R.id.ico_hrsep2).setOnClickListener(new CreateTaskInsertProgressSeparatorListener(this));
		findViewById(R.id.ico_dt2).setOnClickListener(new CreateTaskInsertProgressTimestampListener(this));
		
		findViewById(R.id.delete_btn).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.ok_btn).setOnClickListener(new SaveClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the stored values replace the on-screen text whenever the
		// activity becomes visible again.
		loadTask();
	}
}
