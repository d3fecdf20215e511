/*
 * Posted to the handler so a worker thread's status text reaches the connect button on the UI
 * thread. statusText keeps the last text shown, on the controller.
 */
package gmin.app.reservations.hr.free.sync;

import android.widget.Button;

import gmin.app.reservations.ui.free.R;

/**
 * Shows a status text on the connect button, on the thread of the controller's handler.
 */
class StatusRunnable implements Runnable
{
	final BluetoothController controller;
	final String text;

	StatusRunnable(BluetoothController c, String s)
	{
		controller = c;
		text = s;
	}

	@Override
	public void run()
	{
		controller.statusText = text;
		((Button)controller.activity.findViewById(R.id.connect_btn)).setText(text);
	}
}
