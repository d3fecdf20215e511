/*
 * Click listener that appends a dashed separator line, framed by newlines, to the end of the note
 * field on the user screen.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.EditText;

class AppendSeparatorClickListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    AppendSeparatorClickListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        ((EditText)activity.findViewById(R.id.note)).append("\n------\n");
    }
}
