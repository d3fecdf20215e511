/*
 * Searches stored appointments between two dates and shows each match as a row in the result
 * table. onCreate wires the buttons to listener objects and sets the static fromDate/toDate.
 * onStart loads servant names and selects the default servant. A click on the search icon runs
 * loadAppointments with selectedServantId, which filters by date in SQL and by the user's group in
 * Java. The options menu opens a dialog showing both dates. A date picker, seeded from the field
 * named by selectedDateField, reports back through SearchDateSetListener.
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
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lists appointments whose date falls in the range fromDate..toDate, showing only the users of
 * the chosen servant (servantId). Each result row is tinted with the drawable of the currently selected servant.
 */
public class SearchServiceReservationActivity extends Activity 
{
	/**
	 * The ad view is paused in onPause, resumed in onResume and destroyed in onDestroy, so it must
	 * be set in onCreate before any of these run.
	 */
	private AdView adView;
	ReservationDatabase reservationDb = null;
	/**
	 * Created in onCreate, used by both queries here and closed in onDestroy.
	 */
	DatabaseHelper dbHelper = null;
	ContentValues config = null;
	Button serviceButton = null; 
	/**
	 * Picks the drawable for the selector button and for every result row; set by setSelection and
	 * again by onStart.
	 */
	private int servantConstId;
	private ArrayAdapter servantAdapter = null;
	/**
	 * Filled by loadServantNames, keyed by servant _id, each value being the surname, a space and
	 * then the name.
	 */
	private TaggedMap servantNames = new TaggedMap();
	private TaggedMap groupNames = new TaggedMap();
	/**
	 * selectedServantId is passed to loadAppointments on each search; it stays -1 until onStart or
	 * setSelection sets it.
	 */
	long unknownId = -1 , selectedServantId = -1 ;
	Activity activity = this;
	
