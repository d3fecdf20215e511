package gmin.app.reservations.ui.free;

import android.app.TimePickerDialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

    /**
     * Applies a picked time to the shared static from or to bound, depending on which button
     * opened the picker.
     */
    class FromToTimeListener implements TimePickerDialog.OnTimeSetListener {

        final AppConfigActivity activity;

        FromToTimeListener(AppConfigActivity activity){
            this.activity = activity;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (activity.timeTarget == R.id.from_btn) {
                // The static fields take the new time only when this check passes. A failure
                // shows the toast and keeps the old time and label. Equal times pass, for example
                // 9:00 to 9:00.
                if ((hourOfDay > AppConfigActivity.toHour) ||
                    ((hourOfDay == AppConfigActivity.toHour) && minute > AppConfigActivity.toMinute)) {
                    Toast toast =Toast.makeText(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.alert_wrong_from_to_time),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else {
                    AppConfigActivity.fromHour = hourOfDay;
                    AppConfigActivity.fromMinute = minute;
                    ((Button) activity.findViewById(R.id.from_btn)).setText(TimeFormatter.formatTime(activity.getApplicationContext(), AppConfigActivity.fromHour, AppConfigActivity.fromMinute));
                }
            } else {
                // Any timeTarget other than from_btn is treated as the to button.
                // Same ordering check as for from. On failure toHour, toMinute and the to label
                // keep their previous values.
                if ((AppConfigActivity.fromHour > hourOfDay) ||
                    ((AppConfigActivity.fromHour == hourOfDay) && AppConfigActivity.fromMinute > minute)) {
                    Toast toast = Toast.makeText(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.alert_wrong_from_to_time),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else {
                    AppConfigActivity.toHour = hourOfDay;
                    AppConfigActivity.toMinute = minute;
                    ((Button) activity.findViewById(R.id.to_btn)).setText(TimeFormatter.formatTime(activity.getApplicationContext(), AppConfigActivity.toHour, AppConfigActivity.toMinute));
                }
            }
        }
    }
