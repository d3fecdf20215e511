/*
 * Opens one server socket on the controller's uuid, with its record named after deviceModel, then
 * accepts in a loop until it is cancelled or accept fails. Each accepted link is passed to the
 * controller's eventHandler on this thread. cancel() is called from another thread to stop the
 * loop.
 */
package gmin.app.reservations.hr.free.sync;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Listens for peers on the controller's uuid and hands each accepted link to the server side.
 */
class ListenThread extends Thread
{
	final BluetoothController controller;
	volatile BluetoothServerSocket serverSocket = null;
	volatile boolean cancelled = false;

	ListenThread(BluetoothController c)
	{
		controller = c;
	}

	@Override
	public void run()
	{
		try
		{
			if(controller.secure)
				serverSocket = controller.adapter.listenUsingRfcommWithServiceRecord(controller.deviceModel, controller.uuid);
			else
				serverSocket = controller.adapter.listenUsingInsecureRfcommWithServiceRecord(controller.deviceModel, controller.uuid);
		}
		catch(IOException e)
		{
			// Without a server socket there is nothing to accept, so the thread ends silently.
			return;
		}
		while(!cancelled)
		{
			BluetoothSocket socket;
			try
			{
				socket = serverSocket.accept();
			}
			catch(IOException e)
			{
				// accept throws once cancel closes the socket, and the loop ends here.
				break;
			}
			if(socket != null)
				controller.eventHandler.linkAccepted(socket);
		}
	}

	void cancel()
	{
		cancelled = true;
		try
		{
			if(serverSocket != null)
				serverSocket.close();
		}
		catch(IOException e)
		{}
		// close() ends a blocked accept() on a device; the interrupt ends one that waits otherwise.
		interrupt();
	}
}
