/*
 * Appends a dashed separator to the end of the task description field, rather than the progress
 * note.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ui.free.R;

class CreateTaskInsertSeparatorListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskInsertSeparatorListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // The surrounding newlines keep the dashes on a line of their own.
          final String separator = "\n------\n";
          EditText note = activity.findViewById(R.id.desc_text);
          note.append(separator);
  }
}
