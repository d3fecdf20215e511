/*
 * Turns reminder codes into alarm times, text labels and a picker dialog. showReminderDialog
 * labels each button with describeReminder of the code that reminderCodeForButton gives for its
 * id. onReminderChosen posts that same code for a clicked button to the caller's callback, and the
 * caller can pass it to computeReminderTime with the event time. The switch blocks must keep one
 * numbering, or a button would show one label and schedule another time.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

/**
 * Maps reminder codes to alarm times and labels. Codes 1..6 are fixed offsets before the event,
 * 7..10 are set hours on the day before, and -1 means no reminder.
 */
public class ReminderHelper {

    /**
     * Returns when moved back by the code's offset, or -1 for code -1. Any other code returns when
     * with only the seconds cleared.
     */
    public static long computeReminderTime(int reminder, long when) {
        // The default time zone applies, so the day-before codes follow local calendar days.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(when);
        // Only SECOND is cleared, so milliseconds from when carry into the result. Example: code 2
        // with an event at 10:00:30 gives 09:45:00.
        cal.set(Calendar.SECOND, 0);
        switch (reminder) {
            case 1:
                cal.add(Calendar.MINUTE, -5);
                break;
            case 2:
                cal.add(Calendar.MINUTE, -15);
                break;
            case 3:
                cal.add(Calendar.MINUTE, -30);
                break;
            case 4:
                // Hour codes are given in minutes: code 4 is 60, code 5 is 120 and code 6 is 240.
                cal.add(Calendar.MINUTE, -60);
                break;
            case 5:
                cal.add(Calendar.MINUTE, -120);
                break;
            case 6:
                cal.add(Calendar.MINUTE, -240);
                break;
            // Day-before codes replace hour and minute, so the event's time of day is dropped.
            // Example: code 7 with an event at 14:30 gives 08:00 on the previous day.
            case 7:
                // Calendar.add rolls back across month and year ends. Example: an event on the 1st
                // gives the last day of the previous month.
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 8);
                cal.set(Calendar.MINUTE, 0);
                break;
            case 8:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 11);
                cal.set(Calendar.MINUTE, 0);
                break;
            case 9:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 16);
                cal.set(Calendar.MINUTE, 0);
                break;
            case 10:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 19);
                cal.set(Calendar.MINUTE, 0);
                break;
            // Unknown codes leave the time as it was apart from the cleared seconds.
            default:
                break;
        }

        // -1 means no reminder
        return reminder == -1 ? -1L : cal.getTimeInMillis();
    }

    /**
     * Label for a reminder code: "No" for -1, an amount with a unit for 1..6, a clock time plus
     * the day-before text for 7..10, and "" for anything else.
     */
    public static String describeReminder(Context ctx, int reminder) {
        // Empty text is what unknown codes return.
        String result = "";
        // A fresh calendar at the current time; each case from 7 to 10 overwrites hour and minute
        // before reading them.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);

        switch (reminder) {
            case -1:
                result = ctx.getString(R.string.text_No);
                break;
            case 1:
                // Amounts are fixed text before a localized unit and match the offsets in
                // computeReminderTime: 5, 15 and 30 minutes, then 1, 2 and 4 hours.
                result = "5 " + ctx.getString(R.string.text_unit_minutes);
                break;
            case 2:
                result = "15 " + ctx.getString(R.string.text_unit_minutes);
                break;
            case 3:
                result = "30 " + ctx.getString(R.string.text_unit_minutes);
                break;
            case 4:
                result = "1 " + ctx.getString(R.string.text_unit_hours);
                break;
            case 5:
                result = "2 " + ctx.getString(R.string.text_unit_hours);
                break;
            case 6:
                result = "4 " + ctx.getString(R.string.text_unit_hours);
                break;
            case 7:
                // Only hour and minute are read back, so the date shift here does not change the
                // label.
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 8);
                cal.set(Calendar.MINUTE, 0);
                // Example: code 7 passes hour 8 and minute 0 to TimeFormatter.formatTime, and its
                // text is followed by a space and the day-before string.
                result = TimeFormatter.formatTime(ctx, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + " " + ctx.getString(R.string.text_rmd_dayBefore);
                break;
            case 8:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 11);
                cal.set(Calendar.MINUTE, 0);
                result = TimeFormatter.formatTime(ctx, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + " " + ctx.getString(R.string.text_rmd_dayBefore);
                break;
            case 9:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 16);
                cal.set(Calendar.MINUTE, 0);
                result = TimeFormatter.formatTime(ctx, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + " " + ctx.getString(R.string.text_rmd_dayBefore);
                break;
            case 10:
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 19);
                cal.set(Calendar.MINUTE, 0);
                result = TimeFormatter.formatTime(ctx, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + " " + ctx.getString(R.string.text_rmd_dayBefore);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Opens a dialog whose buttons are labelled from their own ids through reminderCodeForButton.
     * Ids missing from the layout are skipped, but the layout must contain dlg_cancel_btn.
     */
    public static void showReminderDialog(View view, String title, int layoutResourceId, int[] buttonIds, Handler.Callback callback) {
        // The dialog is shown before its buttons are looked up and wired.
        Dialog dlg = new Dialog(view.getContext(), R.style.custom_dialog_style);
        dlg.setContentView(layoutResourceId);
        dlg.setTitle(title);
        TimeFormatter.adjustTitleSize(dlg);
        dlg.setCancelable(true);
        dlg.show();
        // Example: with rmd_5m and rmd_1h in buttonIds, those buttons read "5" plus the minutes
        // unit and "1" plus the hours unit.
        for (int i = 0; i < buttonIds.length; i++) {
            int id = buttonIds[i];
            Button minuteButton = dlg.findViewById(id);
            // One id array can serve layouts that show fewer buttons.
            if (minuteButton != null) {
                int rmd = ReminderHelper.reminderCodeForButton(view.getContext(), id);
                minuteButton.setText(describeReminder(view.getContext(), rmd));
                // Each button gets its own listener, all holding the same dialog and callback.
                minuteButton.setOnClickListener(new ReminderClickListener(dlg, callback));
                // 175 of 255 leaves the button about 69% opaque.
                minuteButton.getBackground().setAlpha(175); // 0 - 255
            }
        }
        Button dialogButton = dlg.findViewById(R.id.dlg_cancel_btn);
        dialogButton.setOnClickListener(new DismissClickListener(dlg));
    }

    /**
     * Posts the chosen code in arg1 and the button's label in obj, then closes the dialog. The
     * Handler uses the calling thread's Looper, so the callback runs after this returns.
     */
    public static boolean onReminderChosen(View view, Dialog dlg, Handler.Callback callback) {
        Handler mHandler = new Handler(callback);
        Message msg = new Message();
        // The code comes from the clicked button's id through the same mapping used for its label,
        // so label and code agree.
        msg.arg1 = reminderCodeForButton(view.getContext(), ((Button) view).getId());
        // Carries the shown label, so the receiver can display it without calling
        // describeReminder.
        msg.obj = ((Button) view).getText().toString();
        mHandler.sendMessage(msg);
        // Dismissing after sendMessage does not cancel the queued message, because the Handler is
        // independent of the dialog.
        dlg.dismiss();
        return true;
    }

    /**
     * Returns codes 1..10 in the order used by computeReminderTime and describeReminder. Any
     * unknown id gives -1, which means no reminder.
     */
    static int reminderCodeForButton(Context ctx, int buttonId) {
        // Ids matched by no case keep this -1.
        int code = -1;
        switch (buttonId) {
            case R.id.rmd_5m:
                code = 1;
                break;
            case R.id.rmd_15m:
                code = 2;
                break;
            case R.id.rmd_30m:
                code = 3;
                break;
            case R.id.rmd_1h:
                code = 4;
                break;
            case R.id.rmd_2h:
                code = 5;
                break;
            case R.id.rmd_4h:
                code = 6;
                break;
            case R.id.rmd_1d8:
                code = 7;
                break;
            case R.id.rmd_1d11:
                code = 8;
                break;
            case R.id.rmd_1d16:
                code = 9;
                break;
            case R.id.rmd_1d19:
                code = 10;
                break;
            default:
                break;
        }
        return code;
    }
}
