/*
 * Builds the search options dialog at the bottom of the screen and routes its button clicks.
 * showSearchOptions stores the new dialog in a static field, sets the from and to labels, and
 * attaches one listener to each of the four option buttons. Each listener calls onOptionSelected,
 * which posts the clicked button's id to the callback through a Handler and then dismisses the
 * dialog.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class SearchOptionsDialog {
    /**
     * Read by the option listeners when they dismiss. Each showSearchOptions call replaces it, so
     * the listeners always close the most recently shown dialog.
     */
    static Dialog dialog = null;

    public static void showSearchOptions(View ctl, String title, Handler.Callback callback, String fromLabel, String toLabel) {
        dialog = new Dialog(ctl.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.search_options_dialog);
        dialog.setTitle(title);

        TimeFormatter.adjustTitleSize(dialog);

        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears the blur flag so the screen behind the dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();

        Button b = dialog.findViewById(R.id.srch_opt_from);
        b.setText(fromLabel);
        b.setOnClickListener(new SearchFromClickListener(callback));

        b = dialog.findViewById(R.id.srch_opt_to);
        b.setText(toLabel);
        b.setOnClickListener(new SearchToClickListener(callback));

        b = dialog.findViewById(R.id.srch_opt_save);
        b.setOnClickListener(new SearchSaveClickListener(callback));

        b = dialog.findViewById(R.id.srch_opt_del);
        b.setOnClickListener(new SearchDeleteClickListener(callback));
    }

    public static boolean onOptionSelected(View view, Dialog dlg, Handler.Callback callback) {
        // A Handler made this way uses the calling thread's looper, so the callback runs later on
        // that thread, after this method has dismissed the dialog and returned.
        Handler mHandler = new Handler(callback);
        Message msg = new Message();
        // The callback tells the options apart only by this id, so the receiving switch must use
        // the same button ids.
        msg.arg1 = view.getId();
        mHandler.sendMessage(msg);

        dlg.dismiss();
        return true;
    }
}
