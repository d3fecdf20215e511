/*
 * A TextView that keeps a customer row id in a public field, set by the constructor and readable
 * by any code holding the view.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.TextView;

/**
 * A customer row of the customers list that carries the customer's row id.
 */
public class CustomerItemView extends TextView
{
	public long customerId;
	
	public CustomerItemView(Context cnx, long customerId)
	{
		super(cnx);
		this.customerId = customerId;
	}
}
