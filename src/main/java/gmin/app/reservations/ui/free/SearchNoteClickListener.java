/*
 * Opens SearchTextAct with the note text as the "tx" extra, started without waiting for a result.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

class SearchNoteClickListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    SearchNoteClickListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        Intent src = new Intent(activity.getApplicationContext(), SearchTextAct.class);
        // Leading and trailing whitespace is trimmed; an empty note is sent as an empty string.
        src.putExtra("tx", ((EditText)activity.findViewById(R.id.note)).getText().toString().trim());
        activity.startActivity(src);
    }
}
