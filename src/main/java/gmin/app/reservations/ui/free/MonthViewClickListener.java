/*
 * Forwards each click to MonthViewActivity.onArrowClicked, with the clicked view as its only
 * argument.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class MonthViewClickListener implements android.view.View.OnClickListener {
	
	final MonthViewActivity activity;

	MonthViewClickListener(MonthViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.onArrowClicked(v);
	}

}
