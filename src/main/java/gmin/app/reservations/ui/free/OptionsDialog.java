/*
 * Builds the app's options dialog at the bottom of the screen and routes each option button back
 * to a caller's Handler.Callback. The dialog is kept in the static field dialog, which the option
 * listeners and DismissDialogRunnable read, so only the most recently shown dialog can be reached.
 * Every listener calls sendOptionAndDismiss, and the callback tells options apart by the clicked
 * button's view id.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class OptionsDialog {

    /**
     * Replaced on each showOptionsDialog call; stays null until the first one.
     */
    static Dialog dialog = null;

    public static void showOptionsDialog(View v, String title, Handler.Callback callback) {
        dialog = new Dialog(v.getContext());
        dialog.setContentView(R.layout.app_options_dialog);
        dialog.setTitle(v.getContext().getResources().getText(R.string.app_options_label_text));
        TimeFormatter.adjustTitleSize(dialog);
        TextView tv = dialog.findViewById(android.R.id.title);
        tv.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.dialog_title_bgColor));
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // The dialog is shown before the listeners are attached; all of this runs on the calling
        // thread before any click can be handled.
        dialog.show();

        ((Button) dialog.findViewById(R.id.app_opt_settings)).setOnClickListener(new SettingsOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_customers)).setOnClickListener(new CustomersOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_save2file)).setOnClickListener(new SaveOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_search)).setOnClickListener(new SearchOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_tasks)).setOnClickListener(new TasksOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_dayWeekSwitch)).setOnClickListener(new DayWeekOptionListener(callback));
        ((Button) dialog.findViewById(R.id.app_opt_monthView)).setOnClickListener(new MonthOptionListener(callback));

        ContentValues cvCfg = ReservationDatabase.loadConfig(v.getContext());
        // The group message button is wired only when the device has telephony and the trimmed
        // useGsm setting is not "N"; otherwise it is hidden.
        if (CallReceiver.hasTelephony(v.getContext()) && !cvCfg.getAsString(v.getContext().getResources().getString(R.string.app_cfg_param_useGsm)).trim().equals("N")) {
            ((Button) dialog.findViewById(R.id.app_opt_grpmsg)).setOnClickListener(new GroupMsgOptionListener(callback));
        } else {
            ((Button) dialog.findViewById(R.id.app_opt_grpmsg)).setVisibility(View.GONE);
        }

        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The Handler uses the calling thread's Looper, so the callback runs later on that thread,
     * after the dialog is already dismissed; always returns true.
     */
    public static boolean sendOptionAndDismiss(View v, Dialog dialog, Handler.Callback callback) {
        Handler handler = new Handler(callback);
        Message msg = new Message();
        // Only arg1 is set, so callbacks must switch on the view id.
        msg.arg1 = v.getId();
        handler.sendMessage(msg);
        dialog.dismiss();
        return true;
    }
}
