/*
 * Serves one accepted link at a time. serve() hands a socket in under the object's lock and
 * notifies, and run() waits for it, takes it and clears the slot before calling answer(). answer()
 * reads request lines, streams a fresh backup for each mirror request and closes the socket when
 * the peer stops or an error occurs. Status goes back through linkHandler, so setLinkHandler must
 * be called before a link is served.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import gmin.app.reservations.ui.free.BackupUtil;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Answers a connected peer: for each request line "MIRROR" it sends this device's data as a
 * backup file, framed as its length (long) followed by its bytes.
 */
class ServerThread extends Thread
{
	static final String REQUEST_MIRROR = "MIRROR";

	final Activity activity;
	final DatabaseHelper dbHelper;
	final ReservationDatabase settings;
	volatile boolean stopRequested = false;
	BluetoothLinkHandler linkHandler = null;
	BluetoothController controller = null;
	/**
	 * Slot holding the next link, shared between serve() and run() under the object's lock.
	 */
	BluetoothSocket pendingSocket = null;

	ServerThread(Activity act, DatabaseHelper dbH, ReservationDatabase reservationDB)
	{
		activity = act;
		dbHelper = dbH;
		settings = reservationDB;
	}

	void setLinkHandler(BluetoothLinkHandler handler)
	{
		linkHandler = handler;
	}

	void setController(BluetoothController c)
	{
		controller = c;
	}

	synchronized void serve(BluetoothSocket socket)
	{
		pendingSocket = socket;
		notifyAll();
	}

	@Override
	public void run()
	{
		while(!stopRequested)
		{
			BluetoothSocket socket;
			synchronized(this)
			{
				try
				{
					// The loop re-checks after each wake-up, so a notify without a socket or a
					// stop request waits again.
					while(pendingSocket == null && !stopRequested)
						wait();
				}
				catch(InterruptedException e)
				{
					// An interrupt ends the thread.
					return;
				}
				socket = pendingSocket;
				pendingSocket = null;
			}
			if(socket != null)
				answer(socket);
		}
	}

	private void answer(BluetoothSocket socket)
	{
		try
		{
			InputStream in = socket.getInputStream();
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			String request;
			while(!stopRequested && (request = readLine(in)) != null)
			{
				// Any other line is ignored and the link stays open for the next request.
				if(!request.equals(REQUEST_MIRROR))
					continue;
				// The cache folder keeps the user's own backups in the backup folder untouched.
				String fileName = BackupUtil.createBackup(activity.getCacheDir().getPath(), activity, dbHelper);
				// Without a backup file there is nothing to send, and the link is closed.
				if(fileName == null)
					break;
				File file = new File(fileName);
				// The length goes first, so the peer knows how many bytes follow; ConnectThread
				// reads it with readLong.
				out.writeLong(file.length());
				FileInputStream fis = new FileInputStream(file);
				byte[] buf = new byte[4096];
				int n;
				while((n = fis.read(buf)) > 0)
					out.write(buf, 0, n);
				fis.close();
				out.flush();
				// The temporary backup is removed once it has been sent.
				file.delete();
				linkHandler.linkStatus(activity.getString(R.string.text_ok));
			}
		}
		catch(IOException e)
		{}
		try
		{
			socket.close();
		}
		catch(IOException e)
		{}
		// Reached on every way out of answer, so the button always returns to the connect text.
		linkHandler.linkStatus(activity.getString(R.string.text_connect));
	}

	/**
	 * Reads bytes up to a newline, taking each byte as one char, and returns null at end of
	 * stream, dropping any partial line. Example: the bytes M,I,R,R,O,R,\n give "MIRROR".
	 */
	private static String readLine(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while((c = in.read()) != '\n')
		{
			if(c < 0)
				return null;
			sb.append((char)c);
		}
		return sb.toString();
	}
}
