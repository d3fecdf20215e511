/*
 * Watches the customer field. Once its trimmed text exactly matches a trimmed name in the
 * activity's user map, it hides the soft keyboard and clears focus, ending the edit.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class SearchTextWatcher implements TextWatcher {

    final SearchReservationActivity activity;

    SearchTextWatcher(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit. The loop stops at the first match, and text that matches no name
        // leaves the keyboard and focus as they are.
        String name = activity.customerEdit.getText().toString().trim();
        for (Map.Entry<Long, String> entry : activity.userMap.entrySet()) {
            if (name.equals(entry.getValue().trim())) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.customerEdit.getWindowToken(), 0);
                activity.customerEdit.clearFocus();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence ss, int start, int before, int count) {

    }
}
