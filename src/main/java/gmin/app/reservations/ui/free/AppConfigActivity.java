/*
 * Shows and edits the app's settings, which live as name/value rows in a config table. Every time
 * the activity starts, onStart reloads the rows through ReservationDatabase.loadConfig and fills
 * the checkboxes, spinners and buttons from them. The time range, backup path and ringtone are
 * kept in fields between widget events. The backup path and ringtone come back from other
 * activities through onActivityResult, and the range end is chosen through the picker built in
 * onCreateDialog. Pressing OK in onSaveOrCancel writes every setting back as an update of the row
 * matching its parameter name, while the reminder volume is written at once by setReminderVolume.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * The numbered "// ####" blocks in onStart (load) and onSaveOrCancel (save) follow the same order,
 * so a setting added to one usually needs a matching block in the other.
 */
public class AppConfigActivity extends Activity {

	/**
	 * The visible time range is held in static fields, so it is shared by every instance of this
	 * activity; onStart sets all four by parsing the stored "H:MM" strings, and onSaveOrCancel
	 * writes an end only when its hour and minute are both zero or more.
	 */
	static int fromHour;
	static int fromMinute;
	static int toHour;
	static int toMinute;
	/**
	 * Holds the id of the button whose time is being edited (R.id.from_btn or R.id.to_btn), or -1
	 * after onStart; onCreateDialog treats every value other than from_btn as the "to" end.
	 */
	long timeTarget;
	/**
	 * Action codes handed to BackupTask by onBackupButtonClick to choose between writing a backup
	 * and restoring one.
	 */
	static int ACTION_BACKUP = 1;
	static int ACTION_RESTORE = 2;
	
	Spinner serviceSpinner = null;
	private ArrayAdapter serviceAdapter = null;
	/**
	 * Replaced in onStart by ServantDao.getServants; its values are the service names shown in
	 * serviceSpinner, and its keys are the ids passed to setDefaultServant on save.
	 */
	TaggedMap serviceMap = new TaggedMap();
	private LinearLayout daysLayout = null;
	
	/**
	 * Backup folder path: read from settings in onCreate, replaced by the file manager's result in
	 * onActivityResult, and written back only when OK is pressed.
	 */
	String backupPath = null;
	DatabaseHelper dbHelper;
	ContentValues settings;
	Activity context = this;
	/**
	 * Result of BackupUtil.findLatestBackup for backupPath; null makes onStart show "-" as the
	 * backup date.
	 */
	String backupInfo = null;
	/**
	 * Built in onCreate as a spinner-style dialog that the user cannot cancel.
	 */
	ProgressDialog progressDialog = null;
	Handler handler = null;

