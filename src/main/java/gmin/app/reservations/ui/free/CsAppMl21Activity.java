/*
 * Runs the main reservation screen, which shows one or more days as a grid of hour slots above a
 * strip of cached appointments that have no slot. The selected date and the number of visible days
 * live in fields. HourSlotLoader fills the grid from them, and reloadCache rebuilds the strip from
 * rows whose state is APPOINTMENT_STATE_IN_CACHE. Taps open dialogs, and the popup methods store
 * the tapped button in the static selectedView. The menu handlers then read it, change rows
 * through ReservationDao or SQLite, and reload the grid and strip. Results from other screens
 * arrive in onActivityResult, which onNewIntent and onCreate also reuse.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gmin.app.reservations.hr.free.rmd.ReminderService;
import gmin.app.reservations.hr.free.shape.ShapeButton;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lifecycle order matters here: onCreate builds dbHelper, configHelper and config, and only then
 * do onStart and the popup handlers query them. Every findViewById call expects the views of
 * R.layout.main, so no view lookup may run before setContentView in onCreate.
 */
public class CsAppMl21Activity extends Activity {

    /**
     * The button that the last popup was opened for. Being static, it is shared by every instance
     * of the activity. Each handler casts it to the type its own popup stored: AppointmentButton
     * for the item menus and ShapeButton for the hour menus. So a handler must only be reached
     * from the matching popup.
     */
    static View selectedView;
    /**
     * Initial hour and minute for the time picker built in onCreateDialog for id 2; as static ints
     * they start at 0.
     */
    static int pickerHour;
    static int pickerMinute;
    static ProgressDialog progressDialog = null;

    /**
     * Time text taken from the "to_time" extra of a search result; reset to empty before each
     * search result is applied.
     */
    String searchTime = "";

    /**
     * dbHelper serves every query and change made by this screen and is closed in onDestroy.
     * configHelper is only handed on to CalendarGridBuilder and HourSlotLoader.
     */
    DatabaseHelper dbHelper;
    ReservationDatabase configHelper;
    /**
     * Configuration parameters keyed by parameter name, as returned by
     * ReservationDatabase.loadConfig. Reads see the values from the last reload, which happens in
     * onCreate, onStart and setViewDays. A write to the config table is not visible here until one
     * of those runs.
     */
    ContentValues config = null;
    /**
     * The selected date; -1 means not yet chosen, and onCreate then sets today. The month is the
     * zero-based Calendar month, which is what the date picker receives and what is written to
     * appointment rows.
     */
    int selectedYear = -1;
    int selectedMonth = -1;
    int selectedDay = -1;
    float scale = 1f;
    /**
     * Number of days the grid shows. onCreate sets it to 1 for the moment, and onStart replaces it
     * with the stored value from loadViewDays. shiftDate steps by single days below 7 and by whole
     * blocks from 7 up.
     */
    int viewDays = -1;

    Activity activity = this;
    Intent startIntent = null;

    OrientationEventListener orientationListener = null;

    /**
     * Created on the UI thread in the field initialiser, so posts made by HourSlotLoader and the
     * ad task run back on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * The callbacks are built once per activity and given to the search-choice and options
     * dialogs, which report the user's choice back through them.
     */
    final Handler.Callback contextMenuCallback = new SearchChoiceMessageHandler(
            this);
    final Handler.Callback optionsMenuCallback = new MainOptionsMessageHandler(
            this);


    final Runnable footerRefreshTask = new ClearFooterRunnable(this);

    /**
     * Looks up one servant row by _id and returns its _id and constant-id columns. If no row
     * matches, the result is an empty ContentValues rather than null. A caller reading the
     * constant id from it then gets null.
     */
    private ContentValues loadServantValues(long servantDbId) {
        ContentValues servantValues = new ContentValues();
        String tblServant = getApplicationContext().getResources().getString(R.string.db_tbl_servant);
        String from_columns[] = {"_id", getApplicationContext().getResources().getString(R.string.tc_servant_const_id)};
        String where = "_id = ?";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereArgs[] = {"" + servantDbId};
        Cursor cursor = db.query(tblServant, from_columns, where, whereArgs,
                null, null, null, null);
        // moveToFirst is false when the query returns no rows, so nothing is copied and the empty
        // values are returned.
        if (cursor != null && cursor.moveToFirst()) {
            servantValues.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
            servantValues
                    .put(getApplicationContext().getResources().getString(
                            R.string.tc_servant_const_id), cursor
                            .getString(cursor
                                    .getColumnIndex(getApplicationContext()
                                            .getResources().getString(
                                                    R.string.tc_servant_const_id))));
        }
        if (cursor != null)
            cursor.close();
        return servantValues;
    }

    /**
     * Changes the number of visible days. It resizes the hour spacer, writes the new count to the
     * config row, and reloads config so later reads see it. The write is an UPDATE, so it only
     * changes an existing row; loadViewDays is where that row is first inserted when it is
     * missing.
     */
    void setViewDays(int newViewDays) {
        viewDays = newViewDays;
        // The spacer is resized before the database write, so the layout follows the new count
        // even if the UPDATE matches no row.
        CalendarGridBuilder.resizeHourSpacer(activity, viewDays);
        String tblConfig = getResources().getString(R.string.db_tbl_config);
        ContentValues cfg = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        cfg.clear();
        cfg.put(getResources().getString(R.string.tc_cfg_param_name),
                getResources().getString(R.string.app_cfg_param_view_days));
        cfg.put(getResources().getString(R.string.tc_cfg_param_value), ""
                + viewDays);
        String where = getResources().getString(R.string.tc_cfg_param_name) + " = ?";
        String whereArgs[] = new String[]{getResources().getString(
                R.string.app_cfg_param_view_days)};
        db.update(tblConfig, cfg, where, whereArgs);
        // Reloading replaces the whole config snapshot, not only the view-days entry.
        config = ReservationDatabase.loadConfig(getApplicationContext());
    }

    /**
     * Deletes every appointment that starts exactly at the given year, month, day, hour and
     * minute, whatever its servant or state. So all bookings starting in one slot go at once. The
     * result is always true, and the number of deleted rows is not checked.
     */
    private boolean deleteAppointmentsAt(int pickedY, int pickedM, int pickedD,
                                         int dayHour, int dayMinute) {
        // The delete is bracketed by the same ReminderService pair as in deleteAppointment: "RM"
        // before the row change and "ST" after it. Keep both dispatches around any change to
        // appointment rows added here.
        ReminderService.dispatchAction(getApplicationContext(),
                "RM", "");
        String whereFields[] = {
                getApplicationContext().getResources().getString(
                        R.string.tc_appointment_year),
                getApplicationContext().getResources().getString(
                        R.string.tc_appointment_month),
                getApplicationContext().getResources().getString(
                        R.string.tc_appointment_day),
                getApplicationContext().getResources().getString(
                        R.string.tc_appointment_hour),
                getApplicationContext().getResources().getString(
                        R.string.tc_appointment_minute), };
        // Arguments are passed as strings in the order of the where clause below: year, month,
        // day, hour, minute. Reordering one side without the other would match the wrong slot.
        String whereArgs[] = {"" + pickedY, "" + pickedM, "" + pickedD,
                "" + dayHour, "" + dayMinute,};
        String tblAppointment = getApplicationContext().getResources()
                .getString(R.string.db_tbl_appointment);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(tblAppointment, "appointment_year"
                + " == ? AND appointment_month" + " == ? AND appointment_day"
                + " == ? AND appointment_hour" + " == ? AND appointment_minute"
                + " == ?", whereArgs);
        ReminderService.dispatchAction(getApplicationContext(),
                "ST", "");
        return true;
    }

