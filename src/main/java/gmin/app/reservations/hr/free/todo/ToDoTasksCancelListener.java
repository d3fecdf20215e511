/*
 * Cancel button of the task list: it returns RESULT_CANCELED with an empty intent and finishes the
 * activity.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ToDoTasksCancelListener implements View.OnClickListener {
	final ToDoTasksActivity activity;
	ToDoTasksCancelListener(ToDoTasksActivity ta){activity=ta;}
	  @Override
	  public void onClick(View v) {
	          Intent i = new Intent();
	          // The result must be set before finish() for the caller to see it.
	          activity.setResult(Activity.RESULT_CANCELED, i);
	          activity.finish();
	  }
}
