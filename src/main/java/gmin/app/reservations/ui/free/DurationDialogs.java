/*
 * Shows a dialog of preset durations and reports the picked one through a Handler.Callback.
 * showDurationDialog fills up to twelve layout buttons from two parallel resource arrays, labels
 * and values, and gives each button a DurationClickListener. A tap goes to onDurationSelected,
 * which sends a message to the callback and closes the dialog. The mode decides the title and
 * whether the first button, btn_normd, is visible: it is shown for MODE_REMIND and hidden for
 * MODE_DURATION.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class DurationDialogs {
    public static int MODE_DURATION = 1,
            MODE_REMIND = 2;

    public static void
    showDurationDialog(View view, int mode, Handler.Callback callback) {
        String[] labels = view.getContext().getResources().getStringArray(R.array.res_duration_array);
        int[] values = view.getContext().getResources().getIntArray(R.array.RESERV_DURATIONS);
        final Dialog dialog = new Dialog(view.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.reserv_dur_select_dialog);
        dialog.setTitle("?");
        TimeFormatter.adjustTitleSize(dialog);
        dialog.setCancelable(true);

        // Only these two modes set a title and the btn_normd visibility; any other mode keeps the
        // "?" title and the layout's default visibility.
        if (mode == MODE_REMIND) {
            dialog.setTitle(view.getContext().getString(R.string.text_Remind));
            Button b = (Button) dialog.findViewById(R.id.btn_normd);
            b.setVisibility(View.VISIBLE);
        } else if (mode == MODE_DURATION) {
            dialog.setTitle(view.getContext().getString(R.string.text_reserv_duration));
            Button b = (Button) dialog.findViewById(R.id.btn_normd);
            b.setVisibility(View.GONE);
        }
        dialog.show();
        for (int i = 0; i < labels.length; i++) {
            int id = -1;
            // Index i of both arrays goes to the i-th button here, with index 0 being btn_normd,
            // so the arrays must list entries in the same order as these buttons; for example,
            // labels[4] and values[4] land on the 30m button.
            switch (i) {
                case (0):
                    id = R.id.btn_normd;
                    break;
                case (1):
                    id = R.id.rsv_dur_sel_item_5m;
                    break;
                case (2):
                    id = R.id.rsv_dur_sel_item_10m;
                    break;
                case (3):
                    id = R.id.rsv_dur_sel_item_15m;
                    break;
                case (4):
                    id = R.id.rsv_dur_sel_item_30m;
                    break;
                case (5):
                    id = R.id.rsv_dur_sel_item_45m;
                    break;
                case (6):
                    id = R.id.rsv_dur_sel_item_60m;
                    break;
                case (7):
                    id = R.id.rsv_dur_sel_item_90m;
                    break;
                case (8):
                    id = R.id.rsv_dur_sel_item_120m;
                    break;
                case (9):
                    id = R.id.rsv_dur_sel_item_180m;
                    break;
                case (10):
                    id = R.id.rsv_dur_sel_item_240m;
                    break;
                case (11):
                    id = R.id.rsv_dur_sel_item_480m;
                    break;
            }

            // This value reaches onDurationSelected as its duration argument, so the callback
            // receives the duration in message.arg1 and the label text in obj.
            final int duration = values[i];
            Button button = (Button) dialog.findViewById(id);
            button.setText(labels[i]);
            button.setOnClickListener(new DurationClickListener(dialog, callback, duration));
            // An alpha of 175 out of 255 leaves the button background partly transparent.
            button.getBackground().setAlpha(175);
        }

        Button cancelButton = (Button) dialog.findViewById(R.id.reserv_dur_sel_dialog_cancel_btn);
        cancelButton.setOnClickListener(new DismissDialogListener(dialog));
    }

    public static boolean
    onDurationSelected(View view, Dialog dialog, Handler.Callback callback, int duration) {
        String txt = ((Button) view).getText().toString();
        // The Handler is bound to the looper of the calling thread, which is the UI thread for a
        // click, so the callback runs later, after the dialog is dismissed below.
        Handler h = new Handler(callback);
        Message message = new Message();
        message.arg1 = duration;

        message.obj = txt;
        h.sendMessage(message);
        dialog.dismiss();
        return true;
    }
}