    /**
     * Rebuilds the cache strip from scratch. It clears cache_layout, queries every appointment in
     * the cached state, and adds one AppointmentButton per row whose user can still be loaded.
     * Rows whose user lookup returns null stay in the table but get no button. The method always
     * returns true.
     */
    private boolean reloadCache(Activity viewDay) {
        LinearLayout cache = (LinearLayout) viewDay
                .findViewById(R.id.cache_layout);
        // Views must be cleared first, because this method runs after every move or copy; without
        // it the same appointment would appear in the strip again on each rebuild.
        cache.removeAllViews();
        String tblAppointment = viewDay.getString(R.string.db_tbl_appointment);
        String columns[] = {"_id",
                viewDay.getString(R.string.tc_appointment_duration),
                viewDay.getString(R.string.tc_appointment_servant_id),
                viewDay.getString(R.string.tc_appointment_user_id),
                viewDay.getString(R.string.tc_appointment_state),
                viewDay.getString(R.string.tc_appointment_title)
        };
        String where = "appointment_state = ?";
        // The cached-state constant is an integer resource, turned into text so that it can be
        // bound as a selection argument.
        String whereArgs[] = {""
                + viewDay.getResources().getInteger(
                R.integer.APPOINTMENT_STATE_IN_CACHE)};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor itsCursor = db.query(tblAppointment, columns, where, whereArgs,
                null, null, null, null);
        if (itsCursor != null && itsCursor.moveToFirst()) {
            do {
                int apptId = itsCursor.getInt(itsCursor.getColumnIndex("_id"));
                int duration = itsCursor.getInt(itsCursor
                        .getColumnIndex(getApplicationContext().getResources()
                                .getString(R.string.tc_appointment_duration)));
                long userDbId = itsCursor
                        .getLong(itsCursor.getColumnIndex(getApplicationContext()
                                .getResources().getString(
                                        R.string.tc_appointment_user_id)));
                long servantDbId = itsCursor
                        .getLong(itsCursor
                                .getColumnIndex(getApplicationContext()
                                        .getResources()
                                        .getString(
                                                R.string.tc_appointment_servant_id)));
                ContentValues uVals = ReservationDao
                        .getUserValues(userDbId, viewDay, dbHelper);
                // A missing user row skips the appointment silently rather than showing a button
                // without a name.
                if (uVals != null) {
                    AppointmentButton btn = new AppointmentButton(
                            getApplicationContext(), apptId, servantDbId);
                    btn.setDuration(duration);
                    btn.setBackgroundResource(R.drawable.day_list_item_selector);
                    btn.setPadding(viewDay.getResources().getDimensionPixelSize(
                            R.dimen.calView_hour_btn_paddingLeft), 1, viewDay
                            .getResources().getDimensionPixelSize(
                                    R.dimen.calView_hour_btn_paddingLeft), 1);
                    btn.setTextAppearance(CsAppMl21Activity.this,
                            R.style.appointment_item_ok_style);

                    String label = null;
                    // Buttons are tagged by cursor position, for example cacheApptBtn0 and
                    // cacheApptBtn1. A skipped row leaves a gap in these numbers.
                    btn.setContentDescription("cacheApptBtn"
                            + itsCursor.getPosition());
                    btn.setMaxLines(1);
                    // truncate long text with ellipsis
                    btn.setSingleLine();
                    btn.setEllipsize(TextUtils.TruncateAt.END);
                    // The click listener receives the whole strip. hourPopupClickListener later
                    // treats the strip child whose text colour is Color.YELLOW as the chosen cache
                    // item.
                    btn.setOnClickListener(new SelectTextColorClickListener(
                            CsAppMl21Activity.this, cache));
                    btn.setOnLongClickListener(new AppointmentCacheLongClickListener(
                            CsAppMl21Activity.this));
                    int labelUseAs = config
                            .getAsInteger(getResources().getString(
                                    R.string.app_cfg_param_use_as_label));
                    // The title option uses the appointment title, and an empty title falls back
                    // to "surname name". For example, an empty title with surname "Surname" and
                    // name "Name" gives "Surname Name"; with an empty surname it gives just
                    // "Name".
                    if (labelUseAs == getResources().getInteger(
                            R.integer.OPT_LABEL_USE_TITLE)) {
                        label = itsCursor.getString(itsCursor
                                .getColumnIndex(getResources().getString(
                                        R.string.tc_appointment_title)));
                        if (label.length() == 0) {
                            if (uVals.getAsString(
                                    getResources()
                                            .getString(R.string.tc_user_surname))
                                    .length() > 0) {
                                label = uVals.getAsString(
                                        getResources().getString(
                                                R.string.tc_user_surname))
                                        + " ";
                            }
                            label += uVals.getAsString(getResources().getString(
                                    R.string.tc_user_name));
                        }
                    } else if (labelUseAs == getResources().getInteger(
                            R.integer.OPT_LABEL_USE_NAME)) {
                        label = "";
                        if (uVals.getAsString(
                                getResources().getString(
                                        R.string.tc_user_surname)).length() > 0) {
                            label = uVals.getAsString(
                                    getResources().getString(
                                            R.string.tc_user_surname))
                                    + " ";
                        }
                        label += uVals.getAsString(getResources().getString(
                                R.string.tc_user_name));
                    } else {
                        // Any other option value labels the button with the servant's surname
                        // followed directly by the name, with no separator between them.
                        ContentValues servantValues = ServantDao
                                .getServantValues(getApplicationContext(), servantDbId);
                        label = servantValues.getAsString(
                                getResources().getString(
                                        R.string.tc_servant_surname))
                                + servantValues.getAsString(
                                getResources().getString(
                                        R.string.tc_servant_name));
                    }
                    if (label == null)
                        label = "";
                    // Long labels are cut to fit one line. A 25-character label becomes its first
                    // 18 characters plus "..", which is 20 characters. A label of exactly 20
                    // characters is kept whole.
                    if (label.length() > 20) {
                        label = label.substring(0, 18) + "..";
                    }
                    btn.setText(label);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParam.leftMargin = 4;
                    cache.addView(btn, lParam);
                }

            } while (itsCursor.moveToNext());
        }
        if (itsCursor != null)
            itsCursor.close();
        return true;
    }

    /**
     * Deletes one appointment row by _id, bracketed by the same two ReminderService dispatches as
     * deleteAppointmentsAt. The database handle comes from the shared dbHelper, so setting its
     * version, locale and locking affects that connection and not just this delete.
     */
    void deleteAppointment(long apptDbId) {
        ReminderService.dispatchAction(getApplicationContext(),
                "RM", "");
        String tblAppointment = getApplicationContext().getResources()
                .getString(R.string.db_tbl_appointment);
        SQLiteDatabase dbc = dbHelper.getWritableDatabase();
        dbc.setVersion(1);
        dbc.setLocale(Locale.getDefault());
        dbc.setLockingEnabled(true);

        String where = "_id = ?";
        String whereArgs[] = {"" + apptDbId};

        dbc.delete(tblAppointment, where, whereArgs);

        ReminderService.dispatchAction(getApplicationContext(),
                "ST", "");
    }


    /**
     * Maps the keep-days setting to a day count: DAY 1, WEEK 7, MONTH 31, YEAR 365, ALWAYS -1, and
     * any other text 0. onDestroy passes the result to ReservationDao.deleteOldAppointments, which
     * decides what those counts mean.
     */
    private int getKeepDays() {
        int keepDays = 0;
        String days = config.getAsString(getApplicationContext().getResources()
                .getString(R.string.app_cfg_param_keep_days));
        if (days.equals("DAY"))
            keepDays = 1;
        else if (days.equals("WEEK"))
            keepDays = 7;
        else if (days.equals("MONTH"))
            keepDays = 31;
        else if (days.equals("YEAR"))
            keepDays = 365;
        else if (days.equals("ALWAYS"))
            keepDays = -1;
        return keepDays;
    }

    /**
     * Finds the phone number in two lookups: first the user id stored on the appointment, then
     * that user's telephone column. It returns null when the user row is not found.
     */
    private String getUserPhone(long apptDbId) {
        String phoneNo = null;
        String tblAppointment = getApplicationContext().getResources().getString(
                R.string.db_tbl_appointment);
        String tblUser = getApplicationContext().getResources().getString(
                R.string.db_tbl_user);
        String where = "_id = ?";
        String whereArgs[] = {"" + apptDbId};
        SQLiteDatabase dbc = dbHelper.getReadableDatabase();
        String apptColumns[] = new String[]{getApplicationContext().getResources().getString(
                R.string.tc_appointment_user_id)};
        Cursor itsCursor = dbc.query(tblAppointment, apptColumns, where,
                whereArgs, null, null, null, null);
        Long uid = null;
        if (itsCursor != null && itsCursor.moveToFirst()) {
            uid = itsCursor.getLong(itsCursor
                    .getColumnIndex(getApplicationContext().getResources()
                            .getString(R.string.tc_appointment_user_id)));
        }
        if (itsCursor != null)
            itsCursor.close();
        // The same one-element argument array is reused, because both queries use the where clause
        // "_id = ?".
        whereArgs[0] = ""
                + ((uid == null) ? null : uid);
        String userColumns[] = new String[]{getApplicationContext().getResources().getString(
                R.string.tc_user_tel_no)};
        Cursor userCur = dbc.query(tblUser, userColumns, where, whereArgs,
                null, null, null, null);
        if (userCur != null && userCur.moveToFirst()) {
            phoneNo = userCur
                    .getString(userCur.getColumnIndex(getApplicationContext()
                            .getResources().getString(R.string.tc_user_tel_no)));
        }
        if (userCur != null)
            userCur.close();
        return phoneNo;
    }


