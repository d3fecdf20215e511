/*
 * Shows the task list's options as a bottom-anchored dialog with three buttons; each press is
 * delivered as its button id to activity.menuCallback.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.Gravity;
import android.view.View;

import gmin.app.reservations.ui.free.R;

class ToDoTasksOptionsClickListener implements View.OnClickListener {
	final ToDoTasksActivity activity;
	ToDoTasksOptionsClickListener(ToDoTasksActivity ta){activity=ta;}
	@Override
	public void onClick(View v) {
		DialogUtils.showDialog(activity.activity, activity.menuCallback, R.layout.todo_act_opts_dlg, 
				new int[]{R.id.act_opt_what2show, R.id.act_opt_listLength, R.id.act_opt_save2file},
				activity.activity.getString(R.string.app_options_label_text), 
				Gravity.BOTTOM);
	}
}
