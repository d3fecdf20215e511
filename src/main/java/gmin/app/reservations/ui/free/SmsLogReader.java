/*
 * Builds display text for the SMS log file in the configured backup folder: a header naming the
 * file, then every line of the file with each tab widened to six spaces. A missing config or
 * backup path gives an empty string.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SmsLogReader {

	public static String readSmsLog(Activity activity, ReservationDatabase db, DatabaseHelper dbHelper){
		
		ContentValues cfg = ReservationDatabase.loadConfig(activity); 
		
		if (cfg == null)
				return "";					
		
		String bcpFolder = cfg.getAsString(activity.getString(R.string.app_cfg_param_bcp_path));
		
		if(bcpFolder == null)
			return "";
		
		// The header shows the path with any "\mnt" text removed, while the file itself is opened
		// at the unchanged path.
		String smsLogText = activity.getString(R.string.text_File) + ":  " + (bcpFolder.replace("\\mnt", "")+ "/" + activity.getString(R.string.text_smsLogFileName)) + "\n\n";   
				        
        String line = "";
		FileInputStream inStream;
		BufferedReader bufReader;
		
		try{        	        	
	        inStream = new FileInputStream(bcpFolder + "/" + activity.getString(R.string.text_smsLogFileName));
	        bufReader = new BufferedReader(new InputStreamReader(inStream));
	       
    		while((line = bufReader.readLine())!= null){
    			
    			line = line.replace("\t", "      ");    			
    			smsLogText += line + "\n";
    		}	
	            
			bufReader.close();
	        inStream.close();				 
		}
		catch(Exception e){
			// on a read error, return what has been collected so far
		}		
		
		// If the file can't be opened, only the header is returned.
		return smsLogText;
	}
}
