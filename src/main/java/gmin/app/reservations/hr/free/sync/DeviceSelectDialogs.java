/*
 * Builds a modal device picker with one DeviceButton per Bluetooth device in devList, plus a
 * cancel button. Each device button gets a DeviceClickListener holding the dialog and the
 * callback. notifySelection turns a clicked view into a Message whose obj is the DeviceButton, or
 * null for any other view. It sends that message through a Handler wrapping the callback, then
 * dismisses the dialog.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.ui.free.DismissClickListener;
import gmin.app.reservations.ui.free.TimeFormatter;
import gmin.app.reservations.ui.free.R;

import java.util.ArrayList;

public class DeviceSelectDialogs {
	
	public static void showDeviceDialog(Activity activity, ArrayList devList, 
			String title, Handler.Callback devCallback)
    {
		Dialog deviceDialog = new Dialog(activity);
		deviceDialog.setContentView(R.layout.device_select_dialog);
		deviceDialog.setTitle(title);
		TimeFormatter.adjustTitleSize(deviceDialog);

		// Back press and outside touches do not close it; it closes only through its buttons.
		deviceDialog.setCancelable(false);

		LinearLayout layout = deviceDialog.findViewById(R.id.srvc_select_vlayout);
		int h = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                        LinearLayout.LayoutParams.WRAP_CONTENT,
	                        LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
		lp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
		lp.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
		lp.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
		lp.height = h;
		lp.gravity = Gravity.CENTER;

		// With an empty list, the layout keeps whatever children the layout resource declares.
		if(devList.size() > 0)
		{
			layout.removeAllViews();
			int aid = 0;
			for(Object adp : devList)
			{
				DeviceButton button = new DeviceButton(activity, (BluetoothDevice)adp);
				button.setTextAppearance(activity, R.style.appointment_item_ok_style);
				button.setBackgroundResource(R.drawable.service5_selector);

				// Concatenating "" makes the text a String even when getName() returns null.
				button.setText(((BluetoothDevice)adp).getName() + "");
				button.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_footter_btns_width));
				// Labels the buttons btdev0, btdev1 and so on, by their position in devList.
				button.setContentDescription("btdev" + aid);
				button.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 2, 
						activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 2);

				button.setOnClickListener(new DeviceClickListener(deviceDialog, devCallback));
				
				layout.addView(button, lp);
				
				aid++;
			}
		}

		Button cancelBtn = deviceDialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new DismissClickListener(deviceDialog));
		deviceDialog.show();
    }
	
	public static boolean notifySelection(View v, Dialog dialog, Handler.Callback devCallback)
	{
		// The Handler binds to the calling thread's Looper, so the callback runs later on that
		// thread, after dismiss() below.
		Handler hnd = new Handler(devCallback);
		Message msg = new Message();
		if(v instanceof DeviceButton)
			msg.obj = v;
		else
			msg.obj = null;

		// Send back the selected device button
		hnd.sendMessage(msg);
		dialog.dismiss();
		
		return true;
	}
}
