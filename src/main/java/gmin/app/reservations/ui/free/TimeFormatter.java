/*
 * Time and date formatting that follows the device's 12/24-hour system setting. Also provides
 * dialog helpers: adjustTitleSize enlarges dialog titles on extra-large screens, and
 * showMessageDialog shows a non-cancelable message that DialogDismissRunnable cancels 800 ms
 * later.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {
	


	public  static String formatTime ( Context context, int hour, int minute) {
		
		String result="";
		
		// The 24-hour branch pads only the minute; for example, hour 9 and minute 5 give "9:05".
		if (is24HourFormat(context)) {
            if (minute<10)
            result = result + hour + ":" + "0" + minute;
            else
            result = result + hour + ":" + minute;    
		} else {
		 Calendar date = Calendar.getInstance();
         date.set(Calendar.HOUR_OF_DAY, hour);
         date.set(Calendar.MINUTE, minute);
         
         // Calendar.HOUR is 0 at noon, so hour 12 is written as given; 15:07 gives "3:07 pm",
         // 12:30 gives "12:30 pm", and hour 0 writes HOUR's 0, giving "0:05 am".
         if (hour!= 12)
        	 result=result+date.get(Calendar.HOUR)+":"; 
         else
        	 result=result+hour+":";
         
         if (minute<10)
        	 result=result+"0"+minute;
         else
        	 result=result+minute;
         
       // AM_PM follows the HOUR_OF_DAY just set, so hours 0 to 11 give " am" and 12 to 23 give "
       // pm".
       if (date.get(Calendar.AM_PM)==Calendar.AM)
    	   result=result+" am";
       else
    	   result=result+" pm";
     }
		
		return result;
	}
	
	public static String formatDate ( Context context, Calendar calendar) {
	
		String mdY;
		
		if (is24HourFormat(context)){
			// %te is the unpadded day, %tb the default locale's short month, and %tR is HH:MM; day
			// 5 at 14:07 reads as 5, month, year, two spaces, then 14:07.
			mdY=String.format(Locale.getDefault(),"%te %tb %tY  %tR", calendar, calendar, calendar,calendar);
	    } else if (calendar.get(Calendar.AM_PM)==Calendar.AM)
	    		  mdY=String.format(Locale.getDefault(),"%te %tb %tY  %tl:%tM am",calendar, calendar, calendar,
                            calendar, calendar,calendar);
	 	else
	 			  mdY=String.format(Locale.getDefault(),"%te %tb %tY  %tl:%tM pm",calendar, calendar, calendar,
                            calendar, calendar,calendar);
	
	return mdY;

	}

	
	 public static void adjustTitleSize(final Dialog dialog) {
		 // Only an extra-large screen layout changes the title, setting its size in raw pixels
		 // from dialog_btn_textSize; large, normal and small screens keep the theme's size.
		 if ((dialog.getContext().getResources().getConfiguration().screenLayout 
				 & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE) 
				((TextView) dialog.findViewById (android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						 dialog.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_btn_textSize) 
						 );
		 else if ((dialog.getContext().getResources().getConfiguration().screenLayout 
				 & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE);
	         else if ((dialog.getContext().getResources().getConfiguration().screenLayout 
	        		 & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL);
             else if ((dialog.getContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
                    
	 }
	
	/**
	 * Defaults to 24-hour. Only a stored TIME_12_24 value of 12 switches to 12-hour, and a missing
	 * setting keeps 24-hour through the caught exception.
	 */
	public  static boolean  is24HourFormat ( Context context) {
	 boolean is24HF=true;
	
     try {
     	if ( Settings.System.getInt(context.getContentResolver()
     			, Settings.System.TIME_12_24)==12) 
     		is24HF=false;
     } catch (Settings.SettingNotFoundException e) {}
	
	return is24HF;		
	
	}
	
/**
 * The dialog is non-cancelable, so back cannot close it. A Handler on the calling thread's looper
 * cancels it after 800 ms, and the shown dialog is returned so callers can keep a reference to it.
 */
public static Dialog  showMessageDialog(Context context){

 Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
 dialog.setContentView(R.layout.tmessage);
 dialog.setTitle("!");
 TimeFormatter.adjustTitleSize(dialog);
	
 dialog.setCancelable(false);

 dialog.show();
 new android.os.Handler().postDelayed(
      new DialogDismissRunnable(dialog),
      800);
	
	return dialog;
	}	

}
