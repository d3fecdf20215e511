/*
 * A TextView that carries its date, so code holding the cell can read its year, month and day
 * directly.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.TextView;

/**
 * A day of the month view; month is Calendar's zero-based month.
 */
class DayCell extends TextView {
    int year;
    int month;
    int day;

    DayCell(Context context, int year, int month, int day) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
