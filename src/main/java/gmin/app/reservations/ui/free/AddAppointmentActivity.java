/*
 * Shows a form for creating or editing one appointment, saves it to the appointment table, and
 * assigns the chosen customer to a servant. onCreate reads the slot's date and time from the
 * launching intent into static fields, binds the views and attaches the click listeners. onStart,
 * which runs on every return to this screen, reloads the configuration and the customer list,
 * fills the autocomplete, loads an existing appointment when an appointment_db_id extra is
 * present, and picks the duration, reminders, customer and servant. saveAppointment acts on the
 * clicked view: it opens CreateUserActivity, writes the appointment, or cancels. onActivityResult
 * takes back a created customer or edited text; the -2 value in duration and the reminder modes
 * stops a reload from overwriting choices made in this session.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gmin.app.reservations.hr.free.rmd.ReminderService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AddAppointmentActivity extends Activity {

    private final int codeA = 1;
    private final int codeB = 2;
    EditText titleEdit;
    EditText noteEdit;
    AutoCompleteTextView customerEdit;
    /**
     * Configuration values from ReservationDatabase.loadConfig, reloaded on each onStart; read for
     * the time slot size and the useGsm flag. Being static, it is shared by every instance of this
     * activity.
     */
    static ContentValues config = null;
    private  int reminderSlot = 1;
    /**
     * -2 means not chosen yet: loadAppointment copies the stored duration only while it is -2, and
     * both onStart and the OK button replace any value below 5 with the configured slot size.
     */
    int duration = -2;
    /**
     * -2 means not chosen yet; loadAppointment fills it from the stored row only while it is -2,
     * and onStart turns a remaining -2 into -1 and labels the button with it.
     */
    int reminderMode = -2;
    /**
     * Same -2 / -1 rule as reminderMode, for the SMS reminder, whose controls may be hidden but
     * whose value is still saved.
     */
    int smsReminderMode = -2;
    /**
     * Set from the system time format in onCreate.
     */
    private  boolean is24Hour = true;

    /** the currently selected year */
    static int   year        ;
    /** the currently selected month (0-11) */
    static int   month       ;
    /** the currently selected day */
    static int   day         ;
    /** the currently selected hour */
    static int   hour        ;
    /** the currently selected minute */
    static int   minute      ;

    /** database ID of the appointment being edited */
    static long appointmentDbId;

    /** the ID of the servant who has been selected by the user (possibly changed from the default)*/
    static long servantId;

    /**
     * Customer the appointment is booked for; unknownId means none, and the OK button then only
     * posts a toast. Set by loadAppointment, by a reply from CreateUserActivity, or by a phone
     * number match in onStart.
     */
    static long userId;

    /**
     * Customer returned by CreateUserActivity, held until the next onStart writes that customer's
     * name into customerEdit and resets this field to unknownId.
     */
    private long selectedUserId;

    /** the ID of the servant who is selected by default */
    static long defaultServantId = -1L ;

    /**
     * Id from the UNKNOWN_ID integer resource, read in onCreate; all id fields start at it, and
     * comparing against it means no item has been chosen.
     */
    static long unknownId;

    /** system ID of the selected servant */
    static long servantDbId;

    /**
     * Surname and first name from the CreateUserActivity reply, stored as empty strings when the
     * extras are absent.
     */
    static String surname;
    static String firstName;

    /**
     * Created in onCreate and closed in onDestroy; the query and save methods here open and close
     * their own DatabaseHelper instead.
     */
    DatabaseHelper dbHelper;

    /**
     * Appointment table name, resolved in onCreate and used by loadAppointment.
     */
    static String apptTable;

    /**
     * Rebuilt on each onStart from customerNames, which holds the trimmed values of customers in
     * the map's iteration order.
     */
    private static ArrayAdapter customerAdapter;
    private static String[] customerNames;

    /** Servants indexed by the Long system ID */
    private static TaggedMap servants = new TaggedMap() ;

    /** Customer names indexed by the ID */
    static TaggedMap customers = new TaggedMap() ;

    /**
     * Created in onCreate.
     */
    private ReservationDatabase reservationDb;
    Button durationButton = null;
    private AdView adView;

    /**
     * Built in onStart from the servant names in the order of servants.values().
     */
    private ArrayAdapter servantAdapter = null;
    /**
     * The same object as this, passed to helpers that take an Activity.
     */
    Activity activity = this;
    /** Added once, whatever the number of onStart calls. */
    private final ContactNameWatcher nameWatcher = new ContactNameWatcher(this);

    /**
     * Returns a map from customer id to "surname name" for customers whose phone column equals
     * phone exactly, or null for null or blank input. Only the first matching row is added, so a
     * number shared by several customers yields one of them, and no match yields an empty map.
     */
    private HashMap findUsersByTel(final String phone) {
        if (phone == null || phone.trim().length() == 0) {
            return null;
        }
        final HashMap USERS = new HashMap();

        String        table   = getApplicationContext().getResources().getString(R.string.db_tbl_user) ;
        final String[]SEL_COLS = new String[] {"_id",
                                               getApplicationContext().getResources().getString(R.string.tc_user_name),
                                               getApplicationContext().getResources().getString(R.string.tc_user_surname)} ;
        // The number is bound as a query argument, so characters in it are never read as SQL.
        String where =
              getApplicationContext().getResources().getString(R.string.tc_user_tel_no) + " = ?" ;

        SQLiteDatabase db = null;
        DatabaseHelper dbh = new DatabaseHelper(getApplicationContext());
        db = dbh.getReadableDatabase();

        String[] whereArgs = new String[] {
            phone
        } ;

        Cursor res = db.query( table
                             , SEL_COLS
                             , where
                             , whereArgs
                             , null    // group by
                             , null    // having
                             , null
                             , null );
        // moveToFirst is false when nothing matches, which leaves USERS empty.
        if (res.moveToFirst()) {
            USERS.put(new Long(res.getLong(
                                res.getColumnIndex("_id")))
                      , res.getString(
                            res.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_surname)))
                        + " "
                        + res.getString(
                           res.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_name)))
                     ) ;
        }
        res.close();
        dbh.close() ;

        return USERS;
    }

    /**
     * Reads the row whose _id equals dbId into the static date and time fields and into the views.
     * Values the user may already have changed in this session (duration, reminder modes, title,
     * note, progress note) are filled only while they are still -2 or blank, because onStart calls
     * this every time the screen becomes visible again, for example after returning from
     * CreateUserActivity.
     */
    private void loadAppointment(long dbId) {
        final String[] SEL_COLS = new String[] {
                                                getResources().getString(R.string.tc_appointment_year),
                                                getResources().getString(R.string.tc_appointment_month),
                                                getResources().getString(R.string.tc_appointment_day),
                                                getResources().getString(R.string.tc_appointment_hour),
                                                getResources().getString(R.string.tc_appointment_minute),
                                                getResources().getString(R.string.tc_appointment_duration),
                                                getResources().getString(R.string.tc_appointment_user_id),
                                                getResources().getString(R.string.tc_appointment_title),
                                                getResources().getString(R.string.tc_appointment_note),
                                                getResources().getString(R.string.tc_appointment_servant_id),
                                                getResources().getString(R.string.tc_appointment_state),
                                                getResources().getString(R.string.tc_reminder_mode),
                                                getResources().getString(R.string.tc_sms_reminder_mode),
                                                getResources().getString(R.string.tc_rsv_progress_note)
                                               } ;

        String where =
            "_id = ?" ;

        String[] whereArgs = new String[] {
                "" + dbId
        } ;

        SQLiteDatabase db = null;
        DatabaseHelper dbh = new DatabaseHelper(getApplicationContext());
        db = dbh.getReadableDatabase();

        // database state is captured in the Cursor returned by query().
        Cursor res = db.query(// query its table with the given columns...
                apptTable,
                SEL_COLS,
                where,  // ..., where...
                whereArgs,  // ..., whereArgs...
                null,   // don't group the rows,
                null,   // don't filter by row groups,
                null,   // The sort order.
                null);

        // With no row for that id, nothing is changed and the cursor is simply closed.
        boolean moreObjects = res.moveToFirst();

        if (moreObjects) {
            year  = res.getInt(
                       res.getColumnIndex(
                           getResources().getString(R.string.tc_appointment_year))
                     ) ;

            month  = res.getInt(
                       res.getColumnIndex(
                           getResources().getString(R.string.tc_appointment_month))
                     ) ;

            day  = res.getInt(
                       res.getColumnIndex(
                           getResources().getString(R.string.tc_appointment_day))
                     ) ;

            hour  = res.getInt(
                       res.getColumnIndex(
                           getResources().getString(R.string.tc_appointment_hour))
                     ) ;

            minute  = res.getInt(
                       res.getColumnIndex(
                           getResources().getString(R.string.tc_appointment_minute))
                     ) ;

            // Keeps a duration already picked in this session; only a first load copies the stored
            // one.
            if (duration == - 2) {
                duration  = res.getInt(
                    res.getColumnIndex(
                            getResources().getString(R.string.tc_appointment_duration))
                ) ;
            }

            if (reminderMode == - 2) {
                reminderMode  = res.getInt(
                    res.getColumnIndex(
                            getResources().getString(R.string.tc_reminder_mode))
                ) ;
            }

            ((Button) findViewById(R.id.rsv_rmdmins_btn)).setText(ReminderHelper.describeReminder(activity, reminderMode));

            if (smsReminderMode == - 2) {

                smsReminderMode = res.getInt(
                        res.getColumnIndex(
                                getResources().getString(R.string.tc_sms_reminder_mode))
                );
            }

            ((Button) findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReminderHelper.describeReminder(activity, smsReminderMode));

            userId  = res.getLong(
                                 res.getColumnIndex(
                                       getResources().getString(R.string.tc_appointment_user_id))
                             ) ;

            String note    =
                res.getString(
                    res.getColumnIndex(
                            getResources().getString(R.string.tc_appointment_note))
                );

            // Fills the title only when the field is blank, so typed text survives a later
            // onStart.
            if (titleEdit.getText().toString().trim().length() == 0) {
                titleEdit.setText(
                        res.getString(
                                res.getColumnIndex(
                                        getResources().getString(R.string.tc_appointment_title))
                        ));
            }

            if (noteEdit.getText().toString().trim().length() == 0) {
                noteEdit.setText(note);
            }

            // Used only to get the localised month name through %tB; Calendar months run 0-11, so
            // a stored month of 2 prints March.
            Calendar     theDate =  Calendar.getInstance();
            theDate.set(year, month, day);

            String       monthName = ""
                    + String.format(Locale.getDefault(), "%tB", theDate);
            String timestamp = "";
            // A year of -1, or a row whose state is the cache state, shows dashes; otherwise the
            // header reads day, month name, year, three spaces, then the time formatted by
            // TimeFormatter.
            if (year == -1
              || res.getInt(
                    res.getColumnIndex(
                            getApplicationContext().getResources().getString(R.string.tc_appointment_state)
                    )) == getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)) {
                timestamp = "- - - - -";
            }
            else {
                timestamp += "" + day + " ";

                timestamp += monthName + " ";

                timestamp += "" + year + "   ";

                timestamp += TimeFormatter.formatTime(getApplicationContext(), hour, minute);
            }

            TextView appointmentText = (TextView) findViewById(R.id.hdr_label);
            appointmentText.setText(timestamp);


            // If the customer row cannot be found, the method closes the cursor and database and
            // stops here, leaving the customer field, servant and progress note untouched.
            ContentValues usrValues = UserQueries.getUserValues(getApplicationContext(), userId) ;

            if (usrValues == null) {
                res.close();
                dbh.close();
                return;
            }

            if (usrValues != null) {
                // The customer's group id becomes the servant; onStart may still replace it with
                // servantDbId.
                servantId  = usrValues.getAsInteger(getApplicationContext().getResources().getString(R.string.tc_user_group_id)) ;

                customerEdit.setText(usrValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_surname))
                        + " "
                        + usrValues.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_name))
                );

                // A non-focusable field cannot take typing, so the customer of a loaded
                // appointment stays fixed on this screen.
                customerEdit.setFocusable(false);
            }

            String myNote = ((EditText) findViewById(R.id.progress_edit)).getText().toString();

            // As with title and note, the stored progress note is shown only when the field is
            // empty.
            if (myNote.trim().length() == 0) {
                ((EditText) findViewById(R.id.progress_edit)).setText(
                            res.getString(
                                    res.getColumnIndex(
                                            getResources().getString(R.string.tc_rsv_progress_note))
                            ));
            }

        }

        res.close();
        dbh.close() ;
    }

    /**
     * Empties the static customers map and fills it with every row of the user table, keyed by
     * _id, with "surname name" as the value, so customers deleted elsewhere disappear on the next
     * onStart. Returns true in every case.
     */
    private boolean loadCustomers() {
        final TaggedMap USERS = new TaggedMap();

        String        table   = getApplicationContext().getResources().getString(R.string.db_tbl_user) ;
        final String[]SEL_COLS = new String[] {"_id",
                                               getApplicationContext().getResources().getString(R.string.tc_user_name),
                                               getApplicationContext().getResources().getString(R.string.tc_user_surname)} ;
        SQLiteDatabase db = null;
           DatabaseHelper dbh = new DatabaseHelper(getApplicationContext());
           db = dbh.getReadableDatabase();

        // database state is captured in the Cursor returned by query().
        Cursor res = db.query(// query its table with the given columns...
                              table,
                              SEL_COLS,
                              null,  // ..., where...
                              null,  // ..., whereArgs...
                              null,   // don't group the rows,
                              null,   // don't filter by row groups,
                              null,   // The sort order.
                              null);

        customers.clear();

        // Resets the map's tag to unknownId; onActivityResult sets it to a newly created customer.
        customers.setId(unknownId);

        boolean moreObjects = res.moveToFirst();

        if (moreObjects) {
            do {
                customers.put(res.getLong(
                            res.getColumnIndex("_id"))
                          , res.getString(
                                res.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_surname)))
                            + " "
                            + res.getString(
                               res.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_name)))
                         ) ;

            } while (res.moveToNext());
        }

        res.close();
        dbh.close() ;

        return true;
    }

    /**
     * Click handler shared by several buttons: the view id selects the action, and any other id
     * falls through. It returns true for every view.
     */
    public boolean saveAppointment(View view) {

        Intent finishIntent = new Intent();
        // The trimmed text is compared with each trimmed customer name; on a match,
        // CreateUserActivity gets that customer's id for editing, otherwise it gets unknownId and
        // the typed text as the name of a new customer.
        if (view.getId() == R.id.add_edit_customer_btn) {
                long customerId = unknownId;
                String text = customerEdit.getText().toString().trim();

                for (Object entry : customers.entrySet()) {
                    if (text.equals(((String) ((Map.Entry) entry).getValue()).trim())) {
                        customerId = (Long) ((Map.Entry) entry).getKey();
                        break;
                    }
                }
                Intent intent = new Intent(getApplicationContext(), CreateUserActivity.class);

                if (customerId == unknownId) {
                    intent.putExtra(getApplicationContext().getResources().getString(R.string.tc_user_name)
                                  , customerEdit.getText().toString()) ;

                    intent.putExtra("user_db_id", unknownId) ;
                }
                else {
                    intent.putExtra("user_db_id", customerId) ;
                }
                intent.putExtra("servant_id"
                              , servantId) ;


                // ADD_USER_ACTIVITY_ID is the request code that onActivityResult checks to
                // recognise this reply.
                startActivityForResult( intent
                                      , getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID) ) ;
        }

        if (view.getId() == R.id.ok_btn) {

            // A customer must come from a loaded appointment, a created customer or a phone match;
            // otherwise a toast is posted and nothing is written.
            if (userId == unknownId) {
                handler.post(new NoUserToast(this));
                return true;
            }

      // A duration below 5, including the -2 start value, falls back to the configured slot size.
      if (duration < 5) {
         duration = config.getAsInteger(getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size)) ;
      }

            // Posted to the handler, so the wait state runs after this click handler has returned.
            handler.post(new ShowWaitStateRunnable(this));

                // The customer is resolved again from the current text, because the text may have
                // changed since userId was set. Text that names no customer keeps the selected user.
                long customerId = userId;
                String text = customerEdit.getText().toString().trim();

                for (Object entry : customers.entrySet()) {
                    if (((String) ((Map.Entry) entry).getValue()).trim().equals(text)) {
                        customerId = (Long) ((Map.Entry) entry).getKey();
                        break;
                    }
                }

                // The servant saved with the appointment is the customer's current group id,
                // replacing any servant picked earlier.
                servantId = UserQueries.getUserValues(getApplicationContext(), customerId)
                                           .getAsLong(getApplicationContext().getResources().getString(R.string.tc_user_group_id));

            DatabaseHelper dbh = new DatabaseHelper(getApplicationContext()) ;
            final String TABLE_NAME = getApplicationContext().getResources().getString(R.string.db_tbl_appointment) ;

            final ContentValues MY_CONTENT = new ContentValues() ;

            SQLiteDatabase dBase = dbh.getWritableDatabase() ;

            dBase.setVersion(1);
            dBase.setLocale(Locale.getDefault());
            dBase.setLockingEnabled(true);

            MY_CONTENT.clear() ;

            // Date and time come from the static fields set in onCreate or loadAppointment, not
            // from any view.
            MY_CONTENT.put(getResources().getString(R.string.tc_appointment_year)
                         , year ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_month)
                          , month ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_day)
                          , day ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_hour)
                          , hour ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_minute)
                          , minute ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_user_id)
                          , customerId ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_duration)
                          , duration ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_title)
                          , titleEdit.getText().toString().trim() ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_note)
                          , noteEdit.getText().toString().trim() ) ;

            MY_CONTENT.put( getResources().getString(R.string.tc_appointment_servant_id)
                          , servantId ) ;

            MY_CONTENT.put(
                    getResources().getString(R.string.tc_reminder_mode)
                    , reminderMode
            );

            MY_CONTENT.put(
                    getResources().getString(R.string.tc_sms_reminder_mode)
                    , smsReminderMode
            );

            MY_CONTENT.put(
                    getResources().getString(R.string.tc_rsv_progress_note)
                    , ((EditText) findViewById(R.id.progress_edit)).getText().toString().trim()
            );

            // The reminder service is sent RM before the write and ST after it, so the two actions
            // surround the database change.
            ReminderService.dispatchAction(activity, "RM", "");

            // An appointment id other than unknownId means update that row in place; otherwise a
            // new row is inserted, and insertOrThrow throws on failure instead of returning -1.
            if (appointmentDbId != unknownId) {
                String whereClause = "_id = ?" ;
                String[] whereArgs = new String[] {"" + appointmentDbId} ;
                dBase.update(
                     TABLE_NAME
                   , MY_CONTENT
                   , whereClause
                   , whereArgs
                   );
            }
            else {
                // The state column is written only on insert, so editing keeps the stored state,
                // including the cache state.
                MY_CONTENT.put( getApplicationContext().getResources().getString(R.string.tc_appointment_state)
                              , getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)) ;
                dBase.insertOrThrow(
                       TABLE_NAME
                     , null
                     , MY_CONTENT
                );
            }

            /* Update the assignment of the customer to a servant */

            String TABLE_NAME_USER = getApplicationContext().getResources().getString(R.string.db_tbl_user) ;
            // The same ContentValues is reused for the user table, so clearing it keeps the
            // appointment columns out of the user update.
            MY_CONTENT.clear() ;

            MY_CONTENT.put(getApplicationContext().getResources().getString(R.string.tc_user_group_id)
                    , servantId ) ;

            // customerId is the matched or else the selected user, so never unknownId here.
            if (customerId != unknownId) {
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{"" + customerId};
                dBase.update(
                        TABLE_NAME_USER
                        , MY_CONTENT
                        , whereClause
                        , whereArgs
                );
            }

            ReminderService.dispatchAction(activity, "ST", "");

            dbh.close() ;

            // The result intent carries no extras; the caller learns only RESULT_OK.
            setResult(RESULT_OK, finishIntent);

            finish();

            return true;
        }

        if (view.getId() == R.id.cancel_btn) {
             // Cancel returns unknownId for both ids so the caller sees that nothing was chosen.
             finishIntent.putExtra("appointment_db_id", unknownId) ;
             finishIntent.putExtra("user_id",           unknownId) ;
            setResult(RESULT_CANCELED, finishIntent);

            finish();
        }

        return true;
   }

    /**
     * Handles replies from CreateUserActivity and from the text editor, while the servantDbId step
     * at the end runs for every reply, including cancels. A null data makes getLongExtra throw,
     * and the catch then sets servantDbId to unknownId; a reply without the servant_db_id extra
     * sets it to 1.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        int addUserRequest     = getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID) ;
        int editTextRequest = getResources().getInteger(R.integer.EDIT_TEXT_ACTIVITY_ID);

        if (requestCode == addUserRequest && resultCode == RESULT_OK) {

                    // A reply of unknownId means no customer was created, so the field is cleared
                    // and this screen closes as well.
                    userId = data.getLongExtra("user_db_id", unknownId);

                    if (userId == unknownId) {
                        customerEdit.setText("");
                        finish();
                    }
                    else {
                        // Stored so the next onStart writes this customer's name once, then resets
                        // it.
                        selectedUserId = userId;
                        customers.setId(userId);
                        // On current Android the result comes after onStart, whose list already
                        // holds the new customer: show it now.
                        if (customers.get(userId) != null) customerEdit.setText(customers.get(userId));
                        surname = data.getStringExtra(getApplicationContext().getResources().getString(R.string.tc_user_surname));
                        if (surname == null) {
                            surname = "";
                        }

                        firstName = data.getStringExtra(getApplicationContext().getResources().getString(R.string.tc_user_name));
                        if (firstName == null) {
                            firstName = "";
                        }
                    }
        }
        else if (requestCode == editTextRequest && resultCode == RESULT_OK) {
                    // The dcn extra names the column that was edited; the matching updater is
                    // posted to the handler with the reply intent.
                    if (data.getStringExtra("dcn").equals(activity.getString(R.string.tc_appointment_note))) {
                        handler.post(new AppointmentNoteUpdater(this, data));
                    }
                    else if (data.getStringExtra("dcn").equals(activity.getString(R.string.tc_rsv_progress_note))) {
                        handler.post(new ProgressTextUpdater(this, data));
                    }
        }

        try {
            servantDbId =
                data.getLongExtra("servant_db_id", 1) ;

        } catch (Exception excp) {
            servantDbId = unknownId ;
        }
    }

    /**
     * Sets every id to unknownId before anything reads them, reads the slot from the intent with
     * -1 for any missing extra, and wires all listeners; customers and any existing appointment
     * are loaded later in onStart.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_appointment_layout);

        // ad banner
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        dbHelper = new DatabaseHelper(getApplicationContext()) ;

        apptTable = getApplicationContext().getResources().getString(R.string.db_tbl_appointment) ;

        // getInteger returns an int, widened here to long for the id fields.
        unknownId   = getApplicationContext().getResources().getInteger(R.integer.UNKNOWN_ID) ;
        servantId     = unknownId ;
        userId    = unknownId ;
        selectedUserId   = unknownId ;
        servantDbId   = unknownId ;

        Intent  origin   = getIntent() ;

        // -1 marks a missing slot; a year of -1 shows dashes in the header instead of a date.
        year   = origin.getIntExtra("year",   -1) ;
        month  = origin.getIntExtra("month",  -1) ;
        day    = origin.getIntExtra("day",    -1) ;
        hour   = origin.getIntExtra("hour",   -1) ;
        minute = origin.getIntExtra("minute", -1) ;

        is24Hour = TimeFormatter.is24HourFormat(getApplicationContext()) ;

        reservationDb = new ReservationDatabase(getApplicationContext());

        config = ReservationDatabase.loadConfig( getApplicationContext() );

        String timestamp = "";
        if ( year == -1 ) {
            timestamp = "- - - - -";
        }
        else {
            Calendar slotDate = Calendar.getInstance();
            slotDate.set(year, month, day, hour, minute);

            timestamp = "" + TimeFormatter.formatDate(getApplicationContext(), slotDate);
        }
        TextView appointmentText = (TextView) findViewById(R.id.hdr_label);
        appointmentText.setText(timestamp);

        titleEdit = (EditText) findViewById(R.id.title_edit);
        noteEdit  = (EditText) findViewById(R.id.appt_note);
        customerEdit = (AutoCompleteTextView) findViewById(R.id.customer_edit);

        customerEdit.setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));

        durationButton = (Button) findViewById(R.id.rsv_duration_btn);

        ImageButton customerAddBtn = (ImageButton) findViewById(R.id.add_edit_customer_btn);
                       customerAddBtn.setOnClickListener(new ApptClickListener(this));
                 durationButton.setOnClickListener(new DurationPickClickListener(this));

        ((Button) findViewById(R.id.rsv_rmdmins_btn)).setOnClickListener(new ReminderSelectListener(this));
        ((Button) findViewById(R.id.rsv_sms_rmdmins_btn)).setOnClickListener(new SmsReminderClickListener(this));

        // SMS reminder controls are hidden when the device has no telephony or the useGsm setting
        // is N; smsReminderMode still gets its default of -1 in onStart.
        if (!CallReceiver.hasTelephony(activity)
                || config.getAsString(activity.getString(R.string.app_cfg_param_useGsm)).trim().equals("N")) {
            ((TextView) findViewById(R.id.rsv_sms_rmd_lbl)).setVisibility(View.GONE);
            ((Button) findViewById(R.id.rsv_sms_rmdmins_btn)).setVisibility(View.GONE);
        }

        ( (ImageView) findViewById(R.id.ico_hrsep)).setOnClickListener(new SeparatorClickListener (this));

        ( (ImageView) findViewById(R.id.ico_dt   )).setOnClickListener(new TimestampClickListener(this));

        ( (ImageView) findViewById(R.id.ico_hrsep2)).setOnClickListener(new AddAppointmentSeparatorListener(this));

        ( (ImageView) findViewById(R.id.ico_dt2   )).setOnClickListener(new AppendTimestampClickListener(this));

        (      (Button) findViewById(R.id.ok_btn    )).setOnClickListener(new SaveAppointmentClickListener(this));
        (      (Button) findViewById(R.id.cancel_btn)).setOnClickListener(new ApptClickListener(this));
    }

    /**
     * Releases the ad view, dismisses a still-showing progress dialog so its window does not
     * outlive the activity, and closes the helper made in onCreate.
     */
    @Override protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    /**
     * The ad view is paused and resumed along with the activity.
     */
    @Override protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();

        adView.resume();
    }

    /**
     * Runs on first display and on every return to this screen, so each pass reloads config,
     * customers and servants, while the -2 and blank checks protect values the user already set.
     */
    @Override protected void onStart() {

        super.onStart();

        config = ReservationDatabase.loadConfig( getApplicationContext() );
        setTitle(getApplicationContext().getResources().getString(R.string.text_act_title_new_appointment));

        loadCustomers();

        // With no customers, neither the adapter nor the name watcher is attached, so there is no
        // autocomplete.
        if (!customers.isEmpty()) {
            customerNames = new String[customers.size()];

            int count = 0;
            for (Object value : customers.values()) {
                customerNames[count++] = ((String) value).trim();
            }

            customerEdit = (AutoCompleteTextView) findViewById(R.id.customer_edit);

            customerAdapter = new ServantArrayAdapter( AddAppointmentActivity.this
                    , android.R.layout.simple_dropdown_item_1line
                    , customerNames
                    , customers);

            customerEdit.setAdapter(customerAdapter);
            // Removing a watcher that is not attached does nothing, so this pair also works on the
            // first pass.
            customerEdit.removeTextChangedListener(nameWatcher);
            customerEdit.addTextChangedListener(nameWatcher);
        }

        final Intent ORIGIN = getIntent();

        // Read on every pass, so every return to this screen reloads the appointment row.
        appointmentDbId = ORIGIN.getLongExtra("appointment_db_id", unknownId);

        final int[] DURATIONS = getApplicationContext().getResources().getIntArray(R.array.RESERV_DURATIONS);
        final String[] DURDESCRS = getApplicationContext().getResources().getStringArray(R.array.res_duration_array);

        String duDescr = "";

        if (appointmentDbId != unknownId) {
            loadAppointment(appointmentDbId);
        }
        else {
            if (duration < 5) {
                duration = config.getAsInteger(getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size));
            }
        }

        // The duration is matched against RESERV_DURATIONS, and the same index in
        // res_duration_array gives the label; a duration not in the array leaves the button blank.
        // If duration equals the third entry, the third description is shown.
        for (int count = 0; count < DURATIONS.length; count++) {
            if (duration == DURATIONS[count]) {
                duDescr = DURDESCRS[count];
            }
        }

        durationButton.setText(duDescr);

        // A mode still at -2 here was neither loaded nor chosen, so it becomes -1 and gets its
        // label.
        if (reminderMode == -2) {
            reminderMode = -1;
            ((Button) findViewById(R.id.rsv_rmdmins_btn)).setText(ReminderHelper.describeReminder(activity, reminderMode));
        }

        if (smsReminderMode == -2) {
            smsReminderMode = -1;
            ((Button) findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReminderHelper.describeReminder(activity, smsReminderMode));
        }

        // A customer just returned by CreateUserActivity takes priority over a caller's number;
        // exceptions from the lookup are ignored, and the field is reset so the name is pushed
        // only once.
        if (selectedUserId != unknownId) {
            try {
                customerEdit.setText((String) customers.get(selectedUserId));
            } catch (Exception excp) {
                // ignored
            }
            selectedUserId = unknownId;
        }
        else if (CallReceiver.getCurrentNumber().length() > 3) {
            HashMap myUsers = findUsersByTel(CallReceiver.getCurrentNumber().trim());
            if (myUsers != null) {
                 Iterator<HashMap.Entry<Long, String>> iterator = myUsers.entrySet().iterator();
                    if (iterator.hasNext()) {
                        HashMap.Entry<Long, String> user = iterator.next();
                        customerEdit.setText(user.getValue());
                        this.userId = user.getKey();
                    }
                }
         }

        // Servant list and default servant are reloaded on each pass.
        servants = ServantDao.getServants(getApplicationContext());

        defaultServantId = ServantDao.getDefaultServantId(getApplicationContext());

        String[] servantNames = new String[servants.size()];

        servants.values().toArray(servantNames);
        servantAdapter =
            new ArrayAdapter<>( this
                , android.R.layout.simple_spinner_item
                , servantNames );

       // Servant choice: a servant id from a reply (servantDbId) wins; when editing with a servant
       // already known from the customer, that servant is kept; in every other case the default
       // servant is used.
       if (appointmentDbId != unknownId && this.servantId != unknownId || servantDbId != unknownId) {
           if (servantDbId != unknownId) {
               this.servantId = servantDbId ;
           }
       }
       else if (servantDbId == unknownId) {
           this.servantId = defaultServantId;
       }
   }

    /**
     * Held as a field so onDestroy can dismiss it.
     */
    ProgressDialog progressDialog = null ;

    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    Handler handler = new Handler();

    Handler.Callback addMessageHandler = new AddAppointmentMessageHandler(this);

    Handler.Callback reminderMinsCallback = new ReminderMinsCallback(this);

    Handler.Callback smsReminderMinsCallback = new SmsReminderMinsCallback(this);

}
