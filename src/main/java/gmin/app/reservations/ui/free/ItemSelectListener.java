/*
 * Switches the list in MassMessageActivity2 from a spinner: position 0 shows groups, any other
 * position shows appointments, and clearing the selection does nothing.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.AdapterView;

public class ItemSelectListener implements AdapterView.OnItemSelectedListener {
	final MassMessageActivity2 activity;

	public ItemSelectListener(MassMessageActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public synchronized void onItemSelected(AdapterView parent, View view, int position, long id) {
		if(position == 0) {
			activity.showGroups();
		} else {
			activity.showAppointments();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {}
}
