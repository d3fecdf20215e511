/*
 * A Button that stores an appointment's ids and, for use in a day column, its start and length.
 * The short constructor leaves hour and minute at -1, which marks a button with no time. Only
 * duration can change afterwards.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.Button;

/**
 * An appointment shown as a button, in a day column (with its start time and duration) or in the
 * cache strip (no time).
 */
class AppointmentButton extends Button {

    private final long appointmentId;
    private final long servantId;
    /**
     * -1 means no start time was given, as for a button in the cache strip.
     */
    private int hour = -1;
    private int minute = -1;
    /**
     * Stays 0 when the button is built without a time.
     */
    private int duration;

    AppointmentButton(Context context, long appointmentId, long servantId) {
        super(context);
        this.appointmentId = appointmentId;
        this.servantId = servantId;
    }

    AppointmentButton(Context context, long appointmentId, int hour, int minute, int duration,
                      long servantId, float scale) {
        this(context, appointmentId, servantId);
        this.hour = hour;
        this.minute = minute;
        this.duration = duration;
    }

    long getAppointmentId() {
        return appointmentId;
    }

    long getServantId() {
        return servantId;
    }

    int getHour() {
        return hour;
    }

    int getMinute() {
        return minute;
    }

    int getDuration() {
        return duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }
}
