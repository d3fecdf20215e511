package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

 /**
  * Closes the given dialog without notifying any callback.
  */
 class DismissClickListener2 implements View.OnClickListener{

			private final Dialog dialog;

            DismissClickListener2(final Dialog dialog) {
            this.dialog=dialog;
        }
			
	    @Override
	       public void onClick(View view) {
	        	dialog.dismiss();
	    		   
	        };
	    }
