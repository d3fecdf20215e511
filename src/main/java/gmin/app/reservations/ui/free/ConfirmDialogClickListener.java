/*
 * Passes each click, together with the dialog given at construction, to
 * CustomersActivity.handleItemAction, the same call the cancel listener makes.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener{
	
	final CustomersActivity activity;
	
	private final Dialog dialog;
	
	ConfirmDialogClickListener(CustomersActivity activity, Dialog dlg){		
		this.activity = activity;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		
		activity.handleItemAction(dialog, v);		
	}

}
