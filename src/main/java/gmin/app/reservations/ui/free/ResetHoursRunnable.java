/*
 * Clears the previous view before new hour buttons arrive. Posted first by populateHours, it sets
 * the date label, empties the hours list and also empties the days container, so only the freshly
 * added hour slots remain.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

class ResetHoursRunnable implements Runnable {
    private final Button button;
    private final String text;
    private final LinearLayout hoursContainer;
    private final Activity activity;

    ResetHoursRunnable(Button button, String text,
                      LinearLayout hoursContainer, Activity activity) {
        this.button = button;
        this.text = text;
        this.hoursContainer = hoursContainer;
        this.activity = activity;
    }

    public void run() {
        button.setText(text);
        hoursContainer.removeAllViews();
        hoursContainer.invalidate();
        LinearLayout daysLayout = (LinearLayout) activity.findViewById(R.id.days_container);
        daysLayout.removeAllViews();
    }
}
