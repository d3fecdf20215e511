/*
 * Appends a dashed separator to the end of the progress note field, whatever the cursor position.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ui.free.R;

class CreateTaskInsertProgressSeparatorListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskInsertProgressSeparatorListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // A newline on each side keeps the dashes on a line of their own.
          final String separator = "\n------\n";
          EditText note = activity.findViewById(R.id.progress_note);
          note.append(separator);
  }
}
