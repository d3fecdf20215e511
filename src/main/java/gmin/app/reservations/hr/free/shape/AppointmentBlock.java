/*
 * Value holder for one laid-out appointment: the constructor stores five grid values and the
 * getters only return them, since there are no setters. A layout pass can build each block once
 * and a drawing pass can read it without touching views.
 */
package gmin.app.reservations.hr.free.shape;

/**
 * An appointment's place in a day grid without a view: its label, sub-column, start row, servant
 * colour index and the number of rows it spans.
 */
public class AppointmentBlock
{
	private String label;
	private int column;
	private int row;
	private int colorIndex;
	/**
	 * Number of rows the block covers, counted from row.
	 */
	private int span;
	
	public AppointmentBlock(long dayMillis, String label, int column, int row, int colorIndex, int span)
	{
		this.label = label;
		this.column = column;
		this.row = row;
		this.colorIndex = colorIndex;
		this.span = span;
	}
	
	public String getLabel() { return label; }
	
	public int getColumn() { return column; }
	
	public int getRow() { return row; }
	
	public int getColorIndex() { return colorIndex; }
	
	public int getSpan() { return span; }
}