	/**
	 * Static, so the range outlives this instance and is shared by every instance in the process;
	 * onCreate only fills in a null field.
	 */
	static Calendar fromDate = null;
	static Calendar toDate = null;
	/**
	 * The option id (R.id.srch_opt_from or R.id.srch_opt_to) that opened the date picker, set by
	 * ServiceOptionsHandler. showDatePicker and SearchDateSetListener compare it with
	 * R.id.srch_opt_from to pick which date to seed and set. It starts at -1.
	 */
	static int selectedDateField = -1;
//	===============================================================
	private DatePickerDialog.OnDateSetListener dateSetListener = new SearchDateSetListener(this);
	
//	===============================================================================
	Handler.Callback selectCallback = 
			new ServantSelectHandler(this);
	
//	===============================================================================
	final Handler.Callback menuCallback =
			new ServiceOptionsHandler(this);
	
//	===============================================================================
	final Handler.Callback updateCallback =
			new ServiceOkHandler(this);
	
//	===============================================================================
	final void setSelection(long itemId, int constId, String itemName) {
		// Applies a servant choice: the button gets that servant's drawable and name, and both ids
		// are stored so the next search filters by itemId and tints rows by constId.
		serviceButton.setBackgroundResource( 
				ServantDao.getServantDrawable( getApplicationContext(), constId ) );
		serviceButton.setTextColor(Color.WHITE);
		serviceButton.setText(itemName);
		selectedServantId = itemId;
		servantConstId = constId;
	}
	
//	===============================================================================
	private boolean loadServantNames( ) 
	{
		// Queries every servant row (no where clause) and adds each one to servantNames; an empty
		// table adds nothing, and the method returns true in every case.
		String tbl = getApplicationContext().getResources().getString(R.string.db_tbl_servant);
		String[] clmns = { 
				"_id",
				getApplicationContext().getResources().getString(R.string.tc_servant_name),
				getApplicationContext().getResources().getString(R.string.tc_servant_surname),
				getApplicationContext().getResources().getString(R.string.tc_servant_is_default),
				getApplicationContext().getResources().getString(R.string.tc_servant_available),
				getApplicationContext().getResources().getString(R.string.tc_servant_const_id)
		};
		String whereClause = null;
		Long servantId;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor crs = 
				db.query( 
						tbl,
						clmns,
						whereClause,
						null,
						null,
						null,
						null,
						null );
		if( crs.moveToFirst() ) {
			do {
				servantId = crs.getLong( crs.getColumnIndex("_id")); 
				// Built in surname-then-name order, joined by one space.
				String servantName = 
						new StringBuilder()
								.append( crs.getString(
												crs.getColumnIndex(
														getApplicationContext().getResources().getString(R.string.tc_servant_surname) ) ) )
								.append(" ")
								.append( crs.getString(
										crs.getColumnIndex(getApplicationContext()
												.getResources()
												.getString(R.string.tc_servant_name)) ) ).toString();
				servantNames.put(servantId.longValue(), servantName);
			}while( crs.moveToNext() );
		}
		crs.close();
		return true;
	}
//	===============================================================================
	public void loadAppointments(long servantId){
		// tblRowParams sizes the text cells to their content, while tblRowParams2 lets the
		// checkbox fill the row height; tbllayoutParams adds the same top and bottom margin to
		// each row.
		TableRow.LayoutParams tblRowParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT );
		tblRowParams.topMargin=0;
		tblRowParams.bottomMargin=0;
		tblRowParams.leftMargin=0;
		tblRowParams.rightMargin=0;
		tblRowParams.gravity = Gravity.CENTER_VERTICAL;
		TableRow.LayoutParams tblRowParams2 = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.FILL_PARENT );
		tblRowParams2.topMargin=0;
		tblRowParams2.bottomMargin=0;
		tblRowParams2.leftMargin=0;
		tblRowParams2.rightMargin=0;
		tblRowParams2.gravity = Gravity.CENTER_VERTICAL;
		TableLayout.LayoutParams tbllayoutParams = 
				new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
		tbllayoutParams.setMargins( 
				0, 
				activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 
				0, 
				activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV) );
		TableLayout control = ( TableLayout )findViewById(R.id.result_table);
		control.setPadding(0, 0, 0, 0);
		// Clears earlier results so that a repeated search replaces the rows rather than adding to
		// them.
		control.removeAllViews();
		RelativeLayout allCboxRow_ll = ( RelativeLayout )activity.findViewById(R.id.allCboxRow_ll);
		// The select-all row is hidden for each new result set, matching the row checkboxes, which
		// also start hidden.
		allCboxRow_ll.setVisibility(View.GONE);
		String tbl = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
		String[] clmns = { 
				"_id",
				getResources().getString(R.string.tc_appointment_year),
				getResources().getString(R.string.tc_appointment_month),
				getResources().getString(R.string.tc_appointment_day),
				getResources().getString(R.string.tc_appointment_hour),
				getResources().getString(R.string.tc_appointment_minute),
				getResources().getString(R.string.tc_appointment_user_id),
				getResources().getString(R.string.tc_appointment_state),
				getResources().getString(R.string.tc_appointment_note),
				getResources().getString(R.string.tc_appointment_duration)
		};
		
		// Skips rows whose state equals the bound in-cache value and turns the stored date fields
		// into 'YYYY-MM-DD' text. Month is stored 0-based like Calendar, hence +1, and
		// substr('0'||x,-2) pads to two digits, so month 2 and day 5 become '03' and '05'. The
		// bounds come from fromDate and toDate in the same way and are concatenated in as
		// literals. BETWEEN includes both ends, and a from date later than the to date matches no
		// row.
		String whereClause = 
				getResources().getString(R.string.tc_appointment_state).toString() +
				" <> ? " +
				" AND ( " +
				"strftime('%Y-%m-%d', " + 
				getResources().getString(R.string.tc_appointment_year).toString() +
				"||'-'||" + 
				"substr('0' || (" + 
				getResources().getString(R.string.tc_appointment_month).toString() +
				"+1), -2) ||'-'||" + 				
				"substr('0' || (" +
				getResources().getString(R.string.tc_appointment_day).toString() + 
				"), -2), " + 								
				" '-0 day' )" +
				" BETWEEN " +			
				"strftime('%Y-%m-%d', " +
				fromDate.get(Calendar.YEAR) + "||'-'||" + 
				"substr('0' || (" +
				fromDate.get(Calendar.MONTH) + "+1), -2) ||'-'||" + 				
				"substr('0' || (" +
				fromDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + 								
				" '-0 day' )" +
				" AND " + 
				"strftime('%Y-%m-%d', " +
				toDate.get(Calendar.YEAR) + "||'-'||" + 
				"substr('0' || (" +
				toDate.get(Calendar.MONTH) + "+1), -2) ||'-'||" + 				
				"substr('0' || (" +
				toDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + 								
				" '-0 day' )" +
				" )";					

		// Binds the single ? above to the in-cache state number.
		String[] whereArgs = new String[] { 
				"" + getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),};
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// One Calendar is reused for every row; only its day, month and year are formatted, so the
		// time it carries from getInstance does not show.
		Calendar dt = Calendar.getInstance();
		// Sorted by year, month, day, hour and minute, so rows appear in time order. The sort
		// string names columns literally, so it must stay in step with the column resource names.
		Cursor crs = 
				db.query( 
						tbl,
						clmns,
						whereClause,
						whereArgs,
						null,
						null,
						"appointment_year,appointment_month,appointment_day," +
						"appointment_hour,appointment_minute", 
						null );
		if( crs.moveToFirst() ) {
			do {
				long appointmentId = crs.getLong( crs.getColumnIndex("_id") );
				int year = 
						crs.getInt( 
								crs.getColumnIndex( 
										getApplicationContext().getResources().getString(
												R.string.tc_appointment_year ) ) );
				int month = 
						crs.getInt( 
								crs.getColumnIndex( getApplicationContext()
										.getResources()
										.getString(R.string.tc_appointment_month) ) );
				int day = 
						crs.getInt( 
								crs.getColumnIndex( 
										getApplicationContext().getResources().getString(
												R.string.tc_appointment_day ) ) );
				int hour = 
						crs.getInt( 
								crs.getColumnIndex( 
										getApplicationContext().getResources().getString(
												R.string.tc_appointment_hour ) ) );
				int minute = 
						crs.getInt(crs.getColumnIndex( 
										getApplicationContext().getResources().getString(
												R.string.tc_appointment_minute ) ) );
				long userId = 
						crs.getLong( 
								crs.getColumnIndex( 
										getApplicationContext().getResources().getString(
												R.string.tc_appointment_user_id ) ) );
				dt.set(year, month, day);
				// %te gives the day without padding, %tb the short month name in the default
				// locale and %tY the four-digit year.
				String dateString = String.format( 
						Locale.getDefault(),
						"%te-%tb-%tY", dt, dt, dt );
				String timeString = TimeFormatter.formatTime(
						getApplicationContext(), 
						hour, 
						minute);
				
				// An appointment whose user has no values is skipped.
				ContentValues userValues = 
						UserQueries.getUserValues(getApplicationContext() , userId);
				if( userValues != null) {
					String userName = userValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_surname)) +
							" " + userValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_name));
					
					// Only appointments whose user's group id equals the servantId argument get a
					// row; all others are dropped after they are read.
					if( ((Integer) userValues.get( getApplicationContext().getResources().getString( R.string.tc_user_group_id ))).
							intValue() == servantId ) {
		
						TextView dateTv = new TextView( getApplicationContext() );
						dateTv.setPadding(
								activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH) ,
								activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV) ,
								0, 
								activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV)
								);
						dateTv.setTextAppearance(this, 
								R.style.appointment_item_ok_style);
						dateTv.setText(dateString + "  " + timeString);
						dateTv.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
						dateTv.setSingleLine(true);
						dateTv.setEllipsize(TruncateAt.END);
						
						TextView userTv = new TextView( getApplicationContext() );
						userTv.setPadding(
								activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH) , 
								0, 
								0, 
								0);
						userTv.setTextAppearance(this, 
								R.style.appointment_item_ok_style);
						userTv.setText(userName);
						userTv.setSingleLine(true);
						userTv.setEllipsize( TruncateAt.END );

						// The tint comes from the selected servant's const id, so every row in one
						// search shares the same background.
						int drawableId = 
								ServantDao.getServantDrawable(
										getApplicationContext(), servantConstId) ;
						
						TableRow tblRow = new TableRow( getApplicationContext() );
						tblRow.setBackgroundResource( drawableId );
						// Alpha 175 of 255 makes the background about two-thirds opaque.
						tblRow.getBackground().setAlpha(175);
						tblRow.setPadding(0, 0, 0, 0);
						// A click hands over the row's date parts and formatted time; a long click
						// gets only this activity.
						tblRow.setOnClickListener( 
								new ServicePickClickListener( this , year , month , day , timeString ) );
						tblRow.setOnLongClickListener( new ServiceLongClickListener( this ) );
						// Newlines in the note become spaces so the single-line cell can show it.
						String noteStr = crs.getString( 
								crs.getColumnIndex( 
										activity.getString(R.string.tc_appointment_note) ) ).toString().replace("\n", " ");
						TextView noteTv = new TextView( activity.getApplicationContext() );
								noteTv.setPadding(
										activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH) , 
										0 , 
										activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 
										0 );
								noteTv.setGravity(Gravity.CENTER_VERTICAL);
								noteTv.setTextAppearance(
										activity.getApplicationContext(), 
											R.style.appointment_item_ok_style);
								noteTv.setText( noteStr );
								noteTv.setTextColor( Color.LTGRAY );
								noteTv.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
								noteTv.setSingleLine(true);
								noteTv.setEllipsize( TruncateAt.END );
								// The checkbox holds the appointment id for this row and starts
								// hidden, like the select-all row.
								ValueCheckBox selectCbx = new ValueCheckBox( activity, appointmentId ); /** appointmentId to be saved inside */
						selectCbx.setMinWidth( activity.getResources().getDimensionPixelSize(R.dimen.searchActRowCbox_minWidth) );
								selectCbx.setPadding( 
										activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH) , 
										0, 
										0, 
										0 );
								selectCbx.setBackgroundColor( Color.BLACK );
						selectCbx.setVisibility( View.GONE );
								
						tblRow.setPadding(
								0, 
								0, 
								activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 
								0);
						// Cells run left to right as checkbox, date and time, user name, then
						// note.
						tblRow.addView(selectCbx, tblRowParams2);
						tblRow.addView(dateTv,tblRowParams);
						tblRow.addView(userTv,tblRowParams);		
						tblRow.addView(noteTv,tblRowParams);		
						
						control.addView(tblRow, tbllayoutParams);
						control.refreshDrawableState();
					}
				}				
			}while(crs.moveToNext());
		}
		crs.close();
		control.refreshDrawableState();
	}

	/**
	 * For the OK button only, returns RESULT_OK with -1 for each date part and an empty time, then
	 * finishes. It returns true for any view.
	 */
	public boolean onOkClicked(View view){
		if(view.getId() == R.id.ok_btn) {
			Intent intent = new Intent();
			 
			 intent.putExtra("to_year",-1);
			 intent.putExtra("to_month",-1);
			 intent.putExtra("to_day",-1);
			 intent.putExtra("to_time", "");
			 setResult( RESULT_OK, intent );
			finish();
		}
		return true;
	}

