/*
 * Runs once per check: loads the due reminders, skips appointments still in the cache state, and
 * derives each one's SMS and alert times from its appointment time with
 * ReminderHelper.computeReminderTime. A reminder counts only when its computed time equals the
 * stored year, month, day, hour and minute. Matches are gathered in parallel lists: SMS names,
 * numbers and texts share one index counter, and alert labels and dates share another. After the
 * loop, one intent carries every collected SMS entry and one activity start carries every alert.
 * The DatabaseHelper is closed on both ways out of run().
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.TimeFormatter;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReminderHelper;
import gmin.app.reservations.ui.free.ReservationDao;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.RowData;

import java.util.ArrayList;
import java.util.Calendar;

/** Checks the stored reminders against the given minute: due SMS reminders are handed
 * 	to the SMS library service, due alerts are shown in ReminderAlertAct.
 * */
class ReminderThread extends Thread
{
	final ReminderService service;
	Context context = null;
	DatabaseHelper dbHelper = null;
	Handler handler = null;
	/**
	 * The target minute this thread checks; each computed reminder time is compared with it field
	 * by field.
	 */
	int hour, minute, day, month, year;
	
	/**
	 * Stores the minute to check. m uses Calendar's zero-based months, because run() compares it
	 * with Calendar.MONTH. The DatabaseHelper opened here belongs to this thread and is closed
	 * whenever run() ends.
	 */
	public ReminderThread(ReminderService svc, Context ctx, 
				int y, int m, int d, int h, int min)
	{
		super();
		service = svc;
		context = ctx;
		dbHelper = new DatabaseHelper(context);
		year = y;
		month = m;
		day = d;
		hour = h;
		minute = min;
	}


