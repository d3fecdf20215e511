/*
 * Appends a stamp of the current moment, shaped " * date  time * ", to the end of the progress
 * note field, using the device's locale formats.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ui.free.R;

import java.text.DateFormat;
import java.util.Date;

class CreateTaskInsertProgressTimestampListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskInsertProgressTimestampListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // Both formats come from system settings through the application context, so the time
          // follows the user's 12- or 24-hour choice.
          DateFormat df1 = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
          DateFormat df2 = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
          EditText note = activity.findViewById(R.id.progress_note);
          // No newline is added, so repeated clicks put stamps on the same line.
          note.append(" * " + df1.format(new Date()) + "  " + df2.format(new Date()) + " *  ");
  }
}
