/*
 * Delays the activity's refresh task until four seconds after the last move event on the view, and
 * returns false so the view still handles the touch itself.
 */
package gmin.app.reservations.ui.free;

import android.view.MotionEvent;
import android.view.View;

class IdleTouchListener implements View.OnTouchListener  {
	   
	final CustomersActivity activity;
	
	IdleTouchListener(CustomersActivity activity){		
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view_, MotionEvent event) {
		
		// restart the delayed refresh while the user is scrolling
		if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE){
		        
				activity.handler.removeCallbacks(activity.refreshTask);
				activity.handler.postDelayed(activity.refreshTask, 4000L);
		    }
		    
		    return false;
	}

}
