/*
 * Handles the message sent when a device dialog closes. A DeviceButton in msg.obj starts a
 * ConnectThread to that device; any other message only shows the connect text.
 */
package gmin.app.reservations.hr.free.sync;

import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;

class BluetoothMessageCallback implements Handler.Callback
{
	final BluetoothController owner;
	
	BluetoothMessageCallback(BluetoothController controller)
	{
		owner = controller;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		owner.showProgress(true);
		if(msg.obj != null && msg.obj instanceof DeviceButton)
		{
			DeviceButton button = (DeviceButton)msg.obj;
			owner.config = ReservationDatabase.loadConfig(owner.activity);
			
			if(!owner.isDeviceAllowed(button.device.getAddress()))
			{
				owner.refreshDevices();
			}
			else
			{
				owner.showStatus(button.device.getName());

				// Probaj napraviti connection
				boolean sameDevice = false;
				// Picking the device the current ConnectThread already targets keeps that thread;
				// any other choice cancels it and starts a new one.
				if(owner.connectThread != null)
				{
					if(owner.connectThread.getDevice() != null)
						sameDevice = owner.connectThread.getDevice().getAddress().equals(button.device.getAddress());
				}
				
				if(!sameDevice)
				{
					if(owner.connectThread != null)
						owner.connectThread.cancel();
					owner.connectThread = new ConnectThread(owner, button.device);

					owner.connectThread.start();
				}
			}
		}
		else
			owner.showStatus(owner.connectText);
	      // Returning false lets the Handler's own handleMessage run as well.
	      return false;
	}
}