    /**
     * Writes the selected date onto the date button. A one-day view shows the abbreviated weekday,
     * the day of the month, the abbreviated month and the year. Longer views show the month and
     * year of the first day, followed by " / " and the month and year reached after viewDays days
     * when that is a different month.
     */
    private void updateDateButton() {
        Button dateBtn = (Button) findViewById(R.id.date_buttonH);
        Calendar myCal = Calendar.getInstance();
        myCal.set(Calendar.YEAR, selectedYear);
        myCal.set(Calendar.MONTH, selectedMonth);
        myCal.set(Calendar.DAY_OF_MONTH, selectedDay);
        myCal.set(Calendar.HOUR_OF_DAY, 1);
        String text;
        if (CalendarGridBuilder.getViewDayCount(activity, configHelper) == 1) {
            text = String.format(Locale.getDefault(), "%ta %te %tb %tY", myCal, myCal, myCal,
                    myCal);
        } else {
            text = String.format(Locale.getDefault(), "%tb %tY", myCal, myCal);
            // The end month is taken from the start plus the full day count. For example, starting
            // on day 24 of a 30-day month with 7 days lands on day 1 of the next month, so that
            // month is added after " / ".
            myCal.add(Calendar.DATE, CalendarGridBuilder.getViewDayCount(activity,
                    configHelper));
            if (myCal.get(Calendar.MONTH) != selectedMonth) {
                text += " / " + String.format(Locale.getDefault(), "%tb %tY", myCal, myCal);
            }
        }
        dateBtn.setText(text);
    }

    /**
     * Returns the stored view-day count, or 7 when the parameter is missing. In that case it
     * inserts the config row with value 7, so that a later setViewDays UPDATE has a row to change.
     * config itself is not reloaded here, so it still lacks the key until the next loadConfig.
     */
    private int loadViewDays() {
        boolean exists = config.containsKey(getResources().getString(
                R.string.app_cfg_param_view_days));
        int viewDays = 7;
        if (exists) {
            viewDays = config
                    .getAsInteger(getResources().getString(
                            R.string.app_cfg_param_view_days));
        } else {
            String tblConfig = getResources().getString(R.string.db_tbl_config);
            ContentValues cfg = new ContentValues();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cfg.clear();
            cfg.put(getResources().getString(R.string.tc_cfg_param_name),
                    getResources().getString(R.string.app_cfg_param_view_days));
            cfg.put(getResources().getString(R.string.tc_cfg_param_value), ""
                    + viewDays);
            // insertOrThrow raises SQLException when the insert fails, which propagates out of
            // onStart.
            db.insertOrThrow(tblConfig, null, cfg);
        }
        return viewDays;
    }

    /**
     * Shows the footer at a quarter of the screen height in pixels; for example, a 1920-pixel-high
     * display gives a 480-pixel footer. The layout params are written back before the footer is
     * made visible, so it appears at the new height.
     */
    final void showFooter() {
        ViewGroup.LayoutParams layoutParams = ((LinearLayout) findViewById(R.id.listview_footerA))
                .getLayoutParams();
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 4;
        ((LinearLayout) findViewById(R.id.listview_footerA))
                .setLayoutParams(layoutParams);
        ((LinearLayout) findViewById(R.id.listview_footerA)).invalidate();
        ((LinearLayout) findViewById(R.id.listview_footerA))
                .setVisibility(View.VISIBLE);
    }

    /**
     * Fills and shows the footer for one appointment button. It shows the user's name and phone,
     * both notes, the servant's drawable, the start time and the duration. Nothing is shown when
     * either the appointment or its user cannot be loaded. fromCache shows "--:--" in place of the
     * time, because cached items have no slot.
     */
    public void showAppointmentFooter(View btn,boolean fromCache) {
        AppointmentButton apnt = (AppointmentButton) btn;
        long apptId = apnt.getAppointmentId();
        ContentValues appointmentVals = AppointmentDao.getValuesById(apptId, activity, dbHelper);
        if (appointmentVals != null) {
            long uid = appointmentVals.getAsLong(activity
                    .getString(R.string.tc_appointment_user_id));
            ContentValues uVals = ReservationDao.getUserValues(uid, activity, dbHelper);
            if (uVals != null) {
                String runTime = "";
                int dur = appointmentVals.getAsInteger(activity
                        .getString(R.string.tc_appointment_duration));
                // Duration is split into hours and minutes using unit strings from resources. For
                // example, 90 gives "1", the hours unit, a line break, then "30" and the minutes
                // unit. 60 gives only the hours part, 45 only the minutes part, and 0 gives an
                // empty text.
                if (dur >= 60) {
                    runTime += "" + (dur / 60) + " "
                            + activity.getString(R.string.text_unit_hours);
                }
                if (dur % 60 > 0) {
                    if (dur > 60) {
                        runTime += "\n";
                    }
                    runTime += (dur % 60)
                            + " "
                            + activity.getString(R.string.text_unit_minutes);
                }
                ((TextView) findViewById(R.id.fotter_cu_name))
                        .setText(uVals
                                .getAsString(activity.getString(R.string.tc_user_surname))
                                + " "
                                + uVals.getAsString(activity.getString(R.string.tc_user_name))
                                + " / "
                                + uVals.getAsString(activity
                                .getString(R.string.tc_user_tel_no)));
                ((TextView) findViewById(R.id.fotter_text))
                        .setText(appointmentVals.getAsString(activity
                                .getString(R.string.tc_appointment_note)));
                ((TextView) findViewById(R.id.fotter_text2))
                        .setText(appointmentVals.getAsString(activity
                                .getString(R.string.tc_rsv_progress_note)));
                // The servant comes from the id held by the button, not from the appointment row
                // loaded above.
                ContentValues servantValues = loadServantValues(apnt
                        .getServantId());
                int apptRId = ServantDao.getServantDrawable(activity,
                        servantValues.getAsInteger(getApplicationContext()
                                .getResources().getString(
                                        R.string.tc_servant_const_id)));
                ((LinearLayout) findViewById(R.id.fotter_btn))
                        .setBackgroundResource(apptRId);
                if (!fromCache) {
                    ((TextView) findViewById(R.id.fotter_hour_tv))
                            .setText(TimeFormatter.formatTime(
                                    getApplicationContext(), apnt.getHour(),
                                    apnt.getMinute()));
                } else {
                    ((TextView) findViewById(R.id.fotter_hour_tv))
                            .setText("--:--");
                }
                ((TextView) findViewById(R.id.fotter_dur_tv)).setText(runTime);
                showFooter();
            }
        }
    }

