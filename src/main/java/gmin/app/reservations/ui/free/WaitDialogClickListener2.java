/*
 * Click listener for servant buttons that cannot be chosen. It shows the short message dialog,
 * stores it in ServiceDialogs.waitDialog, then starts a ServiceDialogWaiter thread that is given
 * this listener.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

 class WaitDialogClickListener2 implements View.OnClickListener{

			
	        private final Dialog dialog;

	        WaitDialogClickListener2(final Dialog dialog) {
	        	this.dialog=dialog;
			}
			
	    	@Override
	       public void onClick(View view) {
	        	// waitDialog is written before start(), and Thread.start makes that write visible
	        	// to the new thread.
	        	ServiceDialogs.waitDialog = TimeFormatter.showMessageDialog(dialog.getContext());
	        	
	        	 new Thread(new ServiceDialogWaiter(this)).start();
	    		   
	        };
	    }
