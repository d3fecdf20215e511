/*
 * Click handler that counts the checked result rows without deleting anything. Only when at least
 * one row is checked does it open a confirm dialog, which reports back through the activity's
 * updateCallback.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class ResultCountClickListener implements View.OnClickListener{

	    final SearchServiceReservationActivity activity;

	    ResultCountClickListener(SearchServiceReservationActivity activity) {
	        this.activity = activity;
	    }

	    
    @Override
        public void onClick(View view) {
                // countOnly is true here, so this pass only counts and no appointment is deleted,
                // even though dbHelper is passed.
                if (ResultTableHelper.countCheckedRows(activity.activity, activity.dbHelper, true) > 0)
             ConfirmDialogHelper.showConfirmDialog(view,
                      				"?", activity.updateCallback);
         }
    }
