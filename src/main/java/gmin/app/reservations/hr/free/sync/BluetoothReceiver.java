/*
 * Dispatches Bluetooth broadcasts by action to the shared BluetoothController. Found devices
 * accumulate in discoveredDevices, and the end of discovery hands that list to the device dialog.
 * The adapter turning on restarts the listen thread and asks for discoverability, and ACL link
 * changes switch the status text. All state lives in the controller; the receiver keeps none of
 * its own.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The controller's receiver: collects found devices, opens the device dialog when discovery
 * finishes, starts listening once the adapter is on and shows link changes.
 */
class BluetoothReceiver extends BroadcastReceiver
{
	final BluetoothController controller;
	final Activity activity;

	BluetoothReceiver(BluetoothController c, Activity act)
	{
		controller = c;
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(BluetoothDevice.ACTION_FOUND.equals(action))
		{
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A device reported again is not added twice, so each device appears once in the
			// dialog list.
			if(device != null && !controller.discoveredDevices.contains(device))
				controller.discoveredDevices.add(device);
		}
		else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
		{
			// The list is not cleared here, so the dialog shows everything collected in
			// discoveredDevices.
			DeviceSelectDialogs.showDeviceDialog(activity, controller.discoveredDevices,
					controller.connectText, controller.messageCallback);
		}
		else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
		{
			// ERROR as the default makes an intent without the state extra fall through.
			if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
			{
				// The earlier listener is cancelled first, so only one server socket listens on
				// the uuid.
				if(controller.listenThread != null)
					controller.listenThread.cancel();
				controller.listenThread = new ListenThread(controller);
				controller.listenThread.start();
				// Asked only after listening has started, so a peer that finds this device has
				// something to connect to.
				controller.requestDiscoverable(activity);
			}
		}
		else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
			controller.showStatus(controller.connectedText);
		else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			controller.showStatus(controller.connectText);
	}
}