	public void run()
	{
		super.run();
		
		// Index of the last alert entry, -1 while there is none; add(++end, ...) keeps it equal to
		// size - 1, so datTxts and infoTxts stay aligned.
		int end = -1;
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		
		ReservationDatabase res_db = new ReservationDatabase(context);

		String usr;
		String tln;
		String sms;
		String firm;
		
		ArrayList<String> datTxts = new ArrayList<String>();
		ArrayList<String> infoTxts = new ArrayList<String>();
		datTxts.clear();
		infoTxts.clear();

		ArrayList<String> usrNms = new ArrayList<String>();
		ArrayList<String> telNms = new ArrayList<String>();
		ArrayList<String> smsMsgs = new ArrayList<String>();
		usrNms.clear();
		telNms.clear();
		smsMsgs.clear();
		ArrayList<RowData> reminders = AppointmentDao.getDueReminders(context, dbHelper);
		// With no stored reminders nothing is sent or shown: the database is closed and the method
		// returns here.
		if(reminders == null || reminders.size() == 0) {
			dbHelper.close();
			return;
		}
		
		// curTime is a scratch calendar reused for every reminder. The five-field set() calls
		// below leave seconds untouched, so zeroing them here keeps each derived time on a whole
		// minute.
		Calendar curTime = Calendar.getInstance();
		curTime.set(Calendar.HOUR_OF_DAY, 0);
		curTime.set(Calendar.MINUTE, 0);
		curTime.set(Calendar.SECOND, 0);

		// Appointment date of the first due alert; firstY == -1 means no alert has matched yet.
		int firstY = -1, firstMo = -1, firstDay = -1;
		long t;
		// Plays the same role as end, but for the three SMS lists.
		int smsEnd = -1;
		// Ucitaj podatke
		 for( RowData reminder : reminders )
		 {
			 // Appointments in the cache state get neither an SMS nor an alert.
			 if(reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_state)) == 
						context.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE))
				 continue;
			 
			 // A mode of -1 turns that reminder kind off; the reminder is examined when at least
			 // one kind is on.
			 if(reminder.getValues().getAsInteger(context.getString(R.string.tc_reminder_mode)) != -1 ||
				 reminder.getValues().getAsInteger(context.getString(R.string.tc_sms_reminder_mode)) != -1)
			 {
				// 1. SCAN SENDING SMS ------------------------------------------
				 if(reminder.getValues().getAsInteger(context.getString(R.string.tc_sms_reminder_mode)) > -1)
				 {
					 // The stored appointment fields go straight into Calendar.set, so the stored
					 // month is read as a zero-based Calendar month, like this thread's month
					 // field.
					 curTime.set(reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_year)),
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_month)), 
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_day)), 
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_hour)),
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_minute)));
			            // t keeps the appointment time; curTime is then moved to the SMS reminder
			            // time derived from the mode.
			            t = curTime.getTimeInMillis();
			            curTime.setTimeInMillis(ReminderHelper.computeReminderTime(
			            		reminder.getValues().getAsInteger(context.getString(R.string.tc_sms_reminder_mode)), t));
					 // The match is exact to the minute: with a target of 09:30, a reminder
					 // computed for 09:31 on the same day is not sent in this run.
					 if(year == curTime.get(Calendar.YEAR) && month == curTime.get(Calendar.MONTH) &&
							day == curTime.get(Calendar.DAY_OF_MONTH) && hour == curTime.get(Calendar.HOUR_OF_DAY) &&
							minute == curTime.get(Calendar.MINUTE))
					 {
						 // Trigger-a sms sending task
						// ============================
							ContentValues usrVal = ReservationDao.getUserValues(
									reminder.getValues().getAsLong(context.getString(R.string.tc_appointment_user_id)), context, dbHelper);
							// With no user row, this continue also skips the alert check for the
							// same reminder.
							if(usrVal == null)
								continue;

						// Formiraj SMS poruku
						// ============================
							usr = usrVal.getAsString(context.getString(R.string.tc_user_surname))
								 	+ " " + usrVal.getAsString(context.getString(R.string.tc_user_name));
							tln = usrVal.getAsString(context.getString(R.string.tc_user_tel_no));
							
							// Back to the appointment time, so the SMS names the appointment date
							// rather than the reminder time.
							curTime.setTimeInMillis(t);
							sms = context.getString(R.string.text_SmsReminderProlog) + 
										TimeFormatter.formatDate(context, curTime);

							// The configured SMS signature goes on its own line after the date.
							firm = res_db.getConfigValue(
									context.getString(R.string.app_cfg_param_sms_sign));
							sms += "\n" + firm;
							// Name, number and text share index smsEnd, so the service receives
							// three aligned lists.
							usrNms.add(++smsEnd, usr);
							telNms.add(smsEnd, tln);
							smsMsgs.add(smsEnd, sms);
					 }
				 } // 1.END: SCAN SENDING SMS -----------------------

				// 2. SCAN ALERTS ------------------------------------------
				 if(reminder.getValues().getAsInteger(context.getString(R.string.tc_reminder_mode)) > -1)
				 {
					 {
						 curTime.set(reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_year)),
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_month)), 
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_day)), 
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_hour)),
								reminder.getValues().getAsInteger(context.getString(R.string.tc_appointment_minute)));
			            t = curTime.getTimeInMillis();
			            // Same derivation as for the SMS, but using the alert reminder mode.
			            curTime.setTimeInMillis(ReminderHelper.computeReminderTime(
			            		reminder.getValues().getAsInteger(context.getString(R.string.tc_reminder_mode)), t));
						if(year == curTime.get(Calendar.YEAR) && month == curTime.get(Calendar.MONTH)
								&& day == curTime.get(Calendar.DAY_OF_MONTH)
								&& hour == curTime.get(Calendar.HOUR_OF_DAY) 
								&& minute == curTime.get(Calendar.MINUTE))
						{
							// Only the appointment date of the first due alert is kept; later
							// matches do not overwrite it.
				            curTime.setTimeInMillis(t);
							if(firstY == -1)
							{
								firstY = curTime.get(Calendar.YEAR);
								firstMo = curTime.get(Calendar.MONTH);
								firstDay = curTime.get(Calendar.DATE);
							}
				            String alertInfo = service.buildLabel(reminder.getRowId(), context, dbHelper, res_db);
				            // A blank label becomes " ..." so every alert row has visible text.
				            if(alertInfo.trim().length() == 0)
				            	alertInfo = " ...";
				            
				    		curTime.setTimeInMillis(t);
				    		infoTxts.add(++end, alertInfo);
				    		// Label and appointment date are stored at the same index end.
				    		datTxts.add(end, TimeFormatter.formatDate(context, curTime));
						}
					 }
				 } // 2.END: SCAN ALERTS
				 // ----------------------------------------
				 
			 } // IF ACTIVE REMINDER
		 } // SELECT LOOP
		 
		 // SMS entries are sent only when the SMS library app is installed; otherwise the
		 // collected lists are dropped.
		 if(smsEnd > -1)
		 {
			if(ReminderService.isSmsLibInstalled(context))
			{
				Intent svc_in = new Intent();
				// An explicit component of a service in another package, so only that app receives
				// the batch.
				svc_in.setClassName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc");
					
				// Put the intent parameters' names to be sent to the called service
			    svc_in.putExtra("an", context.getString(R.string.app_name));
			    svc_in.putExtra("cn", usrNms);
			    svc_in.putExtra("tn", telNms);
			    svc_in.putExtra("ts", smsMsgs);
			    
			    svc_in.setAction("RUN");
			    context.startService(svc_in);
			}
		 }
		 
		if(end > -1)
		{
			Intent alertIntent = new Intent(context, ReminderAlertAct.class);
			// NEW_TASK is needed to start an activity from a context that is not an Activity, such
			// as a service.
			alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
			// fy, fm and fd carry the first due alert's date, with a zero-based Calendar month;
			// dta and ita carry the aligned date and label lists.
			alertIntent.putExtra("fy", firstY);
			alertIntent.putExtra("fm", firstMo);
			alertIntent.putExtra("fd", firstDay);
			
			alertIntent.putExtra("dta", datTxts);
			alertIntent.putExtra("ita", infoTxts);
			
			// Put the intent parameters' names to be sent to the called Activity
		    context.startActivity(alertIntent);
		}
		 
        if(dbHelper != null)
        	dbHelper.close();
	}
}
