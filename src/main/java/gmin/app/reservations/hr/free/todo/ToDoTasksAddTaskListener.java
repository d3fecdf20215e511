/*
 * Opens CreateTaskActivity without td, rd or sd extras, unlike the intent built when an existing
 * task row is tapped.
 */
package gmin.app.reservations.hr.free.todo;

import android.content.Intent;
import android.view.View;

class ToDoTasksAddTaskListener implements View.OnClickListener {
	final ToDoTasksActivity activity;
	ToDoTasksAddTaskListener(ToDoTasksActivity ta){activity=ta;}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, CreateTaskActivity.class);
		activity.startActivity(intent);
	}
}
