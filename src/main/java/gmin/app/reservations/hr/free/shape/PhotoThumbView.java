/*
 * An ImageView that keeps the row id given at construction in a public field for code handling the
 * thumbnail.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.ImageView;

/**
 * A photo thumbnail that carries the row id of its cuphoto record.
 */
public class PhotoThumbView extends ImageView
{
	public long rowId;
	
	public PhotoThumbView(Context cnx, long rowId)
	{
		super(cnx);
		this.rowId = rowId;
	}
}
