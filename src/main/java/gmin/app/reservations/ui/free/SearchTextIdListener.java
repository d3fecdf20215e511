/*
 * Click listener that passes the clicked view's id to the activity's moveToMatch, so one instance
 * can serve several views.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class SearchTextIdListener implements View.OnClickListener{

	    final SearchTextAct activity;

	    SearchTextIdListener(SearchTextAct activity) {
	        this.activity = activity;
	    }


    @Override
        public void onClick(View view) {
                activity.moveToMatch(view.getId());
        }
    }
