/*
 * A Button placed on a grid that remembers its column and row, with checked and selected flags
 * that both start false.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.Button;

public class ShapeButton extends Button
{
	public boolean checked;
	public boolean selected = false;
	public int gridX;
	public int gridY;
	
	public ShapeButton(Context cnx, int xpos, int ypos)
	{
		super(cnx);
		gridX = xpos;
		gridY = ypos;
		checked = false;
	}
}
