/*
 * Opens the search options dialog for SearchServiceReservationActivity with the localized options
 * title, the activity's menuCallback and the current date range as text.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.Button;

import java.util.Locale;

    class ServiceMenuClickListener implements View.OnClickListener{

	    /**
	     * Screen whose ok button, menuCallback and resources the click uses.
	     */
	    final SearchServiceReservationActivity activity;

	    ServiceMenuClickListener(SearchServiceReservationActivity activity) {
	        this.activity = activity;
	    }


    @Override
        public void onClick(View view) {
        	// Opens the options dialog on the ok button, with both range dates shown as
        	// day-month-year text.
        	SearchOptionsDialog.showSearchOptions((Button)activity.findViewById(R.id.ok_btn)
        			,activity.getBaseContext()
        			.getResources()
        			.getString(R.string.app_options_label_text)
        			,activity.menuCallback
        			,String.format(Locale.getDefault(),"%td-%tb-%tY"
        					,SearchServiceReservationActivity.fromDate
        					,SearchServiceReservationActivity.fromDate
        					,SearchServiceReservationActivity.fromDate)
        			,String.format(Locale.getDefault(),"%td-%tb-%tY"
        					,SearchServiceReservationActivity.toDate
        					,SearchServiceReservationActivity.toDate
        					,SearchServiceReservationActivity.toDate));
        }
}
