/*
 * Click listener that, like the id listener, sends the clicked view's id to moveToMatch on the
 * text search activity.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchTextOptionListener implements View.OnClickListener{
	    final SearchTextAct activity;

	    SearchTextOptionListener(SearchTextAct activity) {
	        this.activity = activity;
	    }
    @Override
	       public void onClick(View view) {
	    	activity.moveToMatch(view.getId());
                
		}       	
   }
