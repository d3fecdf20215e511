/*
 * A Runnable posted to the handler so a worker thread can toggle the window's indeterminate
 * progress spinner, with the shown state fixed at construction.
 */
package gmin.app.reservations.hr.free.sync;

/**
 * Shows or hides the busy indicator, on the thread of the controller's handler.
 */
class BusyRunnable implements Runnable
{
	final BluetoothController controller;
	final boolean busy;

	BusyRunnable(BluetoothController c, boolean isBusy)
	{
		controller = c;
		busy = isBusy;
	}

	@Override
	public void run()
	{
		controller.activity.setProgressBarIndeterminateVisibility(busy);
	}
}