	private AdView adView;
	ReservationDatabase store;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (
			requestCode == getResources().getInteger( R.integer.MY_FILE_MANAGER_ACTIVITY_ID )
			&& resultCode == RESULT_OK
		) {
			// The path button shows a shortened form: "/mnt" is removed, and anything over 12
			// characters becomes its first 7 plus " ...", so "/mnt/sdcard/Backup" becomes
			// "/sdcard/Backup" (14 characters) and then "/sdcard ...".
			backupPath = data.getStringExtra( getResources().getString(R.string.app_cfg_param_bcp_path) );
			String s = backupPath.replace("/mnt", "");
			if( s.length() > 12 ) s = s.substring(0, 7) + " ...";
			((Button)findViewById( R.id.backup_path )).setText( s );
		}
		if( resultCode == RESULT_OK && requestCode == 121 ) {
			Uri ringtoneUri = (Uri) data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
			ringtoneTitle = (String)(Object)data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_TYPE );
			Ringtone ringtone = RingtoneManager.getRingtone( getApplicationContext(), ringtoneUri);
			// The title and URI string are only held in fields here; onSaveOrCancel stores them
			// when OK is pressed.
			ringtoneTitle = ringtone.getTitle(getApplicationContext());
			// A null URI clears ringtoneUriStr, and a null title makes the button show "-".
			if ( ringtoneUri != null ) ringtoneUriStr = ringtoneUri.toString();
			else ringtoneUriStr = null;
			if( ringtoneTitle != null ) {
				((Button)findViewById(R.id.rmdAlert_btn)).setText( ringtoneTitle );
			} else {
				((Button)findViewById(R.id.rmdAlert_btn)).setText( "-" );
			}
			
		}
	}

	/**
	 * Writes the raw volume value to the config table at once, without waiting for OK, then
	 * reloads settings so later reads see it.
	 */
	public void setReminderVolume( int volume ) {
		
		String configTable = context.getString( R.string.db_tbl_config );
		ContentValues values = new ContentValues();
		values.clear();
		values.put( context.getString(R.string.tc_cfg_param_value), "" + volume );
		String wc = context.getString( R.string.tc_cfg_param_name ) + " = ?" ;
		String[] args = { context.getString(R.string.appCfg_rmdVolume) };
		dbHelper.getWritableDatabase().update( configTable, values, wc, args );
		settings = ReservationDatabase.loadConfig( getApplicationContext() );
		
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		// The button shows the value as a whole percentage of the music stream's maximum,
		// truncated by integer division: volume 9 with maximum 15 gives 900 / 15 = 60 %, and
		// volume 7 gives 700 / 15 = 46 %.
		int percVol = volume * 100 / maxVolume;
		((Button)findViewById(R.id.rmdVol_btn)).setText( ""+ percVol + " %" );
	}

	/**
	 * On OK, writes each setting from its widget to the config table and then sets RESULT_OK; on
	 * cancel, sets RESULT_CANCELED without writing. Either way the activity finishes, and it
	 * always returns true.
	 */
	public boolean onSaveOrCancel(View v) {

		if( v.getId() == R.id.ok_btn ) {

			String configTable = getApplicationContext().getResources().getString(R.string.db_tbl_config);

			// ##############################################################
			// save show days :
			String days = ""; 
			// Each checked box adds the 1-based position of its row within daysLayout, joined by
			// commas, so checked boxes in rows 0 and 2 give "1,3"; onStart reads 1 as Monday
			// through 7 as Sunday, so the row order in the layout must follow that. With no box
			// checked the stored value is "", which onStart leaves untouched.
			for( int i = 0; i < daysLayout.getChildCount(); i++ ) {
				if( daysLayout.getChildAt(i) instanceof LinearLayout ) {
					LinearLayout chkLayout = (LinearLayout)daysLayout.getChildAt(i);
					for( int j = 0; j < chkLayout.getChildCount(); j++ ) {
						if( chkLayout.getChildAt(j) instanceof CheckBox ) {
							CheckBox box = (CheckBox)chkLayout.getChildAt(j);
							if( box.isChecked() ) {
								if( days.length() == 0 ) days = days.concat( "" + (i + 1) );
								else days = days.concat( "," + (i + 1) );
							}
						}
					}
				}
			}
		
			ContentValues values = new ContentValues();
			values.clear();
			values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), days );
			String wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			String[] args = { getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days) + "" };
			// SQLiteDatabase.update only changes an existing row whose name column equals args[0];
			// it does not create a missing row, and the same applies to every write below.
			dbHelper.getWritableDatabase().update( configTable, values, wc, args);
			
			// ##############################################################
			// save time slot size :
			Spinner spinner = (Spinner)findViewById( R.id.ts_spinner );
			// Only the text before the first space of the selected item is stored; onStart picks
			// the spinner item whose text starts with that stored value.
			String slotSize = (String)spinner.getSelectedItem();
			String[] ssParts = slotSize.split( " " );
			slotSize = ssParts[0].trim();
			
			values.clear();
			values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), slotSize );
			wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			// The same one-element args array and ContentValues are reused for every parameter, so
			// each block clears values and replaces args[0] before its update.
			args[0] = getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size) + "";
			dbHelper.getWritableDatabase().update( configTable, values, wc, args );

			// ##############################################################
			// save show hourly range 
			if( fromHour >= 0 && fromMinute >= 0 ) {
				// Minutes are zero-padded but hours are not, so 9:05 is stored as "9:05" and 14:30
				// as "14:30", which matches the split on ":" in onStart.
				String hhmm = "";
				if( fromMinute < 10 ) hhmm = ( "" + fromHour + ":0" + fromMinute ).trim();
				else hhmm = ( "" + fromHour + ":" + fromMinute ).trim();
				
				values.clear();
				values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), hhmm );
				wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
				args[0] = getApplicationContext().getResources().getString(R.string.app_cfg_param_show_from_hour) + "";
				dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			}
			
			if( toHour >= 0 && toMinute >= 0 ) {
				String hhmm = "";
				if( toMinute < 10 ) hhmm = ( "" + toHour + ":0" + toMinute ).trim();
				else hhmm = ( "" + toHour + ":" + toMinute ).trim();
				
				values.clear();
				values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), hhmm );
				wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
				args[0] = getApplicationContext().getResources().getString(R.string.app_cfg_param_show_to_hour) + "";
				dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			}
			
			// ##############################################################
			// save selected service as default :
			for( Map.Entry<Long, String> entry : serviceMap.entrySet() ) {
				// The entry whose name equals serviceMap.getName() becomes the default service; if
				// several entries share that name, the first one met in iteration wins.
				if( entry.getValue().equals( serviceMap.getName() ) ) {
					ServantDao.setDefaultServant( getApplicationContext(), dbHelper, entry.getKey() );
					break;
				}
			}
			
			// ##############################################################
			// save keep resources days :
			String keepDays = "";
			// Spinner text is mapped to a stored keyword; text that matches none of the five
			// options leaves keepDays as "", and that empty value is still written.
			spinner = (Spinner)findViewById( R.id.keep_days_spinner );
			String selected = (String)spinner.getSelectedItem();
			if( selected.equals( getApplicationContext().getResources().getString(R.string.text_keep_1d) ) ) {
				keepDays = "DAY";
			} else if( selected.equals( getApplicationContext().getResources().getString(R.string.text_keep_1w) ) ) {
				keepDays = "WEEK";
			} else if( selected.equals( getApplicationContext().getResources().getString(R.string.text_keep_1m) ) ) {
				keepDays = "MONTH";
			} else if( selected.equals( getApplicationContext().getResources().getString(R.string.text_keep_1y) ) ) {
				keepDays = "YEAR";
			} else if( selected.equals( getApplicationContext().getResources().getString(R.string.text_keep_always) ) ) {
				keepDays = "ALWAYS";
			}

			values.clear();

			values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), keepDays );
			wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			args[0] = getApplicationContext().getResources().getString(R.string.app_cfg_param_keep_days) + "";
			dbHelper.getWritableDatabase().update( configTable, values, wc, args );

			// ##############################################################
			// save button label option :
			spinner = (Spinner)findViewById( R.id.btnlabel_option_spinner );
			selected = (String)spinner.getSelectedItem();
			// Starts at 1, but every branch below overwrites it; an unmatched selection gives -1,
			// and the stored option is then left unchanged.
			int labelOpt = 1;
			if( selected.equals( getResources().getString(R.string.text_use_title) ) ) {
				labelOpt = getResources().getInteger( R.integer.OPT_LABEL_USE_TITLE );
			} else if( selected.equals( getResources().getString(R.string.text_use_name) ) ) {
				labelOpt = getResources().getInteger( R.integer.OPT_LABEL_USE_NAME );
			} else if( selected.equals( getResources().getString(R.string.text_cugroup_name) ) ) {
				labelOpt = getResources().getInteger( R.integer.OPT_LABEL_USE_GROUP );
			} else {
				labelOpt = -1;
			}

			if( labelOpt > 0 ) {
				values.clear();
				values.put( getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), labelOpt );
				wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
				args[0] = getApplicationContext().getResources().getString(R.string.app_cfg_param_use_as_label) + "";
				dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			}
			
			// ##############################################################
			// save use as link option.
			if(  CallReceiver.hasTelephony( context )  ) {
				values.clear();
				CheckBox useSmsCall = (CheckBox)findViewById( R.id.useSmsCall_cb );
				if( useSmsCall.isChecked() ) {
					values.put( getResources().getString(R.string.tc_cfg_param_value), "Y" );
				} else {
					values.put( getResources().getString(R.string.tc_cfg_param_value), "N" );
				}
				wc = getResources().getString( R.string.tc_cfg_param_name ) + " = ?";
				args[0] = getResources().getString(R.string.app_cfg_param_useGsm) + "";
				dbHelper.getWritableDatabase().update( configTable, values, wc, args );
				
				values.clear();
				EditText smsSignEdit = (EditText)findViewById( R.id.sms_sign );
				String smsSign = smsSignEdit.getText().toString().trim();
				values.put( getResources().getString(R.string.tc_cfg_param_value), smsSign );
				wc = getResources().getString( R.string.tc_cfg_param_name ) + " = ?";
				args[0] = getResources().getString(R.string.app_cfg_param_sms_sign) + "";
				dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			}
			
			// ##############################################################
			// save backup path
			values.clear();
			// Written on every OK, whether or not the path was changed through the file manager.
			values.put( getResources().getString(R.string.tc_cfg_param_value), backupPath );
			wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			args[0] = getResources().getString(R.string.app_cfg_param_bcp_path) + "";
			dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			
			// ##############################################################
			// save reminder ringtone name
			values.clear();
			// Title and URI may be null after a pick with no URI; ContentValues.put with null
			// stores SQL NULL in the row.
			values.put( getResources().getString(R.string.tc_cfg_param_value), ringtoneTitle );
			wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			args[0] = getResources().getString(R.string.appCfg_rmdToneName) + "";
			dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			
			values.clear();
			values.put( getResources().getString(R.string.tc_cfg_param_value), ringtoneUriStr );
			wc = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
			args[0] = getResources().getString( R.string.appCfg_rmdToneUriStr ) + "";
			dbHelper.getWritableDatabase().update( configTable, values, wc, args );
			
		}		
		// ##############################################################
		// forward to different listener
		Intent intent = new Intent();
		// A view that is neither OK nor cancel sets no result before finish.
		if( v.getId() == R.id.ok_btn ) {
			setResult( Activity.RESULT_OK, intent );
		} else if( v.getId() == R.id.cancel_btn ) {
			setResult( Activity.RESULT_CANCELED, intent );
		}
		finish();
		return true;
	}

	public boolean onTimeButtonClick( View v ) {
		// Every view other than the "from" button selects the "to" end of the range.
		if( v.getId() == R.id.from_btn ) timeTarget = R.id.from_btn;
		else timeTarget = R.id.to_btn;
		// Id 1 is the time picker case in onCreateDialog. timeTarget tells it which end of the
		// range to start from; the last picker is removed so that onCreateDialog runs again.
		removeDialog( 1 );
		showDialog( 1 );	
		return true;
	}

	final int requestCode = 119;
	
	/**
	 * The path button opens FileManagerActivity for a pick, starting at the current path, and
	 * returns false; the folder chosen arrives in onActivityResult under the file manager request
	 * id. The backup and restore buttons each start a BackupTask with their action code and wait
	 * message.
	 */
	public boolean onBackupButtonClick( View v ) {
		if( v.getId() == R.id.backup_path ) {
			Intent intent = new Intent( this, FileManagerActivity.class );
			intent.setAction( Intent.ACTION_PICK );
			intent.putExtra( getResources().getString(R.string.app_cfg_param_bcp_path), backupPath );
			startActivityForResult( intent, getResources().getInteger(R.integer.MY_FILE_MANAGER_ACTIVITY_ID) );
			return false;
		} else if( v.getId() == R.id.bcp_btn ) {
			BackupTask task = new BackupTask( this, ACTION_BACKUP, getResources().getString(R.string.text_backup_waitMsg) );
			task.execute();
			return true;
		} else if( v.getId() == R.id.rst_btn ) {
			BackupTask task = new BackupTask( this, ACTION_RESTORE, getResources().getString(R.string.text_restore_waitMsg) );
			task.execute();
			return true;
		}
		return true;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them later throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.config_panel_layout );

        // Google Ads :
        adView = (AdView)findViewById( R.id.adView );
        AdRequest gAdReq = new AdRequest.Builder().build();
        adView.loadAd( gAdReq );
		
        // settings is loaded here for backupPath only; onStart loads it again before it fills the
        // widgets.
        store = new ReservationDatabase( getApplicationContext() );
        settings = ReservationDatabase.loadConfig( getApplicationContext() );
        dbHelper = new DatabaseHelper( getApplicationContext() );

        handler = new Handler();
        backupPath = settings.getAsString( getResources().getString( R.string.app_cfg_param_bcp_path ) );
        // A blank stored path falls back to the external storage root.
        if( backupPath.trim().equals("") ) backupPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // date/time :
		Button btn = (Button)findViewById(R.id.from_btn);
	    btn.setOnClickListener(new FromTimeClickListener(this));
	    btn = (Button)findViewById(R.id.to_btn);
	    btn.setOnClickListener(new ToTimeClickListener(this));
	    
	    // backup folder :
	    String s = backupPath;
	    s = s.replace("/mnt", "");
		if( s.length() > 12 ) s = s.substring(0, 7) + " ...";
		btn = ((Button)findViewById( R.id.backup_path ));
		btn.setText( s );
		btn.setOnClickListener( new BackupPathClickListener( this ) );
		
		// save and cancel :
		Button okBtn = (Button)findViewById(R.id.ok_btn);
		okBtn.setOnClickListener( new OkClickListener(this) );
		Button cancelBtn = (Button)findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener( new CancelClickListener(this) );

		serviceSpinner = (Spinner)findViewById( R.id.service_spinner );

		Button backupButton = (Button)findViewById( R.id.bcp_btn );
		backupButton.setOnClickListener( new BackupClickListener(this) );
		Button restoreButton = (Button)findViewById( R.id.rst_btn );
		restoreButton.setOnClickListener( new RestoreClickListener(this) );
        Button syncButton = (Button)findViewById( R.id.sync_btn );
        syncButton.setOnClickListener( new BluetoothPickListener(this) );

		// Without telephony, the SMS/call widgets are hidden, and onStart and onSaveOrCancel skip
		// them as well.
		if(  !CallReceiver.hasTelephony( context )  ) {
			((RelativeLayout)findViewById( R.id.useSmsCall_rl )).setVisibility( View.GONE );
			((LinearLayout)findViewById( R.id.smsSignText_ll )).setVisibility( View.GONE );
		}
		
		((Button)findViewById( R.id.rmdAlert_btn )).setOnClickListener( new RingtoneClickListener(this) );
		((Button)findViewById( R.id.rmdVol_btn )).setOnClickListener( new ReminderSetupListener(this) );
		
		// Progress dialog settings: spinner style, not cancelable by the user, not indeterminate.
		progressDialog = new ProgressDialog( context );
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setCancelable( false );
		progressDialog.setIndeterminate( false );

	}

    @Override
    protected void onDestroy() {
    	// Releases the ad view and closes the database helper before the superclass teardown.
    	if( adView != null ) adView.destroy();
    	if( dbHelper != null ) dbHelper.close();
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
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
		// Runs each time the activity becomes visible, so widget values not yet saved are replaced
		// by the stored ones whenever it runs again.
		super.onStart();
		
		// load again, might be changed in the meantime :
	    settings = ReservationDatabase.loadConfig( getApplicationContext() );
		// backupPath is kept from the field and not reread from settings, so a folder picked but
		// not yet saved survives this reload.
		if( backupPath.trim().equals("") ) backupPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    String s = backupPath;
	    s = s.replace("/mnt", "");
		if( s.length() > 12 ) s = s.substring(0, 7) + " ...";
		((Button)findViewById( R.id.backup_path )).setText( s );

		setTitle( getApplicationContext().getResources().getString(R.string.text_act_title_new_settings) );
		

		// ##############################################################
		// show days :
		daysLayout = (LinearLayout)findViewById( R.id.days_chk_layout );
		// The stored days must be comma-separated integers; "1,3,5" clears every box and then
		// checks Monday, Wednesday and Friday, numbers outside 1 to 7 are ignored, and a
		// non-numeric part throws NumberFormatException.
		String days = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days) );
		if( days.length() > 0 ) {

			// 1. clear all :
			for( int i = 0; i < daysLayout.getChildCount(); i++ ) {
				if( daysLayout.getChildAt(i) instanceof LinearLayout ) {
					LinearLayout chkLayout = (LinearLayout)daysLayout.getChildAt(i);
					for( int j = 0; j < chkLayout.getChildCount(); j++ ) {
						if( chkLayout.getChildAt(j) instanceof CheckBox ) {
							CheckBox box = (CheckBox)chkLayout.getChildAt(j);
							box.setChecked( false );
						}
					}
				}
			}

			// 2. check by configuration :
			String[] dayOfWeek = days.split(",");
			CheckBox box = null;
			for( int i = 0, sz = dayOfWeek.length; i < sz; i++ ) {
				box = null;
				switch( Integer.parseInt( dayOfWeek[i] ) ) {
					case 1 : box = (CheckBox)findViewById(R.id.chk_monday); break;
					case 2 : box = (CheckBox)findViewById(R.id.chk_tuesday); break;
					case 3 : box = (CheckBox)findViewById(R.id.chk_wednesday); break;
					case 4 : box = (CheckBox)findViewById(R.id.chk_thursday); break;
					case 5 : box = (CheckBox)findViewById(R.id.chk_friday); break;
					case 6 : box = (CheckBox)findViewById(R.id.chk_saturday); break;
					case 7 : box = (CheckBox)findViewById(R.id.chk_sunday); break;
				}
				if( box != null ) {
					box.setChecked( true );
				}
			}
		}

		// ##############################################################
		// time slot size :
		String tss = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size) );
		Spinner spinner = (Spinner)findViewById( R.id.ts_spinner );
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.ts_array, R.layout.my_spinner_front );
		adapter.setDropDownViewResource( R.layout.my_spinner_text );
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		String v;
		// Selects the first item whose trimmed text starts with the stored size; if none matches,
		// the spinner keeps its default position.
		for( int i = 0, sz = adapter.getCount(); i < sz; i++ ) {
			v = adapter.getItem(i).toString().trim();
			if( v.startsWith( tss.trim() ) ) {
				spinner.setSelection( i );
				break;
			}
		}
	
		// ##############################################################
		// show hourly range :
		String fromHourStr = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_show_from_hour) );
		// The stored value must contain ":"; "8:30" gives hour 8 and minute 30, and a value
		// without a colon throws.
		fromHour = Integer.parseInt( fromHourStr.split( ":" )[ 0 ].trim() );
		fromMinute = Integer.parseInt( fromHourStr.split( ":" )[ 1 ].trim() );
		timeTarget = -1;
		Button from = (Button)findViewById( R.id.from_btn );
		from.setText( TimeFormatter.formatTime( getApplicationContext(), fromHour, fromMinute ) );

		fromHourStr = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_show_to_hour) );
		toHour = Integer.parseInt( fromHourStr.split( ":" )[ 0 ].trim() );
		toMinute = Integer.parseInt( fromHourStr.split( ":" )[ 1 ].trim() );
		timeTarget = -1;
		Button to = (Button)findViewById( R.id.to_btn );
		to.setText( TimeFormatter.formatTime(getApplicationContext(), toHour, toMinute ) );

		// ##############################################################
		// default service :
		serviceMap = ServantDao.getServants( getApplicationContext() );
		// The spinner lists the map's names in its value order and selects the entry equal to the
		// trimmed getName(); when getName() is null, no selection is made here.
		if( serviceMap != null ) {
			String[] serviceNames = new String[ serviceMap.size() ];
			serviceMap.values().toArray( serviceNames );
			// 0xFF444466 is an ARGB color with full opacity.
			serviceSpinner.setBackgroundColor( 0xFF444466 );
			serviceAdapter = new ArrayAdapter( this, R.layout.my_spinner_front, serviceNames );
			serviceAdapter.setDropDownViewResource( R.layout.my_spinner_text );
			serviceSpinner.setAdapter( serviceAdapter );

			String defaultService = null;
			for( int i = 0; i < serviceSpinner.getCount(); i++ ) {
				defaultService = (serviceSpinner.getItemAtPosition(i)).toString().trim();
				if(  serviceMap.getName() == null  ) continue;
				if(  serviceMap.getName().trim().equals( defaultService )  ) {
					serviceSpinner.setSelection( i );
					break;
				}
			}
			serviceSpinner.setOnItemSelectedListener( new ServiceSelectionListener(this) );
		}

		// ##############################################################
		// keep reservation days
		String keepDayStr = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_keep_days) );
		Spinner keepSpinner = (Spinner)findViewById( R.id.keep_days_spinner );
		adapter = ArrayAdapter.createFromResource(
		            this, R.array.kepp_days_array, R.layout.my_spinner_front );
		adapter.setDropDownViewResource( R.layout.my_spinner_text );
		keepSpinner.setAdapter(adapter);
		keepSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		
		// Reverse of the save mapping: a stored keyword is turned back into its localized spinner
		// text, and that text's position is selected.
		String select = "";
		if( keepDayStr.equals( "DAY" ) ) {
			select = getApplicationContext().getResources().getString(R.string.text_keep_1d);
		} else if( keepDayStr.equals( "WEEK" ) ) {
			select = getApplicationContext().getResources().getString(R.string.text_keep_1w);
		} else if( keepDayStr.equals( "MONTH" ) ) {
			select = getApplicationContext().getResources().getString(R.string.text_keep_1m);
		} else if( keepDayStr.equals( "YEAR" ) ) {
			select = getApplicationContext().getResources().getString(R.string.text_keep_1y);
		} else if( keepDayStr.equals( "ALWAYS" ) ) {
			select = getApplicationContext().getResources().getString(R.string.text_keep_always);
		}
		keepSpinner.setSelection( adapter.getPosition( select ) );

		// ##############################################################
		// button label option
		Spinner btnLabelSpinner = (Spinner)findViewById( R.id.btnlabel_option_spinner );
		ArrayAdapter<CharSequence> labelAdapter = ArrayAdapter.createFromResource(
	            this, R.array.btn_label_options_array, R.layout.my_spinner_front );
		labelAdapter.setDropDownViewResource( R.layout.my_spinner_text );
		btnLabelSpinner.setAdapter( labelAdapter );
		btnLabelSpinner.setOnItemSelectedListener( new SpinnerSelectionListener(this) );

		int mode = settings.getAsInteger( getResources().getString(R.string.app_cfg_param_use_as_label) );
		String selection = "";
		if( mode == getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE) ) {
			selection = getResources().getString( R.string.text_use_title );
		} else if( mode == getResources().getInteger(R.integer.OPT_LABEL_USE_NAME) ) {
			selection = getResources().getString( R.string.text_use_name );
		} else if( mode == getResources().getInteger(R.integer.OPT_LABEL_USE_GROUP) ) {
			selection = getResources().getString(R.string.text_cugroup_name);
		}
		// Defaults to the first item; if several items equal the selection, the last one found is
		// used.
		int idx = 0;
		for( int i = 0; i < btnLabelSpinner.getCount(); i++ ) {
			if( btnLabelSpinner.getItemAtPosition(i).equals(selection) ) idx = i;
		}
		btnLabelSpinner.setSelection( idx );

		// ##############################################################
		// use phone number as link
		if(  CallReceiver.hasTelephony( context )  ) {
			// Only "Y" checks the box; any other stored value leaves it unchecked.
			String gsm = settings.getAsString( getResources().getString(R.string.app_cfg_param_useGsm) ).trim();
			CheckBox useSmsCall = (CheckBox)findViewById( R.id.useSmsCall_cb );
			if( gsm.trim().equals( "Y" ) ) {
				useSmsCall.setChecked(true);
			} else {
				useSmsCall.setChecked(false);
			}

			String smsSign = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_sms_sign) );
			((EditText)findViewById(R.id.sms_sign)).setText( smsSign );
		}
		
		// test and/or create folder, if it does not exist:
		File dir = new File( backupPath );
		// Creates the backup folder if it is not a directory; a failure is swallowed, and
		// findLatestBackup below still runs on the path.
		if( dir == null || !dir.isDirectory() ) {
			try {
				dir.mkdirs();
			} catch( Exception e ){}
		}

		backupInfo = BackupUtil.findLatestBackup( backupPath );
		if( backupInfo == null ) {
			((TextView)findViewById( R.id.backup_date )).setText( "-" );
		} else {
			s = BackupUtil.formatFileDate( backupInfo );
			((TextView)findViewById( R.id.backup_date )).setText( s );
		}
		
		// The ringtone fields are reread from settings here, and onActivityResult runs after
		// onStart when the picker returns, so a freshly picked tone is not lost.
		ringtoneTitle = settings.getAsString( getApplicationContext().getResources().getString( R.string.appCfg_rmdToneName ) );
		ringtoneUriStr = settings.getAsString( getApplicationContext().getResources().getString( R.string.appCfg_rmdToneUriStr ) );
		String toneName = settings.getAsString( getApplicationContext().getResources().getString( R.string.appCfg_rmdToneName ) );
		if( toneName != null && toneName.trim().length() > 0 ) {
			((Button)findViewById(R.id.rmdAlert_btn)).setText( toneName );
		} else {
			((Button)findViewById(R.id.rmdAlert_btn)).setText( "-" );
		}		

		// Same percentage as in setReminderVolume; the stored value must be an integer string.
		int volume = Integer.parseInt(settings.getAsString( getApplicationContext().getResources().getString(R.string.appCfg_rmdVolume) ));
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		int percVol = volume * 100 / maxVolume;
		((Button)findViewById(R.id.rmdVol_btn)).setText( ""+ percVol + " %" );


        String lastSyncTsStr = settings.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_lastSyncTs) );
        // A stored value of three characters or fewer is treated as "never synced" and leaves the
        // label unchanged.
        if( lastSyncTsStr != null && lastSyncTsStr.trim().length() > 3 ) {
            // Parsed as epoch milliseconds and shown as day of month, abbreviated month name,
            // four-digit year and 24-hour time, in the default locale.
            long ts = Long.parseLong( lastSyncTsStr );
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( ts );
            String dateStr = String.format( Locale.getDefault(), "%te-%tb-%tY %tR", cal, cal, cal, cal );
            ((TextView)findViewById( R.id.sync_date )).setText( dateStr );
        }

	}

	/**
	 * Receives the time chosen in the picker built by onCreateDialog.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new FromToTimeListener(this);

	String ringtoneTitle = null;
	String ringtoneUriStr = null;
	
	@Override
	protected Dialog onCreateDialog(int id) {
	   
		switch (id) {
			case 1:
			    int hour, minute;
			    if( timeTarget == R.id.from_btn ) { 
			    	hour = fromHour; minute = fromMinute;
			    } else {
			    	hour = toHour; minute = toMinute;
			    }
	
			    // Uses 12- or 24-hour mode according to the device setting reported by
			    // TimeFormatter.
			    return new TimePickerDialog(this, timeSetListener, hour, minute, TimeFormatter.is24HourFormat( getApplicationContext() ) );
		}
	   
		return null;
	}

    Handler.Callback callback = new ConfigMessageHandler(this);
    
}
