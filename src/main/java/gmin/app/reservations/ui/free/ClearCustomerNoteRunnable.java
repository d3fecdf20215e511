/*
 * Closes the customer note on the customers screen by emptying and hiding the note text and its
 * scroll view, then showing the footer buttons and the customer filter input again, so the two
 * footer states swap.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class ClearCustomerNoteRunnable implements Runnable
{
    final CustomersActivity activity;

    ClearCustomerNoteRunnable(CustomersActivity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized on this instance, so overlapping calls of the same runnable run one after
     * another; the view changes still have to run on the UI thread.
     */
    @Override
    public synchronized void run()
    {
        ((TextView) activity.findViewById(R.id.footer_cu_note)).setText("");
        ((TextView) activity.findViewById(R.id.footer_cu_note)).invalidate();
        ((TextView) activity.findViewById(R.id.footer_cu_note)).setVisibility(View.GONE);
        ((ScrollView) activity.findViewById(R.id.cu_note_scroll)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.footer_btns_layout)).setVisibility(View.VISIBLE);
        ((AutoCompleteTextView) activity.findViewById(R.id.cu_filter_input)).setVisibility(View.VISIBLE);
    }
}
