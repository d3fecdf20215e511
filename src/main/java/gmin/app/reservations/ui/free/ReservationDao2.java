package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gmin.app.reservations.hr.free.rmd.ReminderService;

import java.util.Calendar;

public class ReservationDao2 {
    /**
     * The insert is bracketed by "RM" before and "ST" after. If insertOrThrow throws SQLException,
     * "ST" is not dispatched.
     */
    public static long insertAppointment(Context context, DatabaseHelper dh, ContentValues values) {
        ReminderService.dispatchAction(context, "RM", "");

        Resources r = context.getResources();

        String tblAppointment = r.getString(R.string.db_tbl_appointment);
        SQLiteDatabase db = dh.getWritableDatabase();
        long rc = db.insertOrThrow(tblAppointment, null, values);

        ReminderService.dispatchAction(context, "ST", "");

        return rc;
    }

    /**
     * If no row matches or the query returns null, an empty ContentValues is returned, never null.
     */
    public static ContentValues loadAppointmentValues(Context context, DatabaseHelper dh, long appointmentId) {
        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        ContentValues appointment = new ContentValues();

        Resources r = context.getResources();

        String[] filterArgs = {"" + appointmentId};
        String[] projection = {r.getString(R.string.tc_appointment_year), r.getString(R.string.tc_appointment_month),
                r.getString(R.string.tc_appointment_day), r.getString(R.string.tc_appointment_hour),
                r.getString(R.string.tc_appointment_minute), r.getString(R.string.tc_appointment_user_id),
                r.getString(R.string.tc_appointment_duration), r.getString(R.string.tc_appointment_title),
                r.getString(R.string.tc_appointment_note), r.getString(R.string.tc_appointment_servant_id),
                r.getString(R.string.tc_appointment_state), r.getString(R.string.tc_reminder_minutes),
                r.getString(R.string.tc_reminder_mode)};

        SQLiteDatabase db = dh.getReadableDatabase();

        Cursor c = db.query(tblAppointment, projection,
                "_id = ?", filterArgs, null, null, null, null);
        if (c == null) return appointment;
        if (c.moveToFirst()) {
            appointment.put(r.getString(R.string.tc_appointment_year), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_year))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_month), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_month))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_day), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_day))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_hour), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_hour))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_minute), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_minute))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_user_id), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_user_id))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_duration),
                    c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_duration))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_title), c.getString(c.getColumnIndex(r.getString(R.string.tc_appointment_title))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_note), c.getString(c.getColumnIndex(r.getString(R.string.tc_appointment_note))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_servant_id), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_servant_id))));
            appointment.put(context.getResources().getString(R.string.tc_appointment_state), c.getInt(c.getColumnIndex(r.getString(R.string.tc_appointment_state))));
            appointment.put(context.getResources().getString(R.string.tc_reminder_minutes), c.getInt(c.getColumnIndex(r.getString(R.string.tc_reminder_minutes))));
            appointment.put(context.getResources().getString(R.string.tc_reminder_mode), c.getInt(c.getColumnIndex(r.getString(R.string.tc_reminder_mode))));
        }
        c.close();

        return appointment;
    }

    /**
     * A keepDays of zero or less deletes nothing. Otherwise it deletes rows dated keepDays or more
     * days before today, except rows in the APPOINTMENT_STATE_IN_CACHE state.
     */
    public static void deleteOldAppointments(Context context, DatabaseHelper dh, int keepDays) {
        if (keepDays > 0) {
            Resources r = context.getResources();
            Calendar.getInstance();

            String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);

            // The month is stored 0-based, hence the +1. Month and day are zero-padded to two
            // digits so strftime receives YYYY-MM-DD; month 0 and day 5 become "-01-05". SQLite's
            // DATE('now') is in UTC. keepDays is an int, so only digits enter the SQL.
            String selection = r.getString(R.string.tc_appointment_state) + " <> ? "
                    + " AND ( " +
                    "strftime('%Y-%m-%d', " +
                    r.getString(R.string.tc_appointment_year) + "||'-'||" +
                    "substr('0' || (" + r.getString(R.string.tc_appointment_month) + "+1), -2) ||'-'||" +
                    "substr('0' || (" + r.getString(R.string.tc_appointment_day) + "), -2), " +
                    " '-0 day' )" +
                    " <=  DATE('now', '-" + keepDays + " day') " +
                    " )";
            int state = r.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE);
            String[] selectionArgs = {state + ""};

            SQLiteDatabase db = dh.getWritableDatabase();
            db.delete(tblAppointment, selection, selectionArgs);

            dh.close();
        }
    }

    /**
     * Returns false whatever the arguments.
     */
    public static boolean unusedAppointmentCheck(Context context, DatabaseHelper dh, int year, int month, int day, int hour,
                                      int minute, int duration,
                                      long reservationToIgnore, long phoneBookReservationId,
                                      ContentValues initialState) {
        return false;
    }


    /******************************************************
     * UPDATE: appointments
     **********************************************/
    public static boolean updateAppointment(Context context, DatabaseHelper dh, long appointmentId, Integer state, int year, int month, int day, int hour, int minute) {
        ReminderService.dispatchAction(context, "RM", "");

        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        String selectionArgs[] = {appointmentId + ""};
        ContentValues values = new ContentValues();
        values.put(context.getResources().getString(R.string.tc_appointment_state), state);
        values.put(context.getResources().getString(R.string.tc_appointment_year), year);
        values.put(context.getResources().getString(R.string.tc_appointment_month), month);
        values.put(context.getResources().getString(R.string.tc_appointment_day), day);
        values.put(context.getResources().getString(R.string.tc_appointment_hour), hour);
        values.put(context.getResources().getString(R.string.tc_appointment_minute), minute);

        SQLiteDatabase db = dh.getWritableDatabase();
        db.update(tblAppointment, values, "_id = ?", selectionArgs);
        ReminderService.dispatchAction(context, "ST", "");

        return true;
    }

    /**
     * Returns {earliest start hour, latest rounded-up end hour} over `range` consecutive days from
     * the given date, with -1 in both slots when no appointments are found.
     */
    public static int[] findBusySpan(Context context, DatabaseHelper dhh, int year, int month, int day, int range) {
        int[] busyRange = new int[2];
        busyRange[0] = -1; busyRange[1] = -1;
        System.currentTimeMillis();
        System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        for (int i = 0; i < range; i++) {
            int[] range2 = queryBusyRange(context, dhh, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), range);
            if (busyRange[0] == -1 || (range2[0] != -1 && range2[0] < busyRange[0])) busyRange[0] = range2[0];
            if (busyRange[0] == -1 || (range2[0] != -1 && range2[1] > busyRange[1])) busyRange[1] = range2[1];
            // Calendar rolls the date over month and year ends.
            calendar.add(Calendar.DATE, 1);
        }

        return busyRange;
    }

    /**
     * Covers one day only, with month 0-based as in Calendar. The range argument does not affect
     * the query.
     */
    private static int[] queryBusyRange(Context context, DatabaseHelper dhh, int year, int month, int day, int range) {
        System.currentTimeMillis();

        int[] busyRange = new int[2];
        busyRange[0] = -1; busyRange[1] = -1;

        String tblAppointment = context.getResources().getString(R.string.db_tbl_appointment);
        String[] projection = {
                context.getString(R.string.tc_appointment_hour),
                context.getString(R.string.tc_appointment_minute),
                context.getString(R.string.tc_appointment_duration),
        };
        String selection = context.getString(R.string.tc_appointment_year) + " = ? AND " +
                context.getString(R.string.tc_appointment_month) + " = ? AND " +
                context.getString(R.string.tc_appointment_day) + " = ?";
        String[] selectionArgs = {year + "", month + "", day + ""};


        SQLiteDatabase db = dhh.getWritableDatabase();
        Cursor c = db.query(tblAppointment, projection,
                selection,
                selectionArgs, null, null,
                null,
                null);

        if (c == null) return busyRange;
        if (c.moveToFirst()) {
            int hour, minute, duration, end_hour;
            do {

                hour = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_hour)));
                minute = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_minute)));
                duration = c.getInt(c.getColumnIndex(context.getString(R.string.tc_appointment_duration)));

                // round the end time up to a full hour
                end_hour = hour + (minute+duration) / 60;
                // For example, 9:40 with 50 minutes gives 90 minutes, so end_hour is 9 + 1 = 10.
                // The 30-minute remainder rounds it up to 11. Late bookings can push this past 23.
                if ((minute + duration) % 60 > 0) {
                    end_hour += 1;
                }

                // Keeps the earliest start and the latest end seen for the day.
                if (busyRange[0] == -1 ||hour < busyRange[0]) busyRange[0] = hour;
                if (busyRange[1] == -1 ||end_hour > busyRange[1]) busyRange[1] = end_hour;
            } while (c.moveToNext());
        }
        c.close();

        return busyRange;
    }
}
