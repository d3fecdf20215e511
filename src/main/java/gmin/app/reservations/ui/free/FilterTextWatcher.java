/*
 * Keeps the customers screen in step with a text field: after every edit, the whole current text
 * goes to CustomersActivity.populateList.
 */
package gmin.app.reservations.ui.free;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rebuilds the customers list with the typed text as filter.
 */
class FilterTextWatcher implements TextWatcher {

    final CustomersActivity activity;

    FilterTextWatcher(CustomersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The finished text is passed rather than the changed range, so each call filters from
        // scratch.
        activity.populateList(s.toString());
    }

    /**
     * Nothing is needed before or during the edit, so this callback and the next stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
