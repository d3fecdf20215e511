/*
 * Sits between ListenThread and ServerThread. linkAccepted posts the connected text and then wakes
 * the server with the socket. linkStatus carries any status text onto the handler's thread,
 * because the server calls it from its own thread.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import gmin.app.reservations.ui.free.R;

/**
 * Passes a link accepted by the listening thread to the server thread, and the server's link
 * status to the screen through the UI handler.
 */
class BluetoothLinkHandler
{
	final Activity activity;
	final Handler handler;
	final ServerThread server;

	BluetoothLinkHandler(Activity act, Handler hnd, ServerThread srv)
	{
		activity = act;
		handler = hnd;
		server = srv;
	}

	void linkAccepted(BluetoothSocket socket)
	{
		linkStatus(activity.getString(R.string.text_connected));
		// serve only stores the socket and notifies, so this returns at once to the accept loop
		// while the reply runs on the server's thread.
		server.serve(socket);
	}

	void linkStatus(String text)
	{
		// The controller is known only when an adapter exists, and links come only from one.
		if(server.controller != null)
			handler.post(new StatusRunnable(server.controller, text));
	}
}
