/*
 * A Button that keeps the BluetoothDevice it was created for, so the click path can recover the
 * device from the clicked view.
 */
package gmin.app.reservations.hr.free.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Button;

/**
 * A button in the device dialog that carries the found device it stands for.
 */
class DeviceButton extends Button
{
	BluetoothDevice device = null;

	DeviceButton(Context context, BluetoothDevice dev)
	{
		super(context);
		device = dev;
	}
}
