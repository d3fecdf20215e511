/*
 * Binds one device dialog and one callback, so every device button in that dialog shares the same
 * click path. The choice itself and the closing are left to DeviceSelectDialogs.notifySelection.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * Hands the picked device button to the callback and closes the device dialog.
 */
class DeviceClickListener implements View.OnClickListener
{
	final Dialog dialog;
	final Handler.Callback callback;

	DeviceClickListener(Dialog dlg, Handler.Callback devCallback)
	{
		dialog = dlg;
		callback = devCallback;
	}

	@Override
	public void onClick(View v)
	{
		DeviceSelectDialogs.notifySelection(v, dialog, callback);
	}
}
