/*
 * A Runnable for posting a scan start onto a handler's thread. The adapter is checked when the
 * Runnable runs, not when it is posted.
 */
package gmin.app.reservations.hr.free.sync;

/**
 * Starts a scan, unless the device has no Bluetooth adapter.
 */
class DiscoverRunnable implements Runnable
{
	final BluetoothController controller;

	DiscoverRunnable(BluetoothController c)
	{
		controller = c;
	}

	@Override
	public void run()
	{
		if(controller.adapter != null)
			controller.startScan(controller.activity);
	}
}
