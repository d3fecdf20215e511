/*
 * Closes MassMessageActivity2 by reporting RESULT_CANCELED with an empty Intent to the activity
 * that started it, then finishing.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelButtonListener implements android.view.View.OnClickListener {
	final MassMessageActivity2 activity;

	CancelButtonListener(MassMessageActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED, new Intent());
		activity.finish();
	}
}
