/*
 * Builds a multi-day appointment grid: a header row of day buttons and, under each one, a column
 * of appointment buttons placed by start time in time cells of a configured length. Appointments
 * that overlap are spread over sub-columns by a greedy packing that records, for each time cell,
 * which sub-column indexes are taken. findCachedAppointments runs the same packing but returns
 * AppointmentBlock records instead of views. Views are built on the calling thread, while the
 * steps that add or remove views from the screen's layouts are posted to the given Handler as the
 * small Runnable classes, so the posting order is the order the screen sees. buildDayColumns
 * drives a full rebuild and calls layoutDayAppointments once per day; getSelectedDay and
 * selectHourRow later read and change selection on the built views.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gmin.app.reservations.hr.free.shape.AppointmentBlock;
import gmin.app.reservations.hr.free.shape.DayButton;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.ShapeButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CalendarGridBuilder {

	/**
	 * Numbers the content description of each drawn appointment button ("dayApptBtn" + n); it
	 * keeps counting across all days of one build and is reset to 0 by buildDayColumns.
	 */
	static int labelCounter = 0;
	/**
	 * Factor applied to the appointment button width in layoutDayAppointments and to the spacer
	 * height in resizeHourSpacer; at 1.0 those sizes are the dimension resource values unchanged.
	 */
	static float scale = 1.0f;
	
	/**
	 * Posted first by layoutDayAppointments, so the day column is emptied before the sub-columns
	 * posted after it on the same handler are appended.
	 */
	static class ClearDayRunnable implements Runnable {
		
		DayLinearLayout currentDayLLayout;
		
		ClearDayRunnable(DayLinearLayout daylayout) {
			currentDayLLayout = daylayout;
		}
		
        public void run() {
            currentDayLLayout.removeAllViews();
        }
	}

	/**
	 * Looks the sub-column up by key when it runs, not when it is built, so it adds whatever the
	 * map holds under that key at that moment.
	 */
	static class AddCachedViewRunnable implements Runnable {
		
		DayLinearLayout currentDayLLayout;
		HashMap columns;
		int key;
		
		AddCachedViewRunnable(DayLinearLayout daylayout, HashMap columns, int colKey) {
			currentDayLLayout = daylayout;
			this.columns = columns;
			key = colKey;
		}
		
        public void run() {
            currentDayLLayout.addView((RelativeLayout)columns.get(key));
        }
	}

	/**
	 * Used only when a day ends with no drawn appointment: appends the empty sub-column stored
	 * under key 0.
	 */
	static class AddFirstViewRunnable implements Runnable {
		
		DayLinearLayout currentDayLLayout;
		HashMap columns;
		
		AddFirstViewRunnable(DayLinearLayout daylayout, HashMap columns) {
			currentDayLLayout = daylayout;
			this.columns = columns;
		}
		
        public void run() {
            currentDayLLayout.addView((RelativeLayout)columns.get(0));
        }
	}

	/**
	 * Adds the spacer into sub-column 0. Key 0 always exists when this is posted, because the
	 * first drawn appointment of a day always gets index 0 and an empty day gets a fresh column
	 * under 0.
	 */
	static class AddButtonRunnable implements Runnable {
		
		HashMap columns;
		Button spacer;
		RelativeLayout.LayoutParams params;
		
		AddButtonRunnable(HashMap columns, Button spacer, RelativeLayout.LayoutParams params) {
			this.columns = columns;
			this.spacer = spacer;
			this.params = params;
		}
		
        public void run() {
        	((RelativeLayout)columns.get(0)).addView(spacer, params);
        }
	}

	/**
	 * drawableId is the background drawable. Text, colour and style are set when the
	 * post runs, after the button has already been put into its column.
	 */
	static class UpdateButtonRunnable implements Runnable {

		AppointmentButton button;
		int drawableId;
		String btnTxt;
		
		UpdateButtonRunnable(AppointmentButton button, int drawableId, String btnTxt) {
			this.button = button;
			this.drawableId = drawableId;
			this.btnTxt = btnTxt;
		}
		
        public void run() {
            // These calls run after the setTextAppearance done when the button was built, so the
            // white bold text here takes the place of what the style set.
            button.setBackgroundResource(drawableId);
    		button.setTextColor(Color.WHITE);
    		button.setTypeface(null, Typeface.BOLD);
    		button.setText(btnTxt);
        }
    }

	/**
	 * Posted once at the start of buildDayColumns so the grid and the header are rebuilt from
	 * empty.
	 */
	static class ClearLayoutsRunnable implements Runnable {

		LinearLayout containerLayout;
		LinearLayout headerLayout;
		
		ClearLayoutsRunnable(LinearLayout container, LinearLayout header) {
			containerLayout = container;
			headerLayout = header;
		}
		
        public void run() {
    		containerLayout.removeAllViews();
    		headerLayout.removeAllViews();
        }
    }

	/**
	 * Adds a day's header button and its column in the same run, so child i of the header and
	 * child i of the container refer to the same day; dividers are also added in pairs to keep
	 * that alignment.
	 */
	static class AddDayViewsRunnable implements Runnable {
		
		LinearLayout headerLayout;
		DayButton dayButton;
		LinearLayout.LayoutParams headerParams;
		LinearLayout containerLayout;
		DayLinearLayout dayLayout;
		
		AddDayViewsRunnable(LinearLayout header, DayButton button, LinearLayout.LayoutParams params, 
				LinearLayout container, DayLinearLayout layout) {
			headerLayout = header;
			dayButton = button;
			headerParams = params;
			containerLayout = container;
			dayLayout = layout;
		}
		
        public void run() {
    		headerLayout.addView(dayButton, headerParams);
    		containerLayout.addView(dayLayout);
        }
    }

	/**
	 * For a day with no drawn appointment: fixes the column to the oos_date_btn_minWidth width and
	 * gives the header button the same minimum width, so the header and the column line up.
	 */
	static class ApplyWidthRunnable implements Runnable {
		
		DayLinearLayout dayLayout;
		LinearLayout.LayoutParams layoutParams;
		DayButton dayButton;
		int oosMinWidth;
		
		ApplyWidthRunnable(DayLinearLayout dayLayout, LinearLayout.LayoutParams layoutParams, 
				DayButton dayButton, int oosMinWidth) {
			this.dayLayout = dayLayout;
			this.layoutParams = layoutParams;
			this.dayButton = dayButton;
			this.oosMinWidth = oosMinWidth;
		}
		
        public void run() {
    		dayLayout.setLayoutParams(layoutParams);
    		dayButton.setMinWidth(oosMinWidth);
        }
    }

	static class SetWidthRunnable implements Runnable {
		
		DayButton dayButton;
		int dayCount;
		int minWidth;
		int marginLeft;
		
		SetWidthRunnable(DayButton dayButton, 
				int dayCount, int minWidth, int marginLeft) {
			this.dayButton = dayButton;
			this.dayCount = dayCount;
			this.minWidth = minWidth;
			this.marginLeft = marginLeft;
		}
		
        /**
         * Header width is one minWidth per sub-column plus the left margin on both sides; for
         * example 3 sub-columns, minWidth 100 and marginLeft 4 give 3 * 100 + 8 = 308 px.
         */
        public void run() {
        	dayButton.setMinWidth(dayCount * minWidth + (2 * marginLeft));
        }
    }

	/**
	 * Posted after each day so the container and the header each get one 1 px divider and keep
	 * equal child counts.
	 */
	static class AddViewsRunnable implements Runnable {
	
		LinearLayout containerLayout;
		View divider;
		LinearLayout.LayoutParams dividerParams;
		LinearLayout headerLayout;
		View divider1;
		
		AddViewsRunnable(LinearLayout containerLayout, View divider,LinearLayout.LayoutParams dividerParams, 
				LinearLayout headerLayout, View divider1) {
			this.containerLayout = containerLayout;
			this.divider = divider;
			this.dividerParams = dividerParams;
			this.headerLayout = headerLayout;
			this.divider1 = divider1;
		}
		
        public void run() {
    		// Add divider between cells
    		containerLayout.addView(divider, dividerParams);
    		
    		// add space: 1px wide div
    		headerLayout.addView(divider1, dividerParams);
        }
    }

	/**
	 * Posted after every day has been queued, so it is the last change made to the container.
	 */
	static class ResetPaddingRunnable implements Runnable {
		
		LinearLayout containerLayout;
		
		ResetPaddingRunnable(LinearLayout containerLayout) {
			this.containerLayout = containerLayout;
		}
		
        public void run() {
    		containerLayout.setPadding(0, 0, 0, 0);
        }
    }

	/**
	 * Reads the configured number of days; a missing or non-numeric value makes parseInt throw
	 * NumberFormatException to the caller.
	 */
	public static int getViewDayCount(Activity activity, ReservationDatabase reservDb) {
		
		return Integer.parseInt( reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_view_days) ) );
	}
	
	/**
	 * Lays out one day's appointments in the OK state into dayLayout and returns the number of
	 * sub-columns used, or 0 when no appointment was drawn. That includes the case where rows
	 * matched but none had a servant in the list, because columnCount is then 0. Each button's top
	 * margin is its start cell times the cell height, and its height covers columnSpan cells.
	 * Buttons are added to detached sub-columns here, and those sub-columns are attached through
	 * handler posts.
	 */
	public static int layoutDayAppointments(Activity activity, DatabaseHelper dbHelper, final ReservationDatabase reservDb, 
			Handler mHandler, final ArrayList servants, DayLinearLayout dayLayout, int year, int month, int day, 
			int type, int cellCount) {
		int returnStat = 0;
		// marginBottom serves as the pixel height of one time cell: every top margin and button
		// height below is a multiple of it.
		int marginBottom = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
		int btnMarginLeft = activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
		
		HashMap columns = new HashMap();
		//update columns for each cell
		ListState[] controlArray = new ListState[cellCount];
		for (int i = 0; i < controlArray.length; i++) {
			controlArray[i] = new ListState();
			controlArray[i].startIndex = 0;
			controlArray[i].endIndex = 0;
			controlArray[i].count = 0;
			controlArray[i].items = new ArrayList();
		}
		
		// Must be posted before the AddCachedViewRunnable posts below, so the old views are gone
		// before the new sub-columns are appended.
		mHandler.post(new ClearDayRunnable(dayLayout));
		
		int minimWidth = (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth) * scale);
		// Slot length in minutes; stays 30 when the setting is missing or not a number, because
		// any exception from reading or parsing it is swallowed.
		int timeSlotSize = 30;
		
		try { timeSlotSize = Integer.parseInt( 
				reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_time_slot_size) ) );
		} catch (Exception e) { 	}
		
		// Cell 0 starts at startHour * 60 minutes; every cell index below is counted from there.
		int startHour = HourSlotLoader.getStartHour();
		
		String tableName = activity.getString(R.string.db_tbl_appointment);
		String[] tableColumns = new String[] {	"_id",
				activity.getString(R.string.tc_appointment_year),
				activity.getString(R.string.tc_appointment_month),
				activity.getString(R.string.tc_appointment_day),
				activity.getString(R.string.tc_appointment_hour),
				activity.getString(R.string.tc_appointment_minute),
				activity.getString(R.string.tc_appointment_servant_id),
				activity.getString(R.string.tc_appointment_duration),
				activity.getString(R.string.tc_appointment_user_id),
				activity.getString(R.string.tc_appointment_state),
				activity.getString(R.string.tc_appointment_title),
				activity.getString(R.string.tc_reminder_mode),
				activity.getString(R.string.tc_sms_reminder_mode)
				};
		
		// Matches only rows in the APPOINTMENT_STATE_OK state on the given date. Rows are ordered
		// by start time and, for the same start, longest first, so when two appointments start
		// together the longer one takes the lower sub-column index.
		String whereColumns = activity.getString(R.string.tc_appointment_state) + " = ? "
				+ " AND " + activity.getString(R.string.tc_appointment_year) + " = ? "
				+ " AND " + activity.getString(R.string.tc_appointment_month) + " = ? "
				+ " AND " + activity.getString(R.string.tc_appointment_day) + " = ?";
		
		String orderByClause = activity.getString(R.string.tc_appointment_hour) + " ASC, "
				+ activity.getString(R.string.tc_appointment_minute) + " ASC, "
				+ activity.getString(R.string.tc_appointment_duration) + " DESC";
		
		// Selection arguments are bound as strings in the order of the ? placeholders: state,
		// year, month, day.
		String[] inWhereClause = new String[] {	activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)+""
				, year+""
				, month+""
				, day+""
		};
		
		Cursor cur = dbHelper.getReadableDatabase().query(tableName, tableColumns, whereColumns, 
				inWhereClause, null, null, orderByClause, null);

		// Counts every returned row, including rows that are skipped later for lack of a matching
		// servant.
		int appCount = 0;
		if ( cur!= null && cur.moveToFirst() ) {
			do {
				appCount++;
				long reservId = cur.getLong(cur.getColumnIndex("_id"));
				int hour = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_hour) ));
				int minute = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_minute) ));
				int duration = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_duration) ));
				long userId = cur.getLong(cur.getColumnIndex( activity.getString(R.string.tc_appointment_user_id) ));
				long servantId = cur.getLong(cur.getColumnIndex( activity.getString(R.string.tc_appointment_servant_id) ));
				int reminderMode = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_reminder_mode) ));
				int smsReminderMode = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_sms_reminder_mode) ) );
				
				// The user row supplies the label when the label setting asks for the user's name,
				// or for the title and the title is empty.
				ContentValues user_row = ReservationDao.getUserValues(userId, activity, dbHelper);
				
				AppointmentButton btn = new AppointmentButton(activity, reservId, hour, minute, duration, servantId, scale);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				btn.setTextAppearance(activity, R.style.appointment_item_ok_style);
				btn.setContentDescription( activity.getString(R.string.appointment_ok) );
				btn.setPadding( activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0
						, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
				// When either reminder is set, the left padding is tripled, which moves the text
				// right, past where the bell and SMS icons are drawn at params0.leftMargin plus an
				// offset.
				if( reminderMode > -1 || smsReminderMode > -1) {
					btn.setPadding( activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight) * 3, 0
							, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
				}
				btn.setOnClickListener( new AppointmentClickListener(activity) );
				btn.setOnLongClickListener( new AppointmentLongClickListener(activity) );
				
				String btnTxt = "";
				int servantDrawable = -1;
				// Linear search by servant id. On a match, the default label is surname followed
				// directly by name with no separator, and servantDrawable comes from the servant's
				// const id.
				for (Object item : servants) {
					RowData rec = (RowData) item;
					if ( rec.getRowId() == servantId ) {
						btnTxt = rec.getValues().getAsString( activity.getString(R.string.tc_servant_surname) ) + 
								rec.getValues().getAsString( activity.getString(R.string.tc_servant_name) );
						servantDrawable = ServantDao.getServantDrawable( activity, rec.getValues().getAsInteger(activity.getString(R.string.tc_servant_const_id)) );
						break;
				   	}
				}
				
				// servantDrawable stays -1 when no servant in the list matches the row, and then the
				// appointment is counted in appCount but never drawn.
				if(servantDrawable != -1) {
					//check settings for the label contents; otherwise the servant name stays
					String use_as_label = reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_use_as_label) );
					// This parse is not caught, unlike the slot size, so a missing or non-numeric
					// label setting makes an exception leave this method.
					int useAsLabel = Integer.parseInt( use_as_label );
					// Title option: when the title is empty, the label falls back to "surname
					// name", and the surname and space are dropped when the surname is empty. For
					// example, surname "X" and name "Y" give "X Y", while an empty surname gives
					// "Y". Any other setting keeps the servant label.
					if ( useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE) ) {
						btnTxt = cur.getString(cur.getColumnIndex(activity.getString(R.string.tc_appointment_title)));
						if(btnTxt.length() == 0) {
							//use user name
							if( user_row.getAsString( activity.getString(R.string.tc_user_surname) ).length() > 0 )
								btnTxt += user_row.getAsString( activity.getString(R.string.tc_user_surname) ) + " ";
							btnTxt += user_row.getAsString( activity.getString(R.string.tc_user_name) );
						}
					} else if ( useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME) ) {
						//use user name
						btnTxt = "";
						if( user_row.getAsString( activity.getString(R.string.tc_user_surname) ).length() > 0 )
							btnTxt += user_row.getAsString( activity.getString(R.string.tc_user_surname) ) + " ";
						btnTxt += user_row.getAsString( activity.getString(R.string.tc_user_name) );
					}
					
					if( btnTxt == null ) {
						btnTxt = "";
					}
					// Background, colour and text are applied later on the handler; see
					// UpdateButtonRunnable.
					mHandler.post(new UpdateButtonRunnable(btn, servantDrawable, btnTxt));
					btn.setContentDescription( "dayApptBtn" + (labelCounter++) );
					
					// positionInList becomes the sub-column index. columnSpan is the number of
					// cells covered, rounded up. For example, 75 minutes with 30-minute slots
					// gives (75 + 29) / 30 = 3, while any duration up to one slot, zero included,
					// keeps 1.
					int positionInList = 0;
					int columnSpan = 1;
					if( duration > timeSlotSize ) {
						//number of slots covered, rounded up
						columnSpan = (duration + timeSlotSize - 1) / timeSlotSize;
					}
					
					// The height is span cells minus the appBtn_marginBottom gap, and the top
					// margin below adds that same gap, so the button's bottom lands exactly on its
					// last cell boundary. For example, cell 60, gap 4, span 2, start cell 3 give
					// top 184 and height 116, ending at 300 = 5 * 60.
					RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT
							, (marginBottom * columnSpan) - activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom)
							);
					
					params0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					
					int minutes = (hour * 60) + minute;
					// Lets the text wrap over as many lines as cells covered; a one-cell button is
					// forced to one line and ellipsized at the end.
					btn.setMaxLines(columnSpan);
					btn.setEllipsize(TextUtils.TruncateAt.END);
					if(columnSpan == 1) {
						btn.setSingleLine();
					}

					// Steps from the grid start in slot increments until reaching the start
					// minute, so a start between boundaries rounds up to the next cell. For
					// example, startHour 8, slot 30 and a start at 9:10 (550 min) step 480, 510,
					// 540, 570, giving index 3. A start before startHour gives index 0.
					int startCellIndex = 0;
					int time0 = startHour * 60;	//find appropriate column
					while (time0 < minutes) {
						time0 += timeSlotSize;
						startCellIndex++;
					}
					
					int endMinutes = minutes + duration;
					boolean bound = false;
					
					// Walks the covered cells while the cell start, time0, is before the end. For
					// example, 9:10 for 15 minutes ends at 565, which is before the 570 boundary,
					// so no cell is recorded and the button keeps sub-column 0. Cells past the end
					// of the array stop the walk.
					for (int i = 0; time0 < endMinutes; i++) {
						if (startCellIndex + i >= controlArray.length) {
							break;
						}
						// Only the start cell picks the index: the first value below endIndex not
						// in its items, otherwise endIndex itself. For example, if A (9:00 to
						// 10:00) holds index 0 in cells 2 and 3, then B (9:30 to 10:00) finds 0
						// taken in cell 3 and gets 1. Later cells just record the same index.
						if (i == 0) {
							//update columns[cellIndex+i]
							for (int c = 0; c < controlArray[startCellIndex+i].endIndex; c++) {
								if ( !controlArray[startCellIndex+i].items.contains(c) ) {
									positionInList = c;
									bound = true;
									break;
								}
							}
							
							if (!bound) {
								positionInList = controlArray[startCellIndex+i].endIndex;
							}
						}
						
						// Without a gap, endIndex becomes position + 1; when a gap was reused,
						// endIndex is incremented instead.
						if (!bound) {
							controlArray[startCellIndex+i].endIndex= positionInList+1;
						} else {
							controlArray[startCellIndex+i].endIndex++;
						}
						controlArray[startCellIndex+i].items.add(positionInList);
						controlArray[startCellIndex+i].startIndex++;
						
						time0 += timeSlotSize;
					}
					
					// Gets or creates the RelativeLayout for this sub-column index; the map is
					// keyed by that index and starts empty on each call.
					if ( columns.containsKey(positionInList) ) {
						RelativeLayout col = (RelativeLayout) columns.get(positionInList);
					} else {
						//not found, create one new
						RelativeLayout col = new RelativeLayout(activity);
						col.setContentDescription("daySubCol" + positionInList);
						columns.put( positionInList, col);
					}
					
					final RelativeLayout col = (RelativeLayout) columns.get(positionInList);
					
					// Same cell-times-height top offset as the height calculation above, plus the
					// gap.
					params0.topMargin = (marginBottom * startCellIndex) 
							+ activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom); //add top offset
					params0.leftMargin = btnMarginLeft;
					// Every appointment button has the fixed scaled minimum width whatever its
					// text.
					params0.width = minimWidth; 	//the minimum width
					
					// The column is still detached here, because it was created in this call and
					// is attached only by the posts after the loop, so it is filled directly.
					col.addView(btn, params0);
					
					//check for reminder
					if (reminderMode > -1) {
						//show reminder indicator
						RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT
								, ViewGroup.LayoutParams.WRAP_CONTENT
								);
						
						// The bell sits at the button's top and is shifted right by
						// appBtn_marginBottom from the button's left edge, inside the padding
						// added above.
						params1.topMargin = (marginBottom * startCellIndex) + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom); //add top offset
						params1.leftMargin = params0.leftMargin + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
						
						params1.width = activity.getResources().getDimensionPixelSize(R.dimen.rmdIcon_size);
						
						ImageView rmdIndicator = new ImageView(activity);
						rmdIndicator.setImageResource(R.drawable.bell);
						col.addView(rmdIndicator, params1);
					}
					
					if(smsReminderMode > -1) {
						//show sms reminder indicator
						RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT
								, ViewGroup.LayoutParams.WRAP_CONTENT
								);
						
						// The SMS icon uses the same left offset as the bell but is shifted down
						// by smsrmdIcon_topMarginOffset so both icons can show at once.
						params2.topMargin = params0.topMargin + activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_topMarginOffset); 
						params2.leftMargin = params0.leftMargin + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
						
						params2.width = activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_size);
						
						ImageView rmdIndicator = new ImageView(activity);
						rmdIndicator.setImageResource(R.drawable.auto_sms_gray);
						col.addView(rmdIndicator, params2);
					}
				}

			} while( cur.moveToNext() );
			// Posts keys from 0 upward, so sub-column 0 is appended first and ends up leftmost
			// within the day.
			for (int i = 0; i < columns.size(); i++) {
				mHandler.post(new AddCachedViewRunnable(dayLayout, columns, i));
			}
		}
		if (cur != null) cur.close();
		int columnCount;
		// An empty day still gets one sub-column under key 0, so the spacer below has a column to
		// go into; columnCount stays 0 for this case.
		if ( columns.size() == 0) {
			//add one view in the layout
			RelativeLayout col = new RelativeLayout(activity);
			columns.put( 0, col);
			mHandler.post(new AddFirstViewRunnable(dayLayout, columns));
			columnCount = 0;
		} else {
			columnCount = columns.size();
		}

		//Add a 1px spacer at the bottom of the first column
		Button oosBtn = new Button(activity);
		oosBtn.setId(9999);
		oosBtn.setBackgroundColor(Color.TRANSPARENT);
		oosBtn.setText("");
		
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT
				);
		params9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params9.topMargin = (marginBottom * cellCount);
		params9.height = 1;
		
		mHandler.post(new AddButtonRunnable(columns, oosBtn, params9));
		
		// Returns 0 when the query returned no rows, otherwise the sub-column count computed
		// above.
		if (appCount == 0) {
			returnStat = 0;
		} else {
			returnStat = columnCount;
		}
		
		return returnStat;
	}

	/**
	 * Runs the same cell and sub-column packing as layoutDayAppointments over the day's rows whose
	 * state differs from APPOINTMENT_STATE_IN_CACHE, and returns one AppointmentBlock per row
	 * instead of building views. Returns null when no row matched. The servant used for the label
	 * and the servant index comes from the user's group id.
	 */
	public static ArrayList findCachedAppointments(Activity activity
			, DatabaseHelper dbHelper, final ReservationDatabase reservDb
			, int fillSlots, int year, int month, int dayOfMonth, int calLayoutType) {
		
		ArrayList returnBlocks = new ArrayList();
		
		int appCount = 0;
		HashMap columns = new HashMap();
		//update columns for each cell
		ListState[] controlArray = new ListState[fillSlots];
		for (int i = 0; i < controlArray.length; i++) {
			controlArray[i] = new ListState();
			controlArray[i].startIndex = 0;
			controlArray[i].endIndex = 0;
			controlArray[i].count = 0;
			controlArray[i].items = new ArrayList();
		}
		
		int timeSlotSize = 30;
		
		try {
			timeSlotSize = Integer.parseInt( 
				reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_time_slot_size) ) );
		} catch (Exception e) { 	} //use default
		
		int startHour = HourSlotLoader.getStartHour();

		String tableName = activity.getString(R.string.db_tbl_appointment);
		String[] tableColumns = new String[] {	"_id",
				activity.getString(R.string.tc_appointment_year),
				activity.getString(R.string.tc_appointment_month),
				activity.getString(R.string.tc_appointment_day),
				activity.getString(R.string.tc_appointment_hour),
				activity.getString(R.string.tc_appointment_minute),
				activity.getString(R.string.tc_appointment_servant_id),
				activity.getString(R.string.tc_appointment_duration),
				activity.getString(R.string.tc_appointment_user_id),
				activity.getString(R.string.tc_appointment_state),
				activity.getString(R.string.tc_appointment_title),
				activity.getString(R.string.tc_appointment_note)
				};
		
		String[] inWhereClause = new String[] {	activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)+""
				, year+""
				, month+""
				, dayOfMonth+""
		};
		
		// The where clause uses literal column names and a <> test on the first argument;
		// arguments bind in order: state, year, month, day.
		Cursor cur = dbHelper.getReadableDatabase().query(tableName, tableColumns, 
				"appointment_state <> ? AND appointment_year = ? AND appointment_month = ? AND appointment_day = ?",
				inWhereClause, null, null, "appointment_hour ASC, appointment_minute ASC, appointment_duration DESC", null);

		if (cur != null) {
			if (cur.moveToFirst()) {
				do {

					int apYear = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_year) ));
					int apMonth = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_month) ));
					int apDay = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_day) ));
					int hour = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_hour) ));
					int minute = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_minute) ));
					int duration = cur.getInt(cur.getColumnIndex( activity.getString(R.string.tc_appointment_duration) ));
					long userId = cur.getLong(cur.getColumnIndex( activity.getString(R.string.tc_appointment_user_id) ));

					// The servant row is looked up from the user's group id, not from the
					// appointment's servant column, which this query does not read.
					ContentValues user_row = UserQueries.getUserValues(activity, userId);
					ContentValues servant_row = ServantDao.getServantValues( activity, 
							user_row.getAsInteger( activity.getString(R.string.tc_user_group_id) ) ) ;
					int currentCellIndex = 0;
					String objectTxt = "";
					
					int useServantIndex = servant_row.getAsInteger( activity.getString(R.string.tc_servant_const_id) );
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT1_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT2_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT3_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT4_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT5_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT6_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT7_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT8_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT9_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT10_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT11_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT12_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT13_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT14_CONST_ID)) {
					} else
					if( useServantIndex == activity.getResources().getInteger(R.integer.SERVANT15_CONST_ID)) {
					} else
					{}
					
					//check settings for the label contents
					String use_as_label = reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_use_as_label) );
					
					// Title option: uses the raw title, with no fallback to the user name. Name
					// option: "surname name", always with the space. Any other option: servant
					// surname followed directly by name.
					int useAsLabel = Integer.parseInt( use_as_label );
					if ( useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE) ) {
						//get appointment title
						objectTxt = cur.getString( cur.getColumnIndex(activity.getString(R.string.tc_appointment_title)) ); 
					} else
					if ( useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME) ) {
						//use user name
						String surName = user_row.getAsString( activity.getString(R.string.tc_user_surname) );
						objectTxt = surName + " " + user_row.getAsString( activity.getString(R.string.tc_user_name) );
					} else {
						//return servant
						objectTxt = servant_row.getAsString( activity.getString(R.string.tc_servant_surname) ) + 
								servant_row.getAsString( activity.getString(R.string.tc_servant_name) );
					}
					
					// A null title is turned into an empty label here.
					if( objectTxt == null ) {
						objectTxt = "";
					}
					
					int positionInList = 0;
					int columnSpan = 1;
					if( duration > timeSlotSize ) {
						//number of slots covered, rounded up
						columnSpan = (duration + timeSlotSize - 1) / timeSlotSize;
					}
					
					// Same start-cell search and packing walk as in layoutDayAppointments; see the
					// worked examples there.
					int minutes = (hour * 60) + minute;
					int time0 = startHour * 60;	//find appropriate column

					currentCellIndex = 0;
					while (time0 < minutes) {
						time0 += timeSlotSize;
						currentCellIndex++;
					}
	
					int endMinutes = minutes + duration;
					boolean bound = false;
	
					for (int i = 0; time0 < endMinutes; i++) {
						if (currentCellIndex + i >= controlArray.length) {
							break;
						}
						if (i == 0) {
							//update columns[cellIndex+i]
							for (int c = 0; c < controlArray[currentCellIndex+i].endIndex; c++) {
								if ( !controlArray[currentCellIndex+i].items.contains(c) ) {
									positionInList = c;
									bound = true;
									break;
								}
							}
							
							if (!bound) {
								positionInList = controlArray[currentCellIndex+i].endIndex;
							}
						}

						if (!bound) {
							controlArray[currentCellIndex+i].endIndex= positionInList+1;
						} else {
							controlArray[currentCellIndex+i].endIndex++;
						}
						controlArray[currentCellIndex+i].items.add(positionInList);
						controlArray[currentCellIndex+i].startIndex++;
	
						time0 += timeSlotSize;
					}
					
					if ( columns.containsKey(positionInList) ) {
						RelativeLayout col = (RelativeLayout) columns.get(positionInList);
					} else {
						//not found, create one new
						RelativeLayout col = new RelativeLayout(activity);
						col.setContentDescription("daySubCol" + positionInList);
						columns.put( positionInList, col);
					}
					
					final RelativeLayout col = (RelativeLayout) columns.get(positionInList);
					
					// The block's timestamp carries only the row's date at hour 1, minute 0. The
					// month is set as stored, which is the same zero-based Calendar month value
					// that buildDayColumns queries with. The start slot is given by
					// currentCellIndex, not by this time.
					Calendar occupDay = Calendar.getInstance();
					occupDay.set(Calendar.YEAR, apYear);
					occupDay.set(Calendar.MONTH, apMonth);
					occupDay.set(Calendar.DAY_OF_MONTH, apDay);
					occupDay.set(Calendar.HOUR_OF_DAY, 1);
					occupDay.set(Calendar.MINUTE, 0);
					// Each block records its label, sub-column index, start cell, servant const id
					// and the number of cells covered.
					returnBlocks.add( new AppointmentBlock( occupDay.getTimeInMillis(), objectTxt, 
							positionInList, currentCellIndex, useServantIndex, columnSpan) );
	
					appCount++;
				} while( cur.moveToNext() );
			}
			cur.close();
		}
		if ( columns.size() == 0) {
			//add one view in the layout
			RelativeLayout col = new RelativeLayout(activity);
			columns.put( 0, col);
		} else {
			columns.size();
		}

		// No matching row gives null, not an empty list, so callers must check for null.
		if (appCount == 0) {
			returnBlocks = null;
		}
		
		return returnBlocks;
	}

	/**
	 * Returns the date of the first selected DayLinearLayout in days_container, otherwise the date
	 * of the first child; the hour is set to 1. With no children, it returns today at hour 1.
	 */
	public static Calendar getSelectedDay(final Activity activity) {

		LinearLayout daysLayout = (LinearLayout) activity.findViewById( R.id.days_container );
		
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.HOUR_OF_DAY, 1 );
		
		for (int i = 0; i < daysLayout.getChildCount(); i++) {
			// The first child's date is set before any selection test, so a selected later child
			// overrides it through the break below.
			if (i == 0) {	//default to the first day
				cal.set( Calendar.YEAR, ((DayLinearLayout) daysLayout.getChildAt(i)).year );
				cal.set( Calendar.MONTH, ((DayLinearLayout) daysLayout.getChildAt(i)).month );
				cal.set( Calendar.DAY_OF_MONTH, ((DayLinearLayout) daysLayout.getChildAt(i)).day );
			}
			if (daysLayout.getChildAt(i) instanceof DayLinearLayout) {
				if( ((DayLinearLayout) daysLayout.getChildAt(i)).isSelected() ) {
					cal.set( Calendar.YEAR, ((DayLinearLayout) daysLayout.getChildAt(i)).year );
					cal.set( Calendar.MONTH, ((DayLinearLayout) daysLayout.getChildAt(i)).month );
					cal.set( Calendar.DAY_OF_MONTH, ((DayLinearLayout) daysLayout.getChildAt(i)).day );
					break;
				}
			}
		}
		
		return cal;
	}

	/**
	 * Sets the height of the spacer above the hour buttons to the scaled date button height
	 * @param activity The current activity
	 * @param fillSlots Not used
	 */
	public static void resizeHourSpacer(Activity activity, int fillSlots) { 
		
		// The spacer above the hour buttons is made as tall as the scaled date button height.
		int minHeight = (int) ( activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight) * scale );
		
		LinearLayout.LayoutParams spareParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		spareParams.height = minHeight;
		
		((Button) activity.findViewById(R.id.hour_btns_topSpare)).setLayoutParams(spareParams);
		
		((Button) activity.findViewById(R.id.hour_btns_topSpare)).invalidate();
		
	}
	
	/**
	 * Rebuilds the header and the grid for viewDays consecutive days starting at year/month/day. A
	 * viewDays value outside 1 to 7 returns before anything is posted. For each day, it posts, in
	 * order: the column clear and fill from layoutDayAppointments, the header button and column
	 * add, the width, and the dividers. The container padding reset comes last.
	 */
	public static void buildDayColumns(final Activity activity, final DatabaseHelper dbHelper, final ReservationDatabase reservDb, 
			Handler mHandler, final int year, final int month, final int day, final int fillSlots) {
		
		// parseInt throws on a missing or non-numeric setting, so the rebuild stops before any
		// post.
		int viewDays = Integer.parseInt( reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_view_days) ) );
		
		if(viewDays < 1 || viewDays > 7) {
			return;
		}
		
		// The servant list is loaded once and shared by every day's layout call.
		ArrayList servants = ServantDao.getAllServants(activity, dbHelper);
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month );
		cal.set(Calendar.DAY_OF_MONTH, day);
		// Only year, month and day are read from cal below; the loop's cal.add moves it one day
		// each pass.
		cal.set(Calendar.HOUR_OF_DAY, 1);
		
		final LinearLayout daysLayout = (LinearLayout) activity.findViewById(R.id.days_header);
		final LinearLayout calLayout = (LinearLayout) activity.findViewById(R.id.days_container);
		
		mHandler.post(new ClearLayoutsRunnable(calLayout, daysLayout));
		
		int minimWidth = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth);
		int btnMarginLeft = activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
		
		
		//load 'show only these days' parameter from config
		String show_days = reservDb.getConfigValue( activity.getString(R.string.app_cfg_param_show_days) );
		labelCounter = 0;
		
		for (int i = 0; i < viewDays; i++) {
			boolean dayVisible = false;
			
			// show_days holds comma-separated weekday numbers. Each entry has 7 mapped to 0 and is
			// then incremented, to match Calendar.DAY_OF_WEEK: 1 becomes 2 (Monday), 6 becomes 7
			// (Saturday), and 7 or 0 becomes 1 (Sunday). A null value, or one with no digit,
			// leaves the day hidden. A non-numeric entry makes parseInt throw.
			if ( show_days != null && show_days.matches(".*[0-9].*") ) {
				String[] list = show_days.split(",");
				for (String str : list) {
					int day2check = Integer.parseInt(str.trim());
					if(day2check == 7) {
						day2check = 0;
					}
					day2check++;
					if(day2check == cal.get(Calendar.DAY_OF_WEEK)) {
						//found
						dayVisible = true;
						break;
					}	
				}
			}

			DayButton daybtn = new DayButton(activity, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
					, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), dayVisible);
			daybtn.setTextAppearance(activity, R.style.dataForm_labelStyle);
			
			daybtn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			daybtn.setPadding(3,0,3,0);
			// Short weekday name, day of month and short month name, in the default locale.
			daybtn.setText( String.format(Locale.getDefault(), "%ta %te %tb", cal, cal, cal) );
			daybtn.setContentDescription("weekDayBtn" + i);
			
			// Sundays get their own colour and selector. A hidden day's text is then turned grey,
			// over either colour.
			if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				daybtn.setTextColor( 0xffffdddd );
				daybtn.setBackgroundResource(R.drawable.day7_btn_selector);
			} else {
				daybtn.setTextColor( 0xffeeeeee );
				daybtn.setBackgroundResource(R.drawable.day_btn_selector);
			}

			if(!dayVisible) {
				daybtn.setTextColor(Color.GRAY);
			}
			
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.WRAP_CONTENT
					);

			headerParams.height = activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight);
			
			DayLinearLayout dayColumn = new DayLinearLayout(activity, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
					, cal.get(Calendar.DAY_OF_MONTH), dayVisible );

			dayColumn.setContentDescription("dayCont" + i);
			
			// This call posts the day's clear, sub-column and spacer steps before the header and
			// column add below, so the column is filled on the handler before it is attached.
			int subColumns = layoutDayAppointments(activity, dbHelper, reservDb, mHandler, servants, dayColumn
					, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
					, R.integer.CALENDAR_LAYOUT_TYPE_SINGLE_COLUMN_PER_DAY, fillSlots);
		
			
			mHandler.post(new AddDayViewsRunnable(daysLayout, daybtn, headerParams, calLayout, dayColumn));

			/* Set widths */
			if (subColumns == 0) {
				//adjust minWidth
				int oos_date_btn_width = activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth);
				LinearLayout.LayoutParams fixed = new LinearLayout.LayoutParams(
						oos_date_btn_width
						, ViewGroup.LayoutParams.MATCH_PARENT
						);
				mHandler.post(new ApplyWidthRunnable(dayColumn, fixed, daybtn, oos_date_btn_width));
			} else {
				mHandler.post(new SetWidthRunnable(daybtn, subColumns, minimWidth, btnMarginLeft));
			}
			
			// Only visible days get click, touch and long-click listeners, so hidden days cannot
			// be selected from the grid.
			if(dayVisible) {
				daybtn.setOnClickListener( new DaySelectClickListener(daysLayout, activity, calLayout) );
				dayColumn.setOnTouchListener( new DayTouchListener(activity) );
				dayColumn.setOnLongClickListener( new DayLongClickListener(activity) );
			}
			
			// One 1 px wide, full-height params object is shared by both dividers of the day.
			LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.MATCH_PARENT
					);
			divParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			divParams.width = 1;
			divParams.rightMargin = 0;
			
			View div1 = new View(activity);
			div1.setBackgroundColor(0x34cccccc);
			// add space: 1px wide div
			View div2 = new View(activity);
			div2.setBackgroundColor(0x34cccccc);
			
			mHandler.post(new AddViewsRunnable(calLayout, div1, divParams, daysLayout, div2));
			
			// Calendar.add rolls over month and year ends; for example, 31 January becomes 1
			// February.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		mHandler.post(new ResetPaddingRunnable(calLayout));
	}

	/**
	 * Performs the display of the hour slot selection
	 * 
	 * @param dayColumn the touched day column
	 * @param btnPosition the touched vertical position
	 */
	static void selectHourRow(final Activity activity, DayLinearLayout dayColumn, 
			float btnPosition) {
		// The touched row is the touch y divided by the cell height, truncated; for example, y =
		// 130 with 60 px cells selects index 2.
		LinearLayout hoursLayout = (LinearLayout) activity.findViewById( R.id.hours );
		
		int hourToSelect = (int) (btnPosition 
				/ activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) );

		// The row index is compared with the child's position in hoursLayout, so non-Button
		// children still count toward the index even though they are skipped.
		for (int hourSlot = 0; hourSlot < hoursLayout.getChildCount(); hourSlot++) {
			if( ! (hoursLayout.getChildAt(hourSlot) instanceof Button) ) {
				continue;
			}
			
			if (hourSlot != hourToSelect) { // hour slots
				((Button) hoursLayout.getChildAt(hourSlot)).setBackgroundResource(R.drawable.day_hour_selector);
				((Button) hoursLayout.getChildAt(hourSlot)).setTextAppearance(activity, R.style.day_list_hour);
				((ShapeButton) hoursLayout.getChildAt(hourSlot)).selected = false;
			} else {
				((Button) hoursLayout.getChildAt(hourSlot)).setBackgroundResource(R.drawable.day_selected_hour_selector);
				((Button) hoursLayout.getChildAt(hourSlot)).setTextAppearance(activity, R.style.day_list_selected_hour);
				((ShapeButton) hoursLayout.getChildAt(hourSlot)).selected = true;
			}
		
		}

		//select day by touched hour
		LinearLayout daysLayout = (LinearLayout) activity.findViewById( R.id.days_header );
		// The day columns in days_container are searched here, while the header buttons in
		// days_header are restyled below.
		LinearLayout replLayout = (LinearLayout) activity.findViewById( R.id.days_container );
		
		//update selected hours for each child in container
		for (int dayIndex = 0; dayIndex < replLayout.getChildCount(); dayIndex++) {
			if( !(replLayout.getChildAt(dayIndex) instanceof DayLinearLayout) ) continue;
			
			// Deselects every day layout before the touched day is selected.
			if ( ((DayLinearLayout) replLayout.getChildAt(dayIndex)).isSelected() ) {
				((DayLinearLayout) replLayout.getChildAt(dayIndex)).deselect();
			}
		}
		
		// The touched column is selected only after every other selected day has been cleared, so
		// at most this column stays selected from this call.
		dayColumn.select();
		
		for (int dayIndex = 0; dayIndex < daysLayout.getChildCount(); dayIndex++) {
			if( !(daysLayout.getChildAt(dayIndex) instanceof DayButton) ) continue;
			// Only active day buttons are restyled. The one whose year, month and day match the
			// touched column gets the selected style, and the others get the default style for
			// Sunday or other days.
			if (((DayButton) daysLayout.getChildAt(dayIndex)).active) {
	
				if (dayColumn.year == ((DayButton) daysLayout.getChildAt(
						dayIndex)).year
						&& dayColumn.month == ((DayButton) daysLayout.getChildAt(
								dayIndex)).month
						&& dayColumn.day == ((DayButton) daysLayout.getChildAt(
								dayIndex)).day) {
					if (((DayButton) daysLayout.getChildAt(dayIndex)).dayOfWeek == Calendar.SUNDAY) {
						//selected sunday
						((DayButton) daysLayout.getChildAt(dayIndex)).setTextColor( activity.getResources().
								getColor(R.color.date_btn_selected_textColor));
						((DayButton) daysLayout.getChildAt(dayIndex)).setBackgroundResource(
								R.drawable.day7_btn_selected_selector);
					} else {
						//selected other day
						((DayButton) daysLayout.getChildAt(dayIndex)).setTextColor( activity.getResources().
								getColor(R.color.date_btn_selected_textColor));
						((DayButton) daysLayout.getChildAt(dayIndex)).setBackgroundResource(
								R.drawable.day_btn_selected_selector);
					}
					
				} else {
					if (((DayButton) daysLayout.getChildAt(dayIndex)).dayOfWeek == Calendar.SUNDAY) {
						//set default sunday
						((DayButton) daysLayout.getChildAt(dayIndex)).setTextColor( activity.getResources().
							getColor(R.color.date_btn_sunday_textColor) );
						((DayButton) daysLayout.getChildAt(dayIndex)).setBackgroundResource( 
							R.drawable.day7_btn_selector);
					} else {
						((DayButton) daysLayout.getChildAt(dayIndex)).setTextColor( activity.getResources().
							getColor(R.color.date_btn_textColor));
						((DayButton) daysLayout.getChildAt(dayIndex)).setBackgroundResource( 
							R.drawable.day_btn_selector);
					}
				}
			}
		}
	}

}
