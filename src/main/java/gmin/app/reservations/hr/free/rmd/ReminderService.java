/*
 * Schedules, cancels and plays appointment reminders. The static scheduleAlarms and cancelAlarms
 * set or clear AlarmManager broadcasts to ReminderReceiver keyed by reminder time, and
 * dispatchAction applies one of them to each row AppointmentDao.getDueReminders returns.
 * ReminderReceiver turns each firing into a service intent, which onHandleIntent handles one at a
 * time on the IntentService worker thread: "ST" and "RM" go to dispatchAction, "BT" with bst 1
 * plays the tone and books the next repeat, any other "BT" stops the tone, and "AT" runs a
 * ReminderThread for the given time. Tone state that must outlive one instance sits in static
 * fields that ToneCompletionListener also reads.
 */
package gmin.app.reservations.hr.free.rmd;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReminderHelper;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.RowData;
import gmin.app.reservations.ui.free.ServantDao;
import gmin.app.reservations.ui.free.UserQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderService extends IntentService {
    /**
     * Application context set in onCreate and handed on to dispatchAction and ReminderThread from
     * onHandleIntent.
     */
    Context context;
    /**
     * Delay in milliseconds after which the reminder tone plays again
     */
    final long toneRepeatMs = 5000L;
    /**
     * savedVolume, volumeSaved and alarmId are static because the service can be recreated between
     * intents. stopTone and ToneCompletionListener must see the values set by an earlier instance.
     * They last only as long as the process.
     */
    static int savedVolume;
    static boolean volumeSaved;
    static int alarmId;
    /**
     * Thread started for the latest "AT" intent; onHandleIntent waits on it for up to 10 seconds.
     */
    ReminderThread alarmThread;
    /**
     * Plays reminder sound
     */
    MediaPlayer player = null;
    /**
     * Created once per service instance in the initializer below and attached to the player before
     * each start.
     */
    final MediaPlayer.OnCompletionListener  completionListener;
    /**
     * Actions that onHandleIntent hands to dispatchAction; only the action string is compared.
     */
    private IntentFilter matchFilter;

    {
        completionListener = new ToneCompletionListener(this);
        matchFilter =  new IntentFilter();
        matchFilter.addAction("ST");
        matchFilter.addAction("RM");
    }

    public ReminderService() {
        // The string given to IntentService names the worker thread that runs onHandleIntent.
        super("XTRH");
    }

    /**
     * Builds a display label for appointment itemId from the appointment, its user and the servant
     * of the user's group. A negative id, a null context or dbConfig, or any lookup returning null
     * gives an empty string. The configured label option picks the appointment title, the user's
     * name or the servant's name, and each blank result falls back down that list, ending at "
     * ...".
     */
    final String buildLabel(long itemId, Context context, DatabaseHelper dbHelper, ReservationDatabase dbConfig ) {
        String tit = "";
        if ( itemId >= 0 ) {
            if ( context == null || dbConfig == null ) {
                return tit;
            }

            ContentValues appValues = AppointmentDao.getValuesById(itemId, context, dbHelper);
            if (appValues == null) {
                return tit;
            }

            ContentValues userValues = UserQueries.
                    getUserValues(context, appValues.getAsLong(context.getString(R.string.tc_appointment_user_id)));
            if (userValues == null) {
                return tit;
            }
            //load the servant
            ContentValues servantValues = ServantDao.getServantValues(userValues.
                    getAsLong(context.getResources().getString(R.string.tc_user_group_id)), context, dbHelper);
            if (servantValues == null) {
                return tit;
            }

            // The label option comes from the config as text; a value that is not a decimal
            // integer makes Integer.parseInt throw out of this method.
            int itl = Integer.parseInt(dbConfig.getConfigValue(context.getResources().
                    getString(R.string.app_cfg_param_use_as_label)));
            if (itl == context.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE)) {

                tit = appValues.getAsString(context.getString(R.string.tc_appointment_title));
                if (tit.trim().length() == 0) {
                    // Blank title: fall back to the user's surname and name with one space between
                    // them.
                    tit = new StringBuilder(String.valueOf(
                                userValues.getAsString(context.getResources().
                                        getString(R.string.tc_user_surname)))).
                            append(" ").append(userValues.getAsString(
                                    context.getResources().
                                            getString(R.string.tc_user_name))).toString();
                }
            }
            else if (itl == context.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME)) {

                tit = new StringBuilder(String.valueOf(
                        userValues.getAsString(context.getResources().
                                getString(R.string.tc_user_surname)))).
                        append(" ").append(userValues.getAsString(
                                context.getResources().
                                        getString(R.string.tc_user_name))).toString();
            } else {
                // Any other option uses the servant's surname and name joined with no separator,
                // so surname "Ab" and name "Cd" give "AbCd".
                tit = new StringBuilder(String.valueOf(
                        servantValues.getAsString(context.getResources().
                                getString(R.string.tc_servant_surname)))).
                        append(servantValues.getAsString(
                                context.getResources().
                                        getString(R.string.tc_servant_name))).toString();
            }
            // A blank title or user label falls back to the servant label built the same way.
            if ( tit.trim().length() == 0 ) {
                tit = new StringBuilder(String.valueOf(
                        servantValues.getAsString(context.getResources().
                                getString(R.string.tc_servant_surname)))).
                        append(servantValues.getAsString(
                                context.getResources().
                                        getString(R.string.tc_servant_name))).toString();
            }

            // So an item that passes every lookup never gets a blank label.
            if ( tit.trim().length() == 0 ) {
                tit = " ...";
            }
        }
        return tit;
    }

    /**
     * Plays one round of the reminder tone, or a short vibration, according to the ringer mode,
     * after booking the next round.
     */
    private void playAlarmSound() {
        // Booking first keeps the repeat going in every ringer mode, and also when no tone is
        // configured or playback fails, until stopTone cancels it.
        scheduleToneAlarm();
        //bell + vibration
        switch (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            // default covers normal mode and any other ringer value; its place before the vibrate
            // case does not change which case matches, and silent mode does nothing.
            default: {
                // The player is kept across the repeats handled by the same service instance.
                if ( player == null ) {
                    player = new MediaPlayer();
                }
                ContentValues cv = ReservationDatabase.loadConfig( getApplicationContext() );
                String uriStr = cv.getAsString( getApplicationContext().
                        getString(R.string.appCfg_rmdToneUriStr) );
                // No tone configured: nothing plays this round, though the next repeat is already
                // booked.
                if ( uriStr == null || uriStr.trim().length() == 0 ) {
                    break;
                }
                // The configured volume is used both as the player volume and as the music stream
                // volume.
                int volume = cv.getAsInteger( getApplicationContext().
                        getString(R.string.appCfg_rmdVolume) );
                Uri notifUri = Uri.parse( uriStr );
                try {
                    player.setVolume( volume, volume );
                    AudioManager aMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // The music stream volume is saved before the first tone of an alert overrides
                    // it, so stopTone and ToneCompletionListener can restore it. Later repeats may
                    // find the overridden volume still set, so they keep the saved one.
                    if (!volumeSaved) savedVolume = aMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSaved = true;
                    aMgr.setStreamVolume( AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    // setDataSource needs the player in its idle state; the reset in
                    // ToneCompletionListener puts it back there after each playback, and in any
                    // other state the call throws into the catch below.
                    player.setDataSource(getApplicationContext(), notifUri );
                    player.setVolume( volume, volume );
                    player.setOnCompletionListener(completionListener);
                    player.prepare();
                    player.start();
                }
                catch ( Exception ex ) {
                    // Any failure is only printed; this round stays silent and the booked repeat
                    // still comes.
                    ex.printStackTrace();
                }
                break;
            }
            case AudioManager.RINGER_MODE_VIBRATE: {
                // Vibrate mode gives a 350 ms buzz per round with no sound, and only when the
                // device has a vibrator.
                final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator() ) {
                    try {
                        //play vibrate without ring
                        vibrator.vibrate(350);
                    }
                    catch ( Exception ex ) {
                        //ignore
                    }

                }
                break;
            }
        }
    }

    /**
     * Books up to two wake-up alarms for appointment appId, one for each of its reminder mode and
     * SMS reminder mode that is above -1. Each alarm time is what
     * ReminderHelper.computeReminderTime derives from the mode and the appointment's date and
     * time, and only times after now are booked. An id with no appointment books nothing.
     */
    public static void scheduleAlarms(Context context, long appId) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set alarms
        DatabaseHelper dbHelper = new DatabaseHelper( context );
        ContentValues appVls = AppointmentDao.getValuesById( appId, context, dbHelper );
        if ( appVls != null ) {
            Calendar nwClndr = Calendar.getInstance();
            // now is taken once, before the calendar is moved to the appointment time, and serves
            // both checks.
            long now = nwClndr.getTimeInMillis();
            Intent receiverIntent = new Intent( context, ReminderReceiver.class);
            if ( appVls.getAsInteger( context.getString(R.string.tc_reminder_mode) ).intValue() > -1 ) {
                // set reminder alarm
                nwClndr.set(Calendar.SECOND, 0);

                // The stored month goes into Calendar.set unchanged, so it must be 0-based (0 is
                // January); seconds were zeroed just above because this call leaves them as they
                // were.
                nwClndr.set(appVls.getAsInteger(context.getString(R.string.tc_appointment_year)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_month)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_day)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_hour)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_minute)).intValue()
                );

                long millis = ReminderHelper.computeReminderTime( appVls
                                .getAsInteger(context.getString(R.string.tc_reminder_mode)).intValue(),
                        nwClndr.getTimeInMillis()
                );
                // A reminder time at or before now is skipped, so past reminders are never booked.
                if (millis > now) {
                    nwClndr.setTimeInMillis(millis);

                    receiverIntent.putExtra("id", appId);
                    receiverIntent.putExtra("ry", nwClndr.get(Calendar.YEAR));
                    receiverIntent.putExtra("rm", nwClndr.get(Calendar.MONTH));
                    receiverIntent.putExtra("rd", nwClndr.get(Calendar.DAY_OF_MONTH));
                    receiverIntent.putExtra("rh", nwClndr.get(Calendar.HOUR_OF_DAY));
                    receiverIntent.putExtra("rhm", nwClndr.get(Calendar.MINUTE));
                    // Example: day of year 45 at 14:30 gives 450000 + 1400 + 30 = 451430. The key
                    // holds no year, so alarms at the same day of year, hour and minute in
                    // different years share it.
                    int key = 10000 * nwClndr.get(Calendar.DAY_OF_YEAR)
                            + 100 * nwClndr.get(Calendar.HOUR_OF_DAY)
                            + nwClndr.get(Calendar.MINUTE);
                    // The data URI takes part in PendingIntent matching, so each key yields its
                    // own PendingIntent; the same key also serves as the request code.
                    receiverIntent.setData(Uri.parse("myalarms://" + key));

                    // RTC_WAKEUP wakes the device at the wall-clock time; setting an alarm with an
                    // equal PendingIntent replaces the earlier one, and FLAG_UPDATE_CURRENT keeps
                    // the newer extras.
                    mgr.set(
                            AlarmManager.RTC_WAKEUP,
                            millis,
                            PendingIntent.getBroadcast(context,  key, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    );
                }
            }
            // Same steps for the SMS reminder, reusing the calendar and receiver intent: seconds
            // are zeroed again because setTimeInMillis above may have left them non-zero, and the
            // extras are overwritten key by key. If both modes give the same minute they share one
            // key and so one alarm.
            if ( appVls.getAsInteger( context.getString(R.string.tc_sms_reminder_mode) ).intValue() > -1 ) {
                // sms reminder
                nwClndr.set(Calendar.SECOND, 0);

                nwClndr.set(appVls.getAsInteger(context.getString(R.string.tc_appointment_year)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_month)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_day)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_hour)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_minute)).intValue()
                );

                long millis = ReminderHelper.computeReminderTime( appVls.getAsInteger(context.getString(R.string.tc_sms_reminder_mode)).intValue(),
                        nwClndr.getTimeInMillis()
                );
                if (millis > now) {
                    nwClndr.setTimeInMillis(millis);

                    receiverIntent.putExtra("id", appId);
                    receiverIntent.putExtra("ry", nwClndr.get(Calendar.YEAR));
                    receiverIntent.putExtra("rm", nwClndr.get(Calendar.MONTH));
                    receiverIntent.putExtra("rd", nwClndr.get(Calendar.DAY_OF_MONTH));
                    receiverIntent.putExtra("rh", nwClndr.get(Calendar.HOUR_OF_DAY));
                    receiverIntent.putExtra("rhm", nwClndr.get(Calendar.MINUTE));
                    int key = 10000 * nwClndr.get(Calendar.DAY_OF_YEAR)
                            + 100 * nwClndr.get(Calendar.HOUR_OF_DAY)
                            + nwClndr.get(Calendar.MINUTE);
                    receiverIntent.setData(Uri.parse("myalarms://" + key));

                    mgr.set(
                            AlarmManager.RTC_WAKEUP,
                            millis,
                            PendingIntent.getBroadcast(context,  key, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    );
                }
            }

            dbHelper.close();
        }
    }

    /**
     * For "ST" it calls scheduleAlarms and for "RM" cancelAlarms on each row
     * AppointmentDao.getDueReminders returns; any other action leaves every row alone.
     */
    public static void dispatchAction( Context context, final String parAction, final String parNotificationId ) {

        DatabaseHelper dbHelper = new DatabaseHelper( context );
        RowData rData;
        ArrayList <RowData> rItems;
        try {
            rItems = AppointmentDao.getDueReminders(context, dbHelper );

        }
        catch( Exception ex ) {
            // A failed query is treated like no rows, so nothing is scheduled or cancelled.
            rItems = null;
        }

        if ( rItems != null ) {

            for ( int c = 0; c < rItems.size(); c++ ) {
                rData = rItems.get(c);
                //request starting alarms
                if ( "ST".equals( parAction ) ) {
                    scheduleAlarms( context, rData.getRowId() );
                }
                else if ( "RM".equals( parAction ) ) {
                    //remove reminder alarms
                    cancelAlarms( context, rData.getRowId() );
                }

            }
        }
        dbHelper.close();
    }

    /**
     * Checks whether the SMS library service gmin.app.libsms.CsLibSmsSrvc is installed.
     */
    public static boolean isSmsLibInstalled( Context context ) {
        boolean sms_lib_exists = false;
        Intent mIntent = new Intent();
        // An explicit package and class name, so the query can resolve only that service; an empty
        // result means it is not installed.
        mIntent.setClassName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(mIntent, 0);
        sms_lib_exists = services.size() > 0;
        return sms_lib_exists;
    }

    /**
     * The alarm fires toneRepeatMs (5000 ms) after now. It reaches ReminderReceiver with "bst" 1
     * and comes back as "BT", so playAlarmSound runs again. The tone therefore repeats about every
     * 5 s until stopTone cancels the alarm.
     */
    private void scheduleToneAlarm() {

        // Books the next tone round through ReminderReceiver with bst 1.
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // set alarms
        Calendar nwClndr = Calendar.getInstance();

        long now = nwClndr.getTimeInMillis();
        Intent receiverIntent = new Intent(getApplicationContext(), ReminderReceiver.class);

        receiverIntent.putExtra("bst", 1 );

        // Example: day of year 45 at 14:30:20 gives 45000 + 7000 + 2100 + 20 = 54120. The key
        // changes from second to second, so repeats booked in different seconds get different
        // PendingIntents.
        int key = 1000 * nwClndr.get(Calendar.DAY_OF_YEAR)
                + 500 * nwClndr.get(Calendar.HOUR_OF_DAY)
                + 70 * nwClndr.get(Calendar.MINUTE)
                + nwClndr.get(Calendar.SECOND );

        // Only the latest tone alarm is tracked. stopTone rebuilds its PendingIntent from this
        // value. The scheme differs from the reminder alarms', so an equal key never matches one.
        alarmId = key;
        // stopTone must rebuild this exact URI, request code and receiver target to cancel the
        // booking.
        receiverIntent.setData(Uri.parse("mytones://" + key));

        //in next 5 seconds
        mgr.set(
                AlarmManager.RTC_WAKEUP,
                now + toneRepeatMs,
                PendingIntent.getBroadcast( getApplicationContext(),  key, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT )
        );
    }

    /**
     * Asks the user to get the SMS library with a dialog that Back and outside touches cannot
     * dismiss; only its store button or its cancel button closes it.
     */
    public static void showSmsLibRequiredDialog( final Context context ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setMessage(context.getString(R.string.text_SmsLibRequired));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.text_GooglePlay),
                new GooglePlayListener( context ));
        builder.setNegativeButton(context.getResources().getString(R.string.text_cancel),
                new CancelListener() );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Cancels the alarms scheduleAlarms booked for appId by rebuilding the same receiver target,
     * data URI and request code. That only matches while the appointment still has the date, time
     * and modes it had when the alarms were booked.
     */
    public static void cancelAlarms( Context context, long appId ) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel alarms
        DatabaseHelper dbHelper = new DatabaseHelper( context );
        ContentValues appVls = AppointmentDao.getValuesById( appId, context, dbHelper );
        if ( appVls != null ) {
            Calendar nwClndr = Calendar.getInstance();

            Intent receiverIntent = new Intent(context, ReminderReceiver.class);

            if (appVls.getAsInteger(context.getString(R.string.tc_reminder_mode)).intValue() > -1) {
                nwClndr.set(Calendar.SECOND, 0);
                nwClndr.set(appVls.getAsInteger(context.getString(R.string.tc_appointment_year)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_month)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_day)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_hour)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_minute)).intValue()
                );

                long millis = ReminderHelper.computeReminderTime(
                        appVls.getAsInteger(context.getString(R.string.tc_reminder_mode)).intValue(),
                        nwClndr.getTimeInMillis()
                );

                // Unlike scheduleAlarms there is no check against now, so a cancel is issued for
                // past times too.
                nwClndr.setTimeInMillis(millis);

                receiverIntent.putExtra("id", appId);
                receiverIntent.putExtra("ry", nwClndr.get(Calendar.YEAR));
                receiverIntent.putExtra("rm", nwClndr.get(Calendar.MONTH));
                receiverIntent.putExtra("rd", nwClndr.get(Calendar.DAY_OF_MONTH));
                receiverIntent.putExtra("rh", nwClndr.get(Calendar.HOUR_OF_DAY));
                receiverIntent.putExtra("rhm", nwClndr.get(Calendar.MINUTE));
                int key = 10000 * nwClndr.get(Calendar.DAY_OF_YEAR)
                        + 100 * nwClndr.get(Calendar.HOUR_OF_DAY)
                        + nwClndr.get(Calendar.MINUTE);
                receiverIntent.setData(Uri.parse("myalarms://" + key));

                // Extras play no part in PendingIntent matching; the match rests on the receiver
                // class and the myalarms data URI, and cancel removes any alarm booked with it.
                mgr.cancel(PendingIntent.getBroadcast(context, key, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                ));

            }
            // Same for the SMS reminder; when it falls in the same minute as the reminder alarm
            // the key is the same, so the first cancel already covered it.
            if (appVls.getAsInteger(context.getString(R.string.tc_sms_reminder_mode)).intValue() > -1) {
                // cancel sms reminder
                nwClndr.set(Calendar.SECOND, 0);

                nwClndr.set(appVls.getAsInteger(context.getString(R.string.tc_appointment_year)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_month)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_day)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_hour)).intValue(),
                        appVls.getAsInteger(context.getString(R.string.tc_appointment_minute)).intValue()
                );

                long millis = ReminderHelper.computeReminderTime(
                        appVls.getAsInteger(context.getString(R.string.tc_sms_reminder_mode)).intValue(),
                        nwClndr.getTimeInMillis()
                );

                nwClndr.setTimeInMillis(millis);

                receiverIntent.putExtra("id", appId);
                receiverIntent.putExtra("ry", nwClndr.get(Calendar.YEAR));
                receiverIntent.putExtra("rm", nwClndr.get(Calendar.MONTH));
                receiverIntent.putExtra("rd", nwClndr.get(Calendar.DAY_OF_MONTH));
                receiverIntent.putExtra("rh", nwClndr.get(Calendar.HOUR_OF_DAY));
                receiverIntent.putExtra("rhm", nwClndr.get(Calendar.MINUTE));
                int key = 10000 * nwClndr.get(Calendar.DAY_OF_YEAR)
                        + 100 * nwClndr.get(Calendar.HOUR_OF_DAY)
                        + nwClndr.get(Calendar.MINUTE);
                receiverIntent.setData(Uri.parse("myalarms://" + key));

                mgr.cancel(PendingIntent.getBroadcast(context, key, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                ));
            }
            dbHelper.close();
        }
    }

    /**
     * Ends the tone loop: cancels the last booked tone alarm and puts the music stream back to the
     * saved volume.
     */
    private void stopTone() {

        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // cancel the pending tone alarm
        Intent receiverIntent = new Intent(getApplicationContext(), ReminderReceiver.class);

        receiverIntent.putExtra("bst", 1 );
        // alarmId holds the key of the most recent scheduleToneAlarm call in this process; the URI
        // and request code must equal that booking's.
        receiverIntent.setData(Uri.parse("mytones://" + alarmId ));

        mgr.cancel( PendingIntent.getBroadcast( getApplicationContext(),  alarmId, receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT )
        );

       AudioManager aMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
       aMgr.setStreamVolume( AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
       // Cleared so the next alert saves the then-current volume before raising it.
       volumeSaved = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for onHandleIntent, which passes it on.
        context = getApplicationContext();

    }

    @Override
    protected void onHandleIntent( Intent intent ) {

        String action = intent.getAction();
        String notificationId = intent.getStringExtra("notificationId");

        // "ST" and "RM" go to dispatchAction along with the notificationId extra.
        if ( matchFilter.matchAction( action ) ) {
            dispatchAction( context, action, notificationId );
        }
        else if ( action.equals("BT") ) {
            // Only bst 1 plays; any other value, including a missing extra read as 0, stops the
            // tone.
            if (intent.getIntExtra("bst", 0) == 1) {
                playAlarmSound();
            }
            else {
                stopTone();
            }
        }
        else if ( action.equals( "AT" ) ) {
            // The time fields come from ReminderReceiver, each -1 when absent.
            alarmThread = new ReminderThread( this, context,
                    intent.getIntExtra("ry", -1 ),
                    intent.getIntExtra("rm", -1 ),
                    intent.getIntExtra("rd", -1 ),
                    intent.getIntExtra("rh", -1 ),
                    intent.getIntExtra("rhm", -1 )
            );
            alarmThread.start();
            // IntentService stops itself once onHandleIntent returns and no intents are queued, so
            // this polls every 300 ms until the thread ends or 10 seconds pass; after that the
            // thread is no longer waited on.
            long startMillis = System.currentTimeMillis();
            //wait up to 10 seconds
            while ( alarmThread.isAlive() ) {

                if ( ( System.currentTimeMillis() - startMillis ) >= 10000 ) {
                    break;
                }
                try {
                    Thread.sleep(300);
                }
                catch( Exception ec ) {
                    //ignore
                }
            }

        }
    }

}
