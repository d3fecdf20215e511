/*
 * Shows a small button menu dialog and turns a button press into a Handler message. showDialog
 * builds the dialog, attaches a DialogItemClickListener to each listed button and keeps the dialog
 * in a shared static field. A press then sends a Message whose arg1 is the button's view id to the
 * caller's Handler.Callback and dismisses the dialog. Only one dialog is tracked at a time,
 * because each showDialog call overwrites currentDialog.
 */
package gmin.app.reservations.hr.free.todo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import gmin.app.reservations.ui.free.TimeFormatter;
import gmin.app.reservations.ui.free.R;

public class DialogUtils {
    /**
     * Dialog from the latest showDialog call, read by DialogItemClickListener when a button is
     * pressed.
     */
    static Dialog currentDialog = null;
    public DialogUtils(){}
        public static void showDialog(Activity parentAct, Handler.Callback callback,
                                      int contentViewId, int[] itsIdsArray,
                                      String titleToUse, int gravity){
            currentDialog = new Dialog(parentAct, R.style.custom_dialog_style);
            currentDialog.setContentView(contentViewId);
            currentDialog.setTitle(titleToUse);
            TimeFormatter.adjustTitleSize(currentDialog);
            currentDialog.setCancelable(true);
            Window window = currentDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = gravity;
            window.setAttributes(wlp);
            // Every id must name a Button in the content layout; an id that is not found yields
            // null and setOnClickListener throws.
            for(int id: itsIdsArray){
                Button b = currentDialog.findViewById(id);
                b.setOnClickListener(new DialogItemClickListener(callback));
            }
            currentDialog.show();
        }
        // Forwards the clicked view's id to the callback and closes the dialog.
        public static boolean handleDialogClick(View v, Dialog currentDlg, Handler.Callback dialogCallback){
            // The Handler binds to the calling thread's looper, so the callback runs later on that
            // thread, after the dismiss below, not inside this call.
            Handler h = new Handler(dialogCallback);
            Message m = new Message();
            m.arg1=v.getId();
            h.sendMessage(m);
            currentDlg.dismiss();
            return true;
        }

}