    /**
     * Opens a date picker on the current selection. The chosen date is handled by dateSetListener.
     */
    public boolean showDatePicker(View btn) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(btn
                .getContext(), dateSetListener, selectedYear, selectedMonth,
                selectedDay);
        datePickerDialog.show();
        return true;
    }

    /**
     * Handles choices from the appointment item menus, using the static selectedView as the target
     * appointment. The day comes from CalendarGridBuilder.getSelectedDay. It returns false only
     * when a move from the cache hits an occupied slot; every other path returns true.
     */
    public boolean appointmentMenuPopupListener(View btn) {
        int year, month, day;
        Calendar dayCal = CalendarGridBuilder.getSelectedDay(activity);
        year = dayCal.get(Calendar.YEAR);
        month = dayCal.get(Calendar.MONTH);
        day = dayCal.get(Calendar.DATE);
        switch (btn.getId()) {
            case R.id.cache_item_menu_edit:
            case R.id.hour_item_menu_edit:
                // Editing passes the row id as a Long extra. The result comes back in
                // onActivityResult under the same request code, where a successful edit reloads
                // both grid and cache.
                Intent intent = new Intent(this, AddAppointmentActivity.class);
                intent.putExtra("appointment_db_id",
                        new Long(((AppointmentButton) selectedView).getAppointmentId()));
                startActivityForResult(intent, getResources().getInteger(
                        R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
                break;
            case R.id.cache_item_menu_delete:
                if (selectedView instanceof AppointmentButton) {
                    // Deleting a cached item asks for confirmation first. The date button serves
                    // as the dialog's anchor view, and cacheDeleteCallback receives the answer.
                    ConfirmDialogHelper.showConfirmDialog(
                            ((Button) findViewById(R.id.date_buttonH)), "?",
                            cacheDeleteCallback);
                }
                break;
            case R.id.cache_item_menu_send_sms:
            case R.id.hour_item_menu_send_sms:
                AppointmentButton apnt = (AppointmentButton) selectedView;
                String phoneNo = getUserPhone(apnt.getAppointmentId());
                // A missing number, or one with fewer than four non-blank characters, is treated
                // as absent and nothing is sent.
                if (phoneNo != null && phoneNo.trim().length() >= 4) {
                    String timeStr = "";
                    String minStr;
                    minStr = "" + ((apnt.getMinute() < 10) ? "0" : "")
                            + apnt.getMinute();
                    timeStr += minStr;
                    // The text starts with the resource prolog. Only items from the hour grid add
                    // a formatted date and time, because cached items have no slot. The signature
                    // from config is passed to sendSms separately rather than added to the text.
                    String smsText = getApplicationContext().getResources()
                            .getString(R.string.text_appointment_sms_prolog);
                    if (btn.getId() == R.id.hour_item_menu_send_sms) {
                        // Seconds are zeroed, and the hour and minute come from the button, so the
                        // formatted text shows the appointment's start on the selected day.
                        dayCal.set(Calendar.SECOND, 0);
                        dayCal.set(Calendar.HOUR_OF_DAY, apnt.getHour());
                        dayCal.set(Calendar.MINUTE, apnt.getMinute());
                        smsText += " "
                                + TimeFormatter.formatDate(
                                getApplicationContext(), dayCal);
                    }
                    smsText += "\n ... ";

                    CallReceiver.sendSms(
                            this,
                            phoneNo,
                            smsText,
                            config.getAsString(getApplicationContext()
                                    .getResources().getString(
                                            R.string.app_cfg_param_sms_sign)));
                }
                break;
            case R.id.cache_item_menu_send_email:
            case R.id.hour_item_menu_send_email:
                apnt = (AppointmentButton) selectedView;
                ContentValues apptValues = AppointmentDao.getValuesById(apnt.getAppointmentId(), 
                		activity, dbHelper);
                if (apptValues!=null) {
                    ContentValues userValues = ReservationDao.getUserValues(
                    		apptValues.getAsLong(activity.getString(R.string.tc_appointment_user_id)), 
                    		activity, dbHelper);
                    if (userValues!=null){
                        // An address shorter than four characters after trimming counts as absent,
                        // and nothing is sent.
                        String toEmail = userValues.getAsString(activity.getString(R.string.tc_user_email)).trim();
                        if (toEmail.length()>=4){
                            // Unlike the SMS branch, which uses the config field, the signature
                            // here comes from a fresh configuration load.
                            ContentValues settings = ReservationDatabase.loadConfig(getApplicationContext());
                            String smsText = getApplicationContext().getResources().getString(
                                    R.string.text_appointment_sms_prolog);
                            if (btn.getId() == R.id.hour_item_menu_send_email) {
                                dayCal.set(Calendar.SECOND, 0);
                                dayCal.set(Calendar.HOUR_OF_DAY, apnt.getHour());
                                dayCal.set(Calendar.MINUTE, apnt.getMinute());
                                smsText += " "
                                        + TimeFormatter.formatDate(
                                        getApplicationContext(), dayCal);
                            }
                            smsText += " ... \n\n" + settings.getAsString(
                                    getApplicationContext().getResources().getString(
                                    R.string.app_cfg_param_sms_sign));
                            // ACTION_SEND with type message/rfc822 through a chooser lets the user
                            // pick which mail app sends it.
                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
                            email.putExtra(Intent.EXTRA_SUBJECT, " ... ? ");
                            email.putExtra(Intent.EXTRA_TEXT, smsText);
                            email.setType("message/rfc822");
                            startActivity(Intent.createChooser(email, getResources().getString(
                                    R.string.text_email)));                  
                        }
                    }
                }
                break;
            case R.id.cache_item_menu_call:
            case R.id.hour_item_menu_call:
                apnt = ((AppointmentButton) selectedView);
                phoneNo = getUserPhone(apnt.getAppointmentId());
                if (phoneNo != null && phoneNo.trim().length() >= 4) {
                    CallReceiver.dialNumber(this, phoneNo);
                }
                break;
            // Moving to the cache sets the state to cached. The five -1 values stand where the
            // other updateAppointment calls pass year, month, day, hour and minute. The button is
            // removed from its grid parent at once, then the strip is rebuilt and the grid
            // reloaded from the database.
            case R.id.hour_item_menu_move2cache:
                apnt = (AppointmentButton) selectedView;
                RelativeLayout parent = (RelativeLayout) selectedView.getParent();
                if (selectedView instanceof Button) {
                    AppointmentButton btnItem = (AppointmentButton) selectedView;
                    ReservationDao.updateAppointment(getApplicationContext(),
                            dbHelper,
                            btnItem.getAppointmentId(),
                            getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),
                            -1,
                            -1,
                            -1,
                            -1,
                            -1);
                    parent.removeView(btnItem);
                    reloadCache(activity);
                    HourSlotLoader.loadHours(activity, dbHelper,
                            configHelper, handler, selectedYear,
                            selectedMonth, selectedDay, viewDays);


                }
                break;
            // Copying to the cache loads the full row, replaces only its state with cached, and
            // inserts it as a new row. The original stays in its slot, so only the strip needs
            // rebuilding.
            case R.id.hour_item_menu_copy2cache:
                if (selectedView instanceof AppointmentButton) {
                    apnt = (AppointmentButton) selectedView;
                    ContentValues from_cvValues = ReservationDao
                            .loadAppointmentValues(getApplicationContext(),
                                    dbHelper, apnt.getAppointmentId());
                    from_cvValues.remove(getApplicationContext().getResources().getString(
                            R.string.tc_appointment_state));
                    from_cvValues
                            .put(getApplicationContext().getResources().getString(
                                    R.string.tc_appointment_state),
                                    getApplicationContext().getResources().getInteger(
                                            R.integer.APPOINTMENT_STATE_IN_CACHE));
                    ReservationDao.insertAppointment(getApplicationContext(),
                            dbHelper, from_cvValues);
                    reloadCache(activity);
                }
                break;
            case R.id.hour_item_menu_delete:
                if (selectedView instanceof AppointmentButton) {
                    ConfirmDialogHelper
                            .showConfirmDialog(
                                    ((Button) findViewById(R.id.date_buttonH)),
                                    "?", hourDeleteCallback);
                }
                break;
            // Both choices need the slot marked by selectHour. gridX is used as the hour and gridY
            // as the minute. A move first runs unusedAppointmentCheck and returns false without
            // changes when it reports the slot in use. A copy inserts a new row at the slot
            // without that check.
            case R.id.cache_item_menu_move2hr:
            case R.id.cache_item_menu_copy2hr:
                apnt = (AppointmentButton) selectedView;
                LinearLayout cache = (LinearLayout) findViewById(R.id.cache_layout);
                LinearLayout hours = (LinearLayout) findViewById(R.id.hours);
                ShapeButton btnSelected = null;
                boolean freeSel = false;
                for (int ix = 0; ix < hours.getChildCount(); ix++) {
                    if (hours.getChildAt(0) instanceof ShapeButton) {
                        btnSelected = (ShapeButton) hours.getChildAt(ix);
                        if (btnSelected.selected) {
                            freeSel = true;
                            break;
                        }
                    }
                }
                if (freeSel) {
                    if (btn.getId() == R.id.cache_item_menu_move2hr) {
                        boolean inUse = ReservationDao
                                .unusedAppointmentCheck(
                                        getApplicationContext(),
                                        dbHelper,
                                        year,
                                        month,
                                        day,
                                        btnSelected.gridX,
                                        btnSelected.gridY, // start minute
                                        apnt.getDuration(),
                                        apnt.getServantId(),
                                        apnt.getAppointmentId(),
                                        config);
                        if (inUse) {
                            return false;
                        }
                        ReservationDao.updateAppointment(getApplicationContext(),
                                dbHelper,
                                apnt.getAppointmentId(),
                                getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                                year,
                                month,
                                day,
                                btnSelected.gridX,
                                btnSelected.gridY);
                        // After a move, the moved button is removed from the strip directly
                        // instead of rebuilding the whole strip.
                        cache.removeView(apnt);

                    } else {
                        // For a copy, the date, time and state keys are removed and then put again
                        // with the target slot and the OK state, so the new row keeps every other
                        // field of the cached one.
                        ContentValues trgt_apnt_CvValues = ReservationDao
                                .loadAppointmentValues(getApplicationContext(),
                                        dbHelper, apnt.getAppointmentId());
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_year));
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_month));
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_day));
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_hour));
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_minute));
                        trgt_apnt_CvValues
                                .remove(getApplicationContext()
                                        .getResources()
                                        .getString(R.string.tc_appointment_state));

                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(
                                                        R.string.tc_appointment_year),
                                        year);
                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(
                                                        R.string.tc_appointment_month),
                                        month);
                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(R.string.tc_appointment_day),
                                        day);
                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(R.string.tc_appointment_hour),
                                        btnSelected.gridX);
                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(
                                                        R.string.tc_appointment_minute),
                                        btnSelected.gridY);
                        trgt_apnt_CvValues
                                .put(getApplicationContext()
                                                .getResources()
                                                .getString(
                                                        R.string.tc_appointment_state),
                                        getApplicationContext().getResources().getInteger(
                                                R.integer.APPOINTMENT_STATE_OK));
                        ReservationDao
                                .insertAppointment(getApplicationContext(),
                                        dbHelper, trgt_apnt_CvValues);
                    }

                    HourSlotLoader.loadHours(activity, dbHelper,
                            configHelper, handler, selectedYear,
                            selectedMonth, selectedDay, viewDays);
                } else {
                    // When no hour slot is marked, a short centred toast is shown and nothing
                    // changes.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(
                                    R.string.alert_none_hour_selected),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Resets the footer texts to placeholders and hides the footer with GONE, so it takes no
     * space. Hour selection, date shifts and search results all call it so that an old
     * appointment's details do not stay on screen.
     */
    void hideFooter() {
        ((TextView) findViewById(R.id.fotter_cu_name)).setText(" ... ");
        ((TextView) findViewById(R.id.fotter_text)).setText("  ...  ");
        ((TextView) findViewById(R.id.fotter_text2)).setText("  ...  ");
        ((TextView) findViewById(R.id.fotter_hour_tv)).setText(" --:-- ");
        ((LinearLayout) findViewById(R.id.listview_footerA))
                .setVisibility(View.GONE);
    }

    /**
     * Keeps at most one hour slot marked. It clears the mark flag, drawable and style on the
     * grid's buttons, then marks the tapped one. The cache-to-hour move and showFreePlacePopup
     * find the slot through this flag. Always returns true.
     */
    public boolean selectHour(View button) {
        LinearLayout grid = (LinearLayout) findViewById(R.id.hours);
        for (int ix = 0; ix < grid.getChildCount(); ix++) {
            if (grid.getChildAt(0) instanceof Button) {
                ShapeButton child = (ShapeButton) grid.getChildAt(ix);
                child.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                child.setBackgroundResource(R.drawable.day_hour_selector);
                child.setTextAppearance(CsAppMl21Activity.this,
                        R.style.day_list_hour);

                child.selected = false;
                child.invalidate();
            }
        }
        ShapeButton hourBtn = (ShapeButton) button;
        hourBtn.setBackgroundResource(R.drawable.day_selected_hour_selector);
        hourBtn.setTextAppearance(CsAppMl21Activity.this,
                R.style.day_list_selected_hour);

        hourBtn.selected = true;
        hourBtn.invalidate();
        hideFooter();
        return true;
    }

    /**
     * Moves the selection with the arrow buttons: backward for date_arr_left and forward for any
     * other id. The title is reset and the footer hidden before the new date is checked. So even a
     * rejected shift clears the footer.
     */
    public boolean shiftDate(View btn) {
        boolean result = true;
        setTitle(getApplicationContext().getResources().getString(
                R.string.app_name));
        hideFooter();
        int adj = 1;
        if (btn.getId() == R.id.date_arr_left) {
            adj = -1;
        }
        Calendar myCal = Calendar.getInstance();
        myCal.set(Calendar.YEAR, selectedYear);
        myCal.set(Calendar.MONTH, selectedMonth);
        myCal.set(Calendar.DAY_OF_MONTH, selectedDay);
        String dayStr = "";
        String showArr = config
                .getAsString(getApplicationContext().getResources().getString(
                        R.string.app_cfg_param_show_days));
        // Weekdays are coded 1 for Monday up to 7 for Sunday and looked up in the show-days text.
        // For example, with "12345" a forward step from Friday tries Saturday and Sunday, then
        // stops on Monday after 3 steps. If no digit matches, the loop gives up after 9 steps and
        // keeps the day it reached.
        if (viewDays < 7) {
            // step day by day until a day enabled in the show-days setting is reached
            boolean dayOk = false;
            int tries = 0;
            while (!dayOk) {
                myCal.add(Calendar.DATE, adj);
                switch (myCal.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        dayStr = "7";
                        break;
                    case Calendar.MONDAY:
                        dayStr = "1";
                        break;
                    case Calendar.TUESDAY:
                        dayStr = "2";
                        break;
                    case Calendar.WEDNESDAY:
                        dayStr = "3";
                        break;
                    case Calendar.THURSDAY:
                        dayStr = "4";
                        break;
                    case Calendar.FRIDAY:
                        dayStr = "5";
                        break;
                    case Calendar.SATURDAY:
                        dayStr = "6";
                        break;
                    default:
                        break;
                }
                dayOk = showArr.contains(dayStr);
                tries++;
                if (tries > 8)
                    break;
            }
        } else {
            // Views of 7 or more days jump by the whole block; for example, a 7-day view moves
            // back 7 days with the left arrow.
            myCal.add(Calendar.DATE, adj * viewDays);
        }
        // A target year before 1971 or after 2100 returns false. Only the local calendar has
        // changed, so the selection and the grid stay as they were.
        if (myCal.get(Calendar.YEAR) < 1971 || myCal.get(Calendar.YEAR) > 2100) {
            return false;
        }
        selectedYear = myCal.get(Calendar.YEAR);
        selectedMonth = myCal.get(Calendar.MONTH);
        selectedDay = myCal.get(Calendar.DAY_OF_MONTH);

        switch (myCal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Sun);
                break;
            case Calendar.MONDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Mon);
                break;
            case Calendar.TUESDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Tue);
                break;
            case Calendar.WEDNESDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Wed);
                break;
            case Calendar.THURSDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Thu);
                break;
            case Calendar.FRIDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Fri);
                break;
            case Calendar.SATURDAY:
                dayStr = getApplicationContext().getResources().getString(
                        R.string.text_weekday_Sat);
                break;
            default:
                break;
        }

        // The date button text and the grid are both updated from the new selection fields, so
        // they must be assigned before these calls.
        updateDateButton();

        HourSlotLoader.loadHours(activity, dbHelper, configHelper, handler,
                selectedYear, selectedMonth, selectedDay, viewDays);
        return result;
    }

    /**
     * Handles choices from the free-slot dialogs. It takes the slot from the static selectedView,
     * which must be the ShapeButton set by showHourPopup or showFreePlacePopup, and the day from
     * CalendarGridBuilder.getSelectedDay. Always returns true.
     */
    public boolean hourPopupClickListener(View view) {
        int year, month, day;
        Calendar dayCal = CalendarGridBuilder.getSelectedDay(activity);
        year = dayCal.get(Calendar.YEAR);
        month = dayCal.get(Calendar.MONTH);
        day = dayCal.get(Calendar.DATE);
        ShapeButton hour = (ShapeButton) selectedView;
        switch (view.getId()) {
            case R.id.hour_menu_add:
                // The new appointment screen gets the date plus gridX as hour and gridY as minute.
                // A successful save reloads grid and cache in onActivityResult.
                Intent intent = new Intent(this, AddAppointmentActivity.class);
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("hour", hour.gridX);
                intent.putExtra("minute", hour.gridY);
                startActivityForResult(intent, getResources().getInteger(
                        R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
                break;
            case R.id.hour_item_menu_copy_from_cache:
            case R.id.hour_menu_copyFromCache:
            case R.id.hour_menu_put_from_cache:
                LinearLayout srcLayout = (LinearLayout) findViewById(R.id.cache_layout);
                // The cache item to place is the one with yellow text, or else the first one. For
                // example, with three items and the second yellow, ix is 1; with none yellow, ix
                // is 0. An empty strip does nothing.
                if (srcLayout.getChildCount() != 0) {
                    // the selected cache item is shown with yellow text; fall back to the first one
                    int ix = 0;
                    boolean isSelected = false;
                    for (ix = 0; ix < srcLayout.getChildCount(); ix++) {
                        AppointmentButton clChild = (AppointmentButton) srcLayout
                                .getChildAt(ix);
                        if (clChild.getTextColors().getDefaultColor() == Color.YELLOW) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (!isSelected) {
                        ix = 0;
                    }
                    AppointmentButton cacheBtn = (AppointmentButton) srcLayout
                            .getChildAt(ix);

                    // The action runs only when unusedAppointmentCheck reports the slot free. An
                    // occupied slot ends the action silently, without a message.
                    if (!ReservationDao.unusedAppointmentCheck(
                            getApplicationContext(),
                            dbHelper,
                            year,
                            month,
                            day,
                            hour.gridX,
                            hour.gridY, // start minute
                            cacheBtn.getDuration(),
                            cacheBtn.getServantId(),
                            cacheBtn.getAppointmentId(),
                            config)) {
                        // Putting from the cache updates the existing row into the slot and
                        // removes its button from the strip. The two copy choices insert a new row
                        // with the slot and the OK state and leave the cached item in place.
                        if (view.getId() == R.id.hour_menu_put_from_cache) {
                            ReservationDao.updateAppointment(
                                    getApplicationContext(),
                                    dbHelper,
                                    cacheBtn.getAppointmentId(),
                                    getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                                    year,
                                    month,
                                    day,
                                    hour.gridX,
                                    hour.gridY);
                            srcLayout.removeViewAt(ix);

                        } else {
                            ContentValues from_cvValues = ReservationDao
                                    .loadAppointmentValues(
                                            getApplicationContext(), dbHelper,
                                            cacheBtn.getAppointmentId());
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_year));
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_month));
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources().getString(
                                                    R.string.tc_appointment_day));
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_hour));
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_minute));
                            from_cvValues
                                    .remove(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_state));
                            from_cvValues
                                    .put(getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.tc_appointment_year),
                                            year);
                            from_cvValues
                                    .put(getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.tc_appointment_month),
                                            month);
                            from_cvValues
                                    .put(getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.tc_appointment_day),
                                            day);
                            from_cvValues
                                    .put(getApplicationContext()
                                                    .getResources().getString(
                                                            R.string.tc_appointment_hour),
                                            hour.gridX);
                            from_cvValues
                                    .put(getApplicationContext()
                                            .getResources()
                                            .getString(
                                                    R.string.tc_appointment_minute),
                                            hour.gridY);
                            from_cvValues
                                    .put(getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.tc_appointment_state),
                                            getApplicationContext()
                                                    .getResources()
                                                    .getInteger(
                                                            R.integer.APPOINTMENT_STATE_OK));
                            ReservationDao.insertAppointment(
                                    getApplicationContext(), dbHelper,
                                    from_cvValues);

                        }
                        HourSlotLoader.loadHours(activity, dbHelper,
                                configHelper, handler, selectedYear,
                                selectedMonth, selectedDay, viewDays);
                    }
                }
                break;
            // Removes every appointment starting in this slot, whoever it belongs to, then reloads
            // the grid. showHourPopup hides this choice in its dialog.
            case R.id.hour_menu_delete:
                deleteAppointmentsAt(year, month, day, hour.gridX, hour.gridY);
                HourSlotLoader.loadHours(activity, dbHelper,
                        configHelper, handler, selectedYear,
                        selectedMonth, selectedDay, viewDays);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Results from the listed request codes are handled, and any other code finishes the activity.
     * For listed codes, results other than RESULT_OK change nothing. Successful config and
     * add-user results also change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == getResources().getInteger(
                R.integer.APP_CONFIG_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.DATE_SELECT_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.ADD_USER_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.EDIT_SERVANT_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.ADD_APPOINTMENT_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.SEARCH_SERVICE_RESERVATIONS_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.MONTH_VIEW_ACTIVITY_ID)
                || requestCode == getResources().getInteger(
                R.integer.APP_CUSTOMERS_ACTIVITY_ID)) {
            if (requestCode == getResources().getInteger(
                    R.integer.APP_CONFIG_ACTIVITY_ID)
                    && resultCode == RESULT_OK) {
            } else if (requestCode == getResources().getInteger(
                    R.integer.ADD_USER_ACTIVITY_ID)
                    && resultCode == RESULT_OK) {
            } else if (requestCode == getResources().getInteger(
                    R.integer.ADD_APPOINTMENT_ACTIVITY_ID)
                    && resultCode == RESULT_OK) {
                HourSlotLoader.loadHours(activity, dbHelper,
                        configHelper, handler, selectedYear,
                        selectedMonth, selectedDay, viewDays);
                reloadCache(activity);
            } else if (requestCode == getResources().getInteger(
                    R.integer.DATE_SELECT_ACTIVITY_ID)
                    && resultCode == RESULT_OK) {
                // A date selection result only stores Y, M and D. Nothing is reloaded in this
                // branch.
                selectedYear = data.getExtras().getInt("Y");
                selectedMonth = data.getExtras().getInt("M");
                selectedDay = data.getExtras().getInt("D");
            } else if ((requestCode == getResources().getInteger(
                    R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID) && resultCode == RESULT_OK)
                || (requestCode == getResources().getInteger(
                    R.integer.MONTH_VIEW_ACTIVITY_ID) && resultCode == RESULT_OK)) {
                // getInt returns 0 for a missing extra, so a to_year of 0 or an absent one means
                // there is no target and the screen is left as it was. When to_year is positive,
                // the "to_time" extra must also be present, because its text is compared without a
                // null check.
                if (data.getExtras().getInt("to_year") > 0) {
                    selectedYear = data.getExtras().getInt("to_year");
                    selectedMonth = data.getExtras().getInt("to_month");
                    selectedDay = data.getExtras().getInt("to_day");
                    HourSlotLoader.loadHours(activity, dbHelper,
                            configHelper, handler, selectedYear,
                            selectedMonth, selectedDay, viewDays);
                    Calendar cal = Calendar.getInstance();
                    cal.set(selectedYear, selectedMonth, selectedDay);
                    searchTime = "";
                    if (!data.getExtras().getString("to_time").equals("")) {
                        searchTime = data.getExtras().getString("to_time");
                    }
                    hideFooter();
                }
            } else if (requestCode == getResources().getInteger(
                    R.integer.SEARCH_SERVICE_RESERVATIONS_ACTIVITY_ID)
                    && resultCode == RESULT_OK) {
                // Same steps as the reservation search, kept as a separate branch for the service
                // search screen.
                if (data.getExtras().getInt("to_year") > 0) {
                    selectedYear = data.getExtras().getInt("to_year");
                    selectedMonth = data.getExtras().getInt("to_month");
                    selectedDay = data.getExtras().getInt("to_day");
                    HourSlotLoader.loadHours(activity, dbHelper,
                            configHelper, handler, selectedYear,
                            selectedMonth, selectedDay, viewDays);
                    searchTime = "";
                    if (!data.getExtras().getString("to_time").equals("")) {
                        searchTime = data.getExtras().getString("to_time");
                    }
                    hideFooter();
                }
            }
        } else { // from any other (in case ...)
            finish();
        }
    }

    /**
     * Sets up the screen: no title bar, the main layout, ads loading in the background, today's
     * date on a fresh instance, database helpers and config. Then it wires the arrows, the date
     * button, the top spacer and the footer. The grid itself is filled later in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startIntent = this.getIntent();
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        interstitialAd = new InterstitialAd(this);
        adView = (AdView) this.findViewById(R.id.adView);
        adLoader = new InterstitialAdTask(getApplicationContext(), handler, (AdView) findViewById(R.id.adView), interstitialAd);
        adLoader.execute();
        searchTime = "";
        Calendar myCal = Calendar.getInstance();
        // On a fresh instance the fields still hold -1, so the selection starts at today.
        if (selectedYear == -1) {
            selectedYear = myCal.get(Calendar.YEAR);
            selectedMonth = myCal.get(Calendar.MONTH);
            selectedDay = myCal.get(Calendar.DAY_OF_MONTH);
        }
        dbHelper = new DatabaseHelper(getApplicationContext());
        configHelper = new ReservationDatabase(getApplicationContext());

        // Temporary count for any loadHours call made before onStart; onStart replaces it with the
        // stored value.
        viewDays = 1;
        myCal.set(selectedYear, selectedMonth, selectedDay);
        config = ReservationDatabase.loadConfig(activity.getApplicationContext());

        ImageButton backBtn = (ImageButton) findViewById(R.id.date_arr_left);
        backBtn.setOnClickListener(new ShiftDateClickListener(this));
        ImageButton nextBtn = (ImageButton) findViewById(R.id.date_arr_right);
        nextBtn.setOnClickListener(new ShiftDateClickListener(this));

        Button dateBtn = (Button) findViewById(R.id.date_buttonH);
        dateBtn.setOnClickListener(new DatePickerClickListener(this));
        Button topSpaceBtn = (Button) findViewById(R.id.hour_btns_topSpare);
        topSpaceBtn.setOnClickListener(new OptionsButtonClickListener(this));

        LinearLayout footer = (LinearLayout) findViewById(R.id.fotter_btn);
        footer.setOnClickListener(new HideFooterClickListener(this));
        // A start intent carrying to_year is treated like a search result. This runs last because
        // that path queries dbHelper and config, which must already exist.
        if (startIntent.hasExtra("to_year")) onNewIntent(startIntent);
    }

    /** The reminder alert brings this screen to the front on its day, as a search result does. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the search-result branch, so the intent needs to_year, to_month, to_day and
        // to_time extras. A to_year of 0, or a missing one, leaves the screen unchanged.
        onActivityResult(getResources().getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID), RESULT_OK, intent);
    }

    /**
     * Id 2 builds a time picker in 12-hour mode on pickerHour and pickerMinute. Id 3 builds a date
     * picker on the selection. Every other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 2:
                dialog = new TimePickerDialog(CsAppMl21Activity.this,
                        timeSetListener, pickerHour, pickerMinute, false);
                break;

            case 3:
                dialog = new DatePickerDialog(CsAppMl21Activity.this,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);
                break;

            case 0:
            case 1:
            default:
                break;
        }
        return dialog;
    }

    /**
     * Listeners and confirm callbacks are created once. The pickers and the delete confirmations
     * hand their results back to this activity through them.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new HourMinuteSetListener(
            this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
            this);
    Handler.Callback hourDeleteCallback = new HourDeleteMessageHandler(this);
    Handler.Callback cacheDeleteCallback = new CacheRemoveMessageHandler(this);

    /**
     * Opens the free-slot menu for the marked hour. The scan stores the marked button's text as
     * the time and the button itself in selectedView. With no marked slot the time stays empty and
     * no dialog opens. A text of at least four characters, such as "9:00", is required, and a
     * button whose checked flag is set gets no dialog.
     */
    public void showFreePlacePopup(View view) {
        Calendar myCal = CalendarGridBuilder.getSelectedDay(activity);
        LinearLayout grid = (LinearLayout) findViewById(R.id.hours);
        String time = "";
        for (int ix = 0; ix < grid.getChildCount(); ix++) {
            if (grid.getChildAt(ix) instanceof Button) {
                if (((ShapeButton) grid.getChildAt(ix)).selected) {
                    time = ((Button) grid.getChildAt(ix)).getText()
                            .toString();
                    selectedView = (Button) grid.getChildAt(ix);
                }
            }
        }
        if (time.length() >= 4) {
            if (selectedView instanceof ShapeButton) {
                if (!(((ShapeButton) selectedView).checked)) {
                    final Dialog dialog = new Dialog(CsAppMl21Activity.this,
                            R.style.custom_dialog_style);
                    dialog.setContentView(R.layout.free_place_click_dialog);
                    dialog.setTitle(String.format(Locale.getDefault(), "%te %tb %tY", myCal,
                            myCal, myCal)
                            + "  "
                            + time);
                    TimeFormatter.adjustTitleSize(dialog);
                    dialog.setCancelable(true);
                    Button hourItem = null;

                    hourItem = (Button) dialog
                            .findViewById(R.id.hour_menu_add);
                    hourItem.setOnClickListener(new HourPopupDismissListener(
                            CsAppMl21Activity.this, dialog));
                    hourItem = (Button) dialog
                            .findViewById(R.id.hour_menu_put_from_cache);
                    hourItem.setOnClickListener(new HourPopupDismissListener(
                            CsAppMl21Activity.this, dialog));

                    hourItem = (Button) dialog
                            .findViewById(R.id.hour_item_menu_copy_from_cache);
                    hourItem.setOnClickListener(new HourPopupDismissListener(
                            CsAppMl21Activity.this, dialog));

                    Button dialogButton = (Button) dialog
                            .findViewById(R.id.hour_dialog_cancel_btn);
                    dialogButton
                            .setOnClickListener(new DialogDismissClickListener(
                                    CsAppMl21Activity.this, dialog));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Opens the slot menu for a tapped hour. selectedView is set before the type test, so it
     * changes even when no dialog follows. A checked button opens nothing. The delete item is
     * hidden, so this dialog cannot clear the slot.
     */
    public void showHourPopup(View view) {
        selectedView = (Button) view;
        if (selectedView instanceof ShapeButton) {
            if (!(((ShapeButton) view).checked)) {
                selectedView = (Button) view;
                Calendar myCal = CalendarGridBuilder
                        .getSelectedDay(activity);
                final Dialog dialog = new Dialog(CsAppMl21Activity.this,
                        R.style.custom_dialog_style);
                dialog.setContentView(R.layout.hour_click_dialog);
                dialog.setTitle(String.format(Locale.getDefault(), "%te %tb %tY", myCal,
                        myCal, myCal)
                        + "  "
                        + ((Button) selectedView).getText().toString());
                TimeFormatter.adjustTitleSize(dialog);
                dialog.setCancelable(true);
                Button hourItem = null;
                hourItem = (Button) dialog.findViewById(R.id.hour_menu_add);
                hourItem.setOnClickListener(new HourPopupDismissListener(
                        CsAppMl21Activity.this, dialog));
                hourItem = (Button) dialog
                        .findViewById(R.id.hour_menu_put_from_cache);
                hourItem.setOnClickListener(new HourPopupDismissListener(
                        CsAppMl21Activity.this, dialog));
                hourItem = (Button) dialog
                        .findViewById(R.id.hour_menu_copyFromCache);
                hourItem.setOnClickListener(new HourPopupDismissListener(
                        CsAppMl21Activity.this, dialog));
                // hide DELETE button
                hourItem = (Button) dialog.findViewById(R.id.hour_menu_delete);
                hourItem.setVisibility(View.GONE);

                Button dialogButton = (Button) dialog
                        .findViewById(R.id.hour_dialog_cancel_btn);
                dialogButton.setOnClickListener(new DialogDismissClickListener(
                        CsAppMl21Activity.this, dialog));
                dialog.show();
            }
        }
    }

    /**
     * Opens the menu for an appointment in the grid, titled with its stored date and time. When
     * the row cannot be loaded, no dialog opens, but selectedView still points at the button.
     */
    public void showAppointmentSimpleMenuPopup(View view) {
        selectedView = (AppointmentButton) view;
        final Dialog dialog = new Dialog(CsAppMl21Activity.this,
                R.style.custom_dialog_style);

        dialog.setContentView(R.layout.hour_item_click_simple_dialog);
        TimeFormatter.adjustTitleSize(dialog);
        dialog.setCancelable(true);
        ContentValues appointmentValues = AppointmentDao.getValuesById(
                ((AppointmentButton) selectedView).getAppointmentId(),
        		activity,dbHelper);
        if (appointmentValues != null) {
            Calendar myCal = Calendar.getInstance();
            myCal.set(
                    appointmentValues
                            .getAsInteger(activity.getString(R.string.tc_appointment_year)),
                    appointmentValues
                            .getAsInteger(activity.getString(R.string.tc_appointment_month)),
                    appointmentValues.getAsInteger(activity
                            .getString(R.string.tc_appointment_day)),
                    appointmentValues.getAsInteger(activity
                            .getString(R.string.tc_appointment_hour)),
                    appointmentValues.getAsInteger(activity
                            .getString(R.string.tc_appointment_minute)));
            dialog.setTitle(TimeFormatter.formatDate(activity, myCal));

            Button appItem = null;
            appItem = (Button) dialog.findViewById(R.id.hour_item_menu_edit);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(CsAppMl21Activity.this, dialog));
            appItem = (Button) dialog
                    .findViewById(R.id.hour_item_menu_move2cache);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));

            appItem = (Button) dialog
                    .findViewById(R.id.hour_item_menu_copy2cache);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));

            appItem = (Button) dialog
                    .findViewById(R.id.hour_item_menu_send_email);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));
            // The SMS and call items are enabled only when the useGsm setting is "Y" after
            // trimming; otherwise they are removed with GONE.
            if (config.getAsString(
                    getResources().getString(R.string.app_cfg_param_useGsm))
                    .trim().equals("Y")) {
                appItem = (Button) dialog
                        .findViewById(R.id.hour_item_menu_send_sms);
                appItem.setOnClickListener(new AppointmentMenuDismissListener(
                        CsAppMl21Activity.this, dialog));
                appItem = (Button) dialog.findViewById(R.id.hour_item_menu_call);
                appItem.setOnClickListener(new AppointmentMenuDismissListener(
                        CsAppMl21Activity.this, dialog));
            } else {
                appItem = (Button) dialog
                        .findViewById(R.id.hour_item_menu_send_sms);
                appItem.setVisibility(View.GONE);
                appItem = (Button) dialog.findViewById(R.id.hour_item_menu_call);
                appItem.setVisibility(View.GONE);
            }

            appItem = (Button) dialog
                    .findViewById(R.id.hour_item_menu_delete);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));

            Button dialogButton = (Button) dialog
                    .findViewById(R.id.hour_item_dialog_cancel_btn);
            dialogButton.setOnClickListener(new DialogDismissClickListener(
                    CsAppMl21Activity.this, dialog));
            dialog.show();
        }
    }

    /**
     * Opens the menu for a cached item. The title is dashes because a cached item has no date. SMS
     * and call follow the same useGsm rule as the grid menu.
     */
    public void showAppointmentCacheSimpleMenuPopup(View view) {
        selectedView = (AppointmentButton) view;
        final Dialog dialog = new Dialog(CsAppMl21Activity.this,
                R.style.custom_dialog_style);
        dialog.setContentView(R.layout.cache_item_click_simple_dialog);
        dialog.setTitle("- - - - -");
        TimeFormatter.adjustTitleSize(dialog);
        dialog.setCancelable(true);
        Button appItem = null;
        appItem = (Button) dialog
                .findViewById(R.id.cache_item_menu_edit);
        appItem.setOnClickListener(new AppointmentMenuDismissListener(
                CsAppMl21Activity.this, dialog));
        appItem = (Button) dialog
                .findViewById(R.id.cache_item_menu_move2hr);
        appItem.setOnClickListener(new AppointmentMenuDismissListener(
                CsAppMl21Activity.this, dialog));
        appItem = (Button) dialog
                .findViewById(R.id.cache_item_menu_copy2hr);
        appItem.setOnClickListener(new AppointmentMenuDismissListener(
                CsAppMl21Activity.this, dialog));
        appItem = (Button) dialog
                .findViewById(R.id.cache_item_menu_send_email);
        appItem.setOnClickListener(new AppointmentMenuDismissListener(
                CsAppMl21Activity.this, dialog));
        if (config.getAsString(
                getResources().getString(R.string.app_cfg_param_useGsm))
                .trim().equals("Y")) {
            appItem = (Button) dialog
                    .findViewById(R.id.cache_item_menu_send_sms);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));
            appItem = (Button) dialog.findViewById(R.id.cache_item_menu_call);
            appItem.setOnClickListener(new AppointmentMenuDismissListener(
                    CsAppMl21Activity.this, dialog));
        } else {
            appItem = (Button) dialog
                    .findViewById(R.id.cache_item_menu_send_sms);
            appItem.setVisibility(View.GONE);
            appItem = (Button) dialog.findViewById(R.id.cache_item_menu_call);
            appItem.setVisibility(View.GONE);
        }
        appItem = (Button) dialog
                .findViewById(R.id.cache_item_menu_delete);
        appItem.setOnClickListener(new AppointmentMenuDismissListener(
                CsAppMl21Activity.this, dialog));
        Button dialogButton = (Button) dialog
                .findViewById(R.id.cache_item_dialog_cancel_btn);
        dialogButton.setOnClickListener(new DialogDismissClickListener(
                CsAppMl21Activity.this, dialog));
        dialog.show();
    }

    public void showSmsQueueItemMenuPopup(View view) {
    }

    public boolean smsQueueMenuPopupListener(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.sms_queue_item_menu_delete:
                if (selectedView instanceof Button) {
                    Button button = (Button) selectedView;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void showAppointmentAdvancedMenuPopup(View btn) {
    }

    /**
     * The options key shows OptionsDialog, with choices returned through optionsMenuCallback,
     * instead of a system menu. Returning false keeps the framework from displaying a menu of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        OptionsDialog.showOptionsDialog(
                ((Button) findViewById(R.id.date_buttonH)),
                getBaseContext().getResources().getString(R.string.app_options_label_text),
                optionsMenuCallback);
        return false;

    }

    // Invoked when any of the options menu items were chosen
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return true;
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

    /**
     * The back key shows a loaded interstitial, ignoring any exception from it, and then finishes.
     * If none is loaded but the loader exists, the loader is asked to show one with progress and
     * the activity does not finish here. Without a loader it just finishes. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rv = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (interstitialAd.isLoaded()) {
                    try {
                        interstitialAd.show();
                    } catch (Exception e) {
                    }
                } else if (adLoader != null) {
                    adLoader.showInterstitialWithProgress(activity, handler);
                    break;
                }
                finish();
                break;
            default:
                rv = super.onKeyDown(keyCode, event);
                break;
        }
        return rv;
    }

    InterstitialAdTask adLoader;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Runs each time the screen becomes visible, so changes made in other screens appear. It
     * refreshes data through ReservationDao, reloads config, hides the footer, binds the scroll
     * views and reads the view-day count. It then rebuilds the cache strip and loads the grid.
     * loadViewDays must come before loadHours, which receives the count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReservationDao.refresh(activity, dbHelper);
        String lang;
        if ((lang = startIntent.getStringExtra("start_lang")) != null) {
        }
        config = ReservationDatabase.loadConfig(activity.getApplicationContext());
        activity.setTitle(getApplicationContext().getResources().getString(
                R.string.text_act_title_new_settings));
        ((LinearLayout) findViewById(R.id.listview_footerA))
                .setVisibility(View.GONE);
        SyncedScrollGroup.bindScrollViews(activity);
        viewDays = loadViewDays();
        reloadCache(activity);
        HourSlotLoader.loadHours(activity, dbHelper, configHelper, handler,
        					selectedYear, selectedMonth, selectedDay, viewDays);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Old appointments are purged according to the keep-days setting before the helper is closed,
     * because the purge uses dbHelper.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (dbHelper != null) {
            ReservationDao.deleteOldAppointments(
                    activity.getApplicationContext(), dbHelper, getKeepDays());
            dbHelper.close();
        }
        super.onDestroy();
    }

    /**
     * When leaving by user action while InterstitialAdTask does not report the app as in the
     * background, an interstitial is requested through the loader. If there is no loader, the
     * method returns without calling super.
     */
    @Override
    protected void onUserLeaveHint() {
        if (!InterstitialAdTask.isAppInBackground(getApplicationContext())) {
            if (adLoader == null) {
                return;
            }
            adLoader.showInterstitial(activity, handler);
        }
        super.onUserLeaveHint();
    }

}
