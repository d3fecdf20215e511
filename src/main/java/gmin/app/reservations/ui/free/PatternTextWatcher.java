/*
 * Ties the search pattern field to SearchTextAct: after every edit, highlightMatches runs again
 * with no arguments.
 */
package gmin.app.reservations.ui.free;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the search again on every change of the pattern.
 */
class PatternTextWatcher implements TextWatcher {

    /**
     * Search screen whose highlightMatches is called; it is set once in the constructor.
     */
    final SearchTextAct activity;

    PatternTextWatcher(SearchTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.highlightMatches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
