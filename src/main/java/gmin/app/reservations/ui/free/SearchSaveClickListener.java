/*
 * Handles the save option: onOptionSelected sends this button's id to the callback as Message.arg1
 * and closes the shared options dialog.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.view.View;

class SearchSaveClickListener implements View.OnClickListener {

    private final Handler.Callback callback;

    SearchSaveClickListener(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        SearchOptionsDialog.onOptionSelected(view, SearchOptionsDialog.dialog, callback);
    }
}