// ==================================================================================
	public boolean showDatePicker(Button view){
		int year,mm,day;
		// Any value other than srch_opt_from, including the initial -1, seeds the picker from
		// toDate.
		if (selectedDateField == R.id.srch_opt_from ){
			year = fromDate.get(Calendar.YEAR);
			mm = fromDate.get(Calendar.MONTH);
			day = fromDate.get(Calendar.DAY_OF_MONTH);
		} else { 
			year = toDate.get(Calendar.YEAR);
			mm = toDate.get(Calendar.MONTH);
			day = toDate.get(Calendar.DAY_OF_MONTH);
		}		
		// The picked date is passed to dateSetListener, which uses selectedDateField to choose
		// which date to set.
		DatePickerDialog dialog = new DatePickerDialog(
                view.getContext(), 
                dateSetListener, 
                year, mm, day);
		dialog.show();
		return false;
	}

// ==================================================================================
	public boolean onSearchClicked(View view) {
		// Runs a search for whichever servant was last chosen by onStart or setSelection.
		if( view.getId() == R.id.search_btn ) {
			loadAppointments(selectedServantId);
		}
		return true;
	}
// ==================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_service_reservations_layout);
       // Create an ad.
		adView = (AdView)this.findViewById(R.id.adView);

       // Start loading the ad in the background.
       adView.loadAd(new AdRequest.Builder().build());
       
       reservationDb = new ReservationDatabase( this.getApplicationContext() );
   	   config = ReservationDatabase.loadConfig(this.getApplicationContext());
	   dbHelper = new DatabaseHelper( this.getApplicationContext() );
	   unknownId = this.getApplicationContext().
		   	getResources().getInteger(R.integer.UNKNOWN_ID);

		serviceButton = 
				(Button) findViewById(R.id.srchPerSrvc_service_spinner_btn);
		serviceButton.setOnClickListener( new ServiceSelectListener( this ));
		
		ImageView searchAppointment_ico = (ImageView) findViewById(R.id.search_btn);
		searchAppointment_ico.setOnClickListener(new SearchButtonListener(this));
		
       // Wires the select-all control of the result table.
       ResultTableHelper.bindSelectAll(activity);
        
       ((Button)findViewById(R.id.delBtn_btn)).setText("  " + activity.getString(R.string.text_delete));

       ((Button)findViewById(R.id.delBtn_btn)).setOnClickListener(new ResultCountClickListener(this));
        		
       ((Button)findViewById(R.id.ok_btn)).setOnClickListener(new SearchActionListener(this));

       // Only set when null, so a range chosen earlier survives new instances. The default runs
       // from now to one month ahead; Calendar.add clamps the day, so the 31st maps to the 30th
       // when the next month is shorter.
       if (fromDate == null) {
       	    fromDate = Calendar.getInstance() ;
       }
       
       if (toDate == null) {
       	    toDate = Calendar.getInstance() ;
       	    toDate.add(Calendar.MONTH, 1);
       }
		
      ((Button)findViewById(R.id.menu_btn)).setOnClickListener(new ServiceMenuClickListener(this));
        
	}
