/*
 * A Button that keeps its date and weekday in public fields set once by the constructor. Code
 * handed the clicked view can read which day it stands for without parsing the button text.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.Button;

/**
 * A day header button. dayOfWeek uses Calendar numbering (Sunday = 1); active is false for a
 * weekday hidden in the settings.
 */
public class DayButton extends Button
{
	public int year;
	public int month;
	public int day;
	public int dayOfWeek;
	public boolean active;
	
	public DayButton(Context cnx, int year, int month, int day, int dayOfWeek, boolean active)
	{
		super(cnx);
		this.year = year;
		this.month = month;
		this.day = day;
		this.dayOfWeek = dayOfWeek;
		this.active = active;
	}
}
