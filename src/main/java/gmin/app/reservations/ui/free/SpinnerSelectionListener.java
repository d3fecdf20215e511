/*
 * Spinner listener that only restyles the spinner's first child, the view showing the selection,
 * with color 0xffffffaa and the edit text style each time an item is picked. The chosen value is
 * not read or stored here, and onNothingSelected does nothing.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final AppConfigActivity activity;

    public SpinnerSelectionListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    synchronized public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // If the spinner has no child yet or it is not a TextView, the exception is caught and the
        // style stays as it was.
        try{
            ((TextView)parent.getChildAt(0)).setTextColor(0xffffffaa);
            ((TextView)parent.getChildAt(0)).setTextAppearance(activity.getApplicationContext(), R.style.edit_text_style);
        }
        catch(Exception e) {

        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {

    }
}
