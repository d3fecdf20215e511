/*
 * Chooses a screen when a task row is tapped. Rows whose reservation id is -1 open
 * CreateTaskActivity, carrying the row's ids as extras. Rows linked to a reservation open
 * AddAppointmentActivity for that reservation.
 */
package gmin.app.reservations.hr.free.todo;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ui.free.AddAppointmentActivity;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.RowData;

class TaskClickListener implements View.OnClickListener {
	final ToDoTasksActivity activity;
	private final RowData taskRow;
	TaskClickListener(ToDoTasksActivity ta, RowData td){activity=ta; taskRow=td;}
	@Override
	public void onClick(View v) {
		// tasks without a reservation open the task editor, the rest open the appointment
		if(taskRow.getValues().getAsLong(activity.activity.getString(R.string.tc_todotask_rsv_id)) == -1) {
			Intent intent = new Intent(activity.activity, CreateTaskActivity.class);
			// Extras td, rd and sd carry the task row id, reservation id and subitem id; on this
			// branch rd is always -1.
			intent.putExtra("td",taskRow.getRowId());
			intent.putExtra("rd",taskRow.getValues().getAsLong(activity.activity.getString(R.string.tc_todotask_rsv_id)));
			intent.putExtra("sd",taskRow.getValues().getAsLong(activity.activity.getString(R.string.tc_todotask_subitem_id)));
			activity.startActivity(intent);
		}else {
			Intent intent = new Intent(activity.activity, AddAppointmentActivity.class);
			// Only the reservation id is passed, under appointment_db_id; the task's own id is not
			// sent.
			intent.putExtra("appointment_db_id", taskRow.getValues().getAsLong(activity.activity.getString(R.string.tc_todotask_rsv_id)));
			activity.startActivity(intent);
		}
	}
}
