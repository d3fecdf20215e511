/*
 * Click listener that finishes the text search activity it was created for, so any click closes
 * that screen.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchTextCloseListener implements View.OnClickListener{
	    final SearchTextAct activity;

	    SearchTextCloseListener(SearchTextAct activity) {
	        this.activity = activity;
	    }
    @Override
	       public void onClick(View view) {
	    	activity.finish();
        	
        }       	
   }