//=================================================================
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{		
		// Shows the options dialog instead of a menu, with both dates formatted as zero-padded
		// day, short month and year. Returning false keeps the system menu from appearing.
		SearchOptionsDialog.showSearchOptions( 
				(Button)findViewById(R.id.ok_btn),
				this.getBaseContext().getResources().getString(R.string.app_options_label_text),
				menuCallback,
				String.format(
						Locale.getDefault() , 
						"%td-%tb-%tY" , 
						fromDate, fromDate, fromDate),
				String.format(
						Locale.getDefault() , 
						"%td-%tb-%tY" , 
						toDate, toDate, toDate) );
		return false;
	}
	@Override
	protected void onDestroy() {
	// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		// Releases the helper used by both queries.
		if( dbHelper != null )
		  dbHelper.close();
		 // Sets the same result extras as onOkClicked.
		 Intent intent = new Intent();
		 
		 intent.putExtra("to_year",-1);
		 intent.putExtra("to_month",-1);
		 intent.putExtra("to_day",-1);
		 intent.putExtra("to_time", "");
		 setResult( RESULT_OK, intent );
		super.onDestroy();
	}

//	----------------------------------------------------------

	@Override
	protected void onPause() {
		// The ad is paused before the superclass call, and in onResume it is resumed after it.
		adView.pause();
		super.onPause();
	}

