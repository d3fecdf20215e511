/*
 * Same forwarding as MonthViewClickListener: each click goes to MonthViewActivity.onArrowClicked
 * with the clicked view.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class MonthViewTapListener implements android.view.View.OnClickListener {

	final MonthViewActivity activity;

	MonthViewTapListener(MonthViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.onArrowClicked(v);
	}

}
