/*
 * Saves a task's done state each time its checkbox toggles, writing the done flag and a completion
 * time to the task store row named by the checkbox's task id.
 */
package gmin.app.reservations.hr.free.todo;

import android.content.ContentValues;
import android.widget.CompoundButton;

import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.TodoTaskStore;

class TaskCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ToDoTasksActivity activity;
	private final TaskCheckBox taskView;
	TaskCheckedChangeListener(ToDoTasksActivity ta, TaskCheckBox cb){activity=ta; taskView=cb;}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContentValues values = new ContentValues();
		
		// Checked stores done=1 with the current time in milliseconds; unchecked stores done=0
		// with -1 in place of a time.
		if(isChecked) {
			values.put(activity.activity.getString(R.string.tc_todotask_done), 1);
			values.put(activity.activity.getString(R.string.tc_todotask_done_ts), System.currentTimeMillis());
		}else {
			values.put(activity.activity.getString(R.string.tc_todotask_done), 0);
			values.put(activity.activity.getString(R.string.tc_todotask_done_ts), -1);
		}
		// The write runs on every toggle, including ones made by setChecked in code, since the
		// listener cannot tell them apart.
		TodoTaskStore.updateById(taskView.getTaskId(), values, activity.activity, activity.dbHelper);
	}
}
