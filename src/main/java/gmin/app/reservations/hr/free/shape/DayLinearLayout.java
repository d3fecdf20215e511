/*
 * A LinearLayout holding one day's sub-columns. Its date fields and touchY are public so other
 * code can read them and record touches on them. active is fixed at construction, while selection
 * is toggled through select() and deselect().
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One day column of the calendar grid. It carries its date (month is Calendar's zero-based month),
 * the last touch-down Y and whether its weekday is shown. The selected column is the View's
 * selected state.
 */
public class DayLinearLayout extends LinearLayout
{
	public int year;
	public int month;
	public int day;
	/**
	 * Stays 0 until touch handling outside this class writes it.
	 */
	public float touchY;
	private boolean active;
	
	public DayLinearLayout(Context cnx, int year, int month, int day, boolean active)
	{
		super(cnx);
		// Sub-columns stand at the top of the day, not on their first buttons' text baselines.
		setBaselineAligned(false);
		this.year = year;
		this.month = month;
		this.day = day;
		this.active = active;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Uses the View's own selected state, so any state-list drawable on the column follows it
	 * without an extra field.
	 */
	public void select()
	{
		setSelected(true);
	}
	
	public void deselect()
	{
		setSelected(false);
	}
}
