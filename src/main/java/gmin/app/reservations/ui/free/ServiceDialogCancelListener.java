/*
 * Holds only the Dialog it was built with, so one instance belongs to one dialog, and a click
 * dismisses that dialog and nothing else.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

 /**
  * Closes the given dialog without notifying any callback.
  */
 class ServiceDialogCancelListener implements View.OnClickListener{

			private final Dialog dialog;

            ServiceDialogCancelListener(final Dialog dialog) {
            this.dialog=dialog;
        }
			
	    @Override
	       public void onClick(View view) {
	        	dialog.dismiss();
	    		   
	        };
	    }
