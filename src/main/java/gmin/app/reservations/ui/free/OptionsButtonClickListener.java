/*
 * Shows the options dialog positioned by the date header button, titled from a string resource,
 * with the chosen item delivered to the activity's optionsMenuCallback.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.Button;

/**
 * Opens the options dialog anchored to the date button.
 */
class OptionsButtonClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    OptionsButtonClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String title = activity.getBaseContext().getResources().getString(R.string.app_options_label_text);
        OptionsDialog.showOptionsDialog((Button) activity.findViewById(R.id.date_buttonH), title, activity.optionsMenuCallback);
    }
}
