/*
 * Saves the picked hour (0 to 23) and minute into static fields of the main activity, where they
 * are shared by every instance rather than held per screen.
 */
package gmin.app.reservations.ui.free;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Stores the time picked in the time picker.
 */
class HourMinuteSetListener implements TimePickerDialog.OnTimeSetListener {
    final CsAppMl21Activity activity;

    HourMinuteSetListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int h, int m) {
        CsAppMl21Activity.pickerHour = h;
        CsAppMl21Activity.pickerMinute = m;
    }
}
