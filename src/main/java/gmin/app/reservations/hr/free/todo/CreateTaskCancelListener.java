/*
 * Cancel button for the task editor: it reports RESULT_CANCELED with an empty intent and closes
 * the activity.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CreateTaskCancelListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskCancelListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          Intent i = new Intent();
          // The result is set before finish() so the caller receives it.
          activity.setResult(Activity.RESULT_CANCELED, i);
          activity.finish();
  }
}
