/*
 * Builds the column of time-slot buttons for a day or a range of days, then starts a background
 * load. populateHours labels the date button, reads the slot size and visible hour span from
 * configuration, and widens the span to cover any busy period found for the range. It then creates
 * one button per slot and posts every view change to pendingActionsHandler in order: the reset
 * first, then each button, then the refresh. loadHours chains populateHours with startLoadTask and
 * passes the slot count on. The first shown hour and the slot count are kept in static fields
 * behind synchronized accessors.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.ShapeButton;

import java.util.Calendar;
import java.util.Locale;

public class HourSlotLoader {
    static int startHour;
    static int slotCount;
    /**
     * Only one task is kept; each call replaces it, first cancelling the old one if it is still
     * running.
     */
    private static CalendarLoadTask loadTask;

    static synchronized int getSlotCount() {
        return slotCount;
    }

    static synchronized void setSlotCount(int slotCount) {
        HourSlotLoader.slotCount = slotCount;
    }

    public static void
    loadHours(Activity activity, DatabaseHelper dh,
              ReservationDatabase rm, Handler pendingActionsHandler,
              int year, int month, int day, int range) {
        int nSlots = populateHours(activity, dh, rm, pendingActionsHandler, year, month, day, range);
        startLoadTask(activity, dh, rm, pendingActionsHandler, year, month, day, range, nSlots);
    }

    public static void
    startLoadTask(Activity activity, DatabaseHelper dh,
                  ReservationDatabase rm, Handler pendingActionsHandler,
                  int year, int month, int day, int range, int nSlots) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new CalendarLoadTask(3, activity, dh, rm, pendingActionsHandler, year, month, day, range, nSlots);
        loadTask.execute();
    }

    static synchronized int getStartHour() {
        return startHour;
    }

    static synchronized void setStartHour(int startHour) {
        HourSlotLoader.startHour = startHour;
    }

    public static int
    populateHours(Activity activity, DatabaseHelper dh,
                  ReservationDatabase rm, Handler pendingActionsHandler,
                  int year, int month, int day, int range) {
        Button dateButton = (Button) activity.findViewById(R.id.date_buttonH);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        String dateName = "";
        // A single day shows weekday, day, month and year. A longer range shows month and year,
        // and appends the month and year of the day that is range days later when that day falls
        // in another month; for example, a week starting near a month's end gets both month names.
        if (range == 1) dateName = String.format(Locale.getDefault(), "%ta %te %tb %tY", calendar, calendar, calendar, calendar);
        else {
            dateName = String.format(Locale.getDefault(), "%tb %tY", calendar, calendar);
            calendar.add(Calendar.DATE, range);
            if (calendar.get(Calendar.MONTH) != month) {
                dateName += " / " + String.format(Locale.getDefault(), "%tb %tY", calendar, calendar);
            }
        }

        LinearLayout hoursLayout = (LinearLayout) activity.findViewById(R.id.hours);

        pendingActionsHandler.post(new ResetHoursRunnable(dateButton, dateName,
                hoursLayout, activity));

        // The slot size in minutes is the step of the minute loop, so it must be positive; a size
        // that does not divide 60 leaves a shorter last slot, for example 25 gives :00, :25 and
        // :50.
        int slotSize = Integer.parseInt(rm.getConfigValue(activity.getString(R.string.app_cfg_param_time_slot_size)));

        String sfh = rm.getConfigValue(activity.getString(R.string.app_cfg_param_show_from_hour));
        String sth = rm.getConfigValue(activity.getString(R.string.app_cfg_param_show_to_hour));

        // Only the hour part of the configured time is kept, so "08:30" counts as hour 8.
        int show_from_hour = Integer.parseInt(sfh.split(":")[0].trim());
        int show_to_hour = Integer.parseInt(sth.split(":")[0].trim());

        int[] busySpan = ReservationDao.findBusySpan(activity, dh, year, month, day, range);
        // A value of -1 means no busy bound on that side; otherwise the span only grows, never
        // shrinks, to include the busy hours.
        if (busySpan[0] != -1) {
            if (busySpan[0] < show_from_hour) show_from_hour = busySpan[0];
        }
        if (busySpan[1] != -1) {
            if (busySpan[1] > show_to_hour) show_to_hour = busySpan[1];
        }

        setStartHour(show_from_hour);

        int hourButtonsIdx = 0;
        int iterationCount = 0;

        // One LayoutParams instance is shared by every button, with the fixed height taken from
        // appointment_item_btn_minHeight.
        LinearLayout.LayoutParams btParamCenter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btParamCenter.height = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        btParamCenter.setMargins(0, 0, 0, 0);
        btParamCenter.gravity = Gravity.CENTER;

        Calendar cHour = Calendar.getInstance();
        // Each pass of the outer loop emits the slots of one hour, but the last hour emits only
        // its first slot before stopping. For example, from 8 to 10 with 30-minute slots gives
        // 8:00, 8:30, 9:00, 9:30 and 10:00, so five slots.
        loop:
        while (true) {
            for (int mn = 0; mn < 60; mn += slotSize) {
                cHour.set(Calendar.HOUR_OF_DAY, show_from_hour);
                cHour.set(Calendar.MINUTE, mn);

                ShapeButton timeButton = new ShapeButton(activity, show_from_hour, mn);

                timeButton.selected = false;
                timeButton.setBackgroundResource(R.drawable.day_hour_selector);
                timeButton.setTextAppearance(activity, R.style.day_list_hour);
                timeButton.setContentDescription("hourBtn" + (hourButtonsIdx++));

                timeButton.setOnClickListener(new HourClickListener(activity));

                timeButton.setOnLongClickListener(new HourLongClickListener(activity));
                String time;
                // Hours of 24 or more, which come from a busy span past midnight, are shown modulo
                // 24 and flagged as checked.
                if (show_from_hour >= 24) {
                    time = TimeFormatter.formatTime(activity, show_from_hour % 24, mn);
                    timeButton.checked = true;
                } else {
                    time = TimeFormatter.formatTime(activity, show_from_hour, mn);
                }

                timeButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                timeButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

                timeButton.setText(time.replace(".", ""));
                timeButton.setSingleLine();

                // Buttons are only queued here; they appear when the handler runs the runnables,
                // after the reset posted earlier.
                pendingActionsHandler.post(new AddHourButtonRunnable(hoursLayout, timeButton, btParamCenter));

                ++iterationCount;
                if (show_from_hour == show_to_hour) break loop;
            }
            if (++show_from_hour > show_to_hour) break;
        }

        pendingActionsHandler.post(new RefreshHoursRunnable(hoursLayout, activity));

        setSlotCount(iterationCount);

        return iterationCount;
    }
}
