/*
 * Refresh button handler that calls the activity's reload.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;

class ToDoTasksRefreshClickListener implements View.OnClickListener {
	final ToDoTasksActivity activity;
	ToDoTasksRefreshClickListener(ToDoTasksActivity ta){activity=ta;}
	@Override
	public void onClick(View v) {
        activity.reload();
	}
}
