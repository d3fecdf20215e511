package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * One confirm dialog at a time through the static field. The button listeners read that field;
 * the auto-dismiss holds the dialog it was made for.
 */
public class ConfirmDialogHelper
{
    static Dialog dialog = null;

    public static void showConfirmDialog(final View view, String deleteMesg, final Handler.Callback callback)
    {
        dialog = new Dialog(view.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.confirm_delete_dialog);
        dialog.setTitle(deleteMesg);
        TimeFormatter.adjustTitleSize(dialog);
        dialog.setCancelable(true);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // The buttons are wired after show, from the content view set above.
        dialog.show();

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new ConfirmOkClickListener(callback));
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new ConfirmCancelClickListener(callback));

        // After 3000 ms this dialog closes if it is still showing, without notifying the
        // callback.
        ConfirmDialogAutoDismiss timer = new ConfirmDialogAutoDismiss(dialog);
        (new Handler()).postDelayed(timer, 3000);
    }


    /**
     * arg1 is the clicked button's id, so the callback can tell OK from cancel.
     */
    public static boolean confirmDelete(final View view, final Dialog dlg, final Handler.Callback callback)
    {
        Handler handler = new Handler(callback);
        Message msg = new Message();
        msg.arg1 = view.getId();
        handler.sendMessage(msg);
        dlg.dismiss();
        return true;
    }
}
