/*
 * Appends a " * date  time * " stamp of the current moment to the end of the task description
 * field, in the device's locale formats.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ui.free.R;

import java.text.DateFormat;
import java.util.Date;

class CreateTaskInsertTimestampListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	CreateTaskInsertTimestampListener(CreateTaskActivity ca){activity=ca;}
  @Override
  public void onClick(View v) {
          // The formats are read from system settings through the application context, so the time
          // honours the 12- or 24-hour setting.
          DateFormat df1 = android.text.format.DateFormat.getDateFormat(activity.activity.getApplicationContext());
          DateFormat df2 = android.text.format.DateFormat.getTimeFormat(activity.activity.getApplicationContext());
          EditText note = activity.findViewById(R.id.desc_text);
          // Nothing adds a newline, so consecutive stamps run together.
          note.append(" * " + df1.format(new Date()) + "  " + df2.format(new Date()) + " *  ");
  }
}
