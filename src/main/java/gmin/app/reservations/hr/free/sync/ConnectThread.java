/*
 * Client side of the sync link. run() stops discovery and opens an RFCOMM socket to the device,
 * secure or not according to controller.secure. It then loops reading framed backups until the
 * link fails, spooling each frame to a cache file, restoring it and reporting the result. write()
 * is called from other threads and sends request lines on the same socket, so the output stream is
 * published under the object's lock. cancel() closes the socket, which ends a blocked connect or
 * read.
 */
package gmin.app.reservations.hr.free.sync;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import gmin.app.reservations.ui.free.BackupUtil;
import gmin.app.reservations.ui.free.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Connects to the picked device, sends the requests written to it and applies each answer (a
 * backup file framed as length + bytes) to this device's database as a mirror of the peer.
 */
class ConnectThread extends Thread
{
	final BluetoothController controller;
	final BluetoothDevice device;
	volatile BluetoothSocket socket = null;
	OutputStream out = null;

	ConnectThread(BluetoothController c, BluetoothDevice dev)
	{
		controller = c;
		device = dev;
	}

	BluetoothDevice getDevice()
	{
		return device;
	}

	@Override
	public void run()
	{
		// An ongoing discovery slows a connect, so it is stopped before the socket opens.
		controller.adapter.cancelDiscovery();
		controller.showStatus(controller.connectingText);
		DataInputStream in;
		try
		{
			if(controller.secure)
				socket = device.createRfcommSocketToServiceRecord(controller.uuid);
			else
				socket = device.createInsecureRfcommSocketToServiceRecord(controller.uuid);
			socket.connect();
			in = new DataInputStream(socket.getInputStream());
			// Guarded by the same lock as write(), so a writer sees either null or the open
			// stream.
			synchronized(this)
			{
				out = socket.getOutputStream();
			}
		}
		catch(IOException e)
		{
			// On a failed connect the button returns to the connect text, the spinner is cleared
			// and the thread ends.
			controller.showStatus(controller.connectText);
			controller.showProgress(false);
			return;
		}
		controller.showStatus(controller.connectedText);
		controller.showProgress(false);

		// Not a *.hrb file, so it is never taken for one of the user's backups.
		File file = new File(controller.activity.getCacheDir(), "sync.tmp");
		try
		{
			while(true)
			{
				// Blocks until the peer sends a frame. An end of stream or a closed socket throws
				// and ends the loop.
				long len = in.readLong();
				controller.showProgress(true);
				FileOutputStream fos = new FileOutputStream(file, false);
				byte[] buf = new byte[4096];
				// Example: a 10000-byte frame is read as 4096, 4096 and then 1808 bytes, each read
				// capped by min(buf.length, len).
				while(len > 0)
				{
					int n = in.read(buf, 0, (int)Math.min(buf.length, len));
					// A stream that ends in mid-frame counts as an error, not as a short file.
					if(n < 0)
						throw new IOException("link closed");
					fos.write(buf, 0, n);
					len -= n;
				}
				fos.close();
				boolean ok = BackupUtil.restoreFromFile(true, BackupUtil.MODE_RESTORE, file.getPath(),
						controller.activity, controller.dbHelper);
				file.delete();
				// Only a successful restore updates the last sync time; a failure only shows the
				// failed text.
				if(ok)
					controller.saveLastSyncTime();
				controller.showStatus(controller.activity.getString(ok ? R.string.text_ok : R.string.text_failed));
				controller.showProgress(false);
			}
		}
		catch(IOException e)
		{
			controller.showStatus(controller.connectText);
			controller.showProgress(false);
		}
	}

	synchronized void write(byte[] buffer)
	{
		// Before the link is up there is nowhere to write, and the bytes are dropped.
		if(out == null)
			return;
		try
		{
			out.write(buffer);
			out.flush();
		}
		catch(IOException e)
		{
			// A failed write only resets the button text. The reading loop in run() notices a dead
			// link on its own.
			controller.showStatus(controller.connectText);
		}
	}

	void cancel()
	{
		try
		{
			if(socket != null)
				socket.close();
		}
		catch(IOException e)
		{}
	}
}
