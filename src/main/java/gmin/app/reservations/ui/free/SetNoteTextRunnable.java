/*
 * When run, replaces the note field's whole text with the intent's "t" string extra; a missing
 * extra gives null, which the field shows as empty.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.widget.EditText;

class SetNoteTextRunnable implements Runnable
{
    final CreateUserActivity activity;
    private final Intent intent;

    SetNoteTextRunnable(CreateUserActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        ((EditText)activity.findViewById(R.id.note)).setText(intent.getStringExtra("t"));
    }
}