//	----------------------------------------------------------

	@Override
	protected void onResume() {
		// Resume the AdView.
		super.onResume();
		adView.resume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Servant names and the default selection are reapplied on every start, replacing any
		// earlier setSelection choice.
		loadServantNames( );
		((Button)findViewById(R.id.srchPerSrvc_service_spinner_btn)).setTextColor(Color.WHITE);
		long defaultServantId = ServantDao.getDefaultServantId(this.getApplicationContext()); 
		ContentValues servantValues = 
				ServantDao.getServantValues(
						this.getApplicationContext(), defaultServantId ) ;
		selectedServantId = defaultServantId;
		// Assumes the default servant's values exist and include a const id, which then picks the
		// button drawable.
		servantConstId = 
				servantValues.getAsInteger(this.getApplicationContext().getResources().getString(R.string.tc_servant_const_id)).intValue();
		String servantName = servantValues.getAsString(this.getApplicationContext().getResources().getString(R.string.tc_servant_name));
		((Button)findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText(servantName);
		int defaultServantDrawable_id = 
				ServantDao.getServantDrawable(getApplicationContext(), servantConstId) ;
		((Button)findViewById(R.id.srchPerSrvc_service_spinner_btn)).setBackgroundResource(defaultServantDrawable_id);
	}
}
