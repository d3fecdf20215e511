/*
 * Checkbox for one task list row, carrying its task, reservation and subitem ids; only the task id
 * has a getter.
 */
package gmin.app.reservations.hr.free.todo;

import android.content.Context;
import android.widget.CheckBox;

class TaskCheckBox extends CheckBox {
	final ToDoTasksActivity activity;
	private long taskId, reservationId, subitemId;
	public TaskCheckBox(ToDoTasksActivity a, Context context, long td, long rd, long sd) {
		super(context);
		activity=a;
		taskId=td;
		reservationId=rd;
		subitemId = sd;
	}
	public long getTaskId() {
		return taskId;
	}
}
