/*
 * Delegates to the controller's refreshDevices. activity.controller is read at click time, not
 * captured at construction.
 */
package gmin.app.reservations.hr.free.sync;

import android.view.View;

/**
 * Starts a new scan. The device dialog opens when discovery finishes.
 */
class ConnectClickListener implements View.OnClickListener
{
	final BTmainActivity activity;

	ConnectClickListener(BTmainActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(View v)
	{
		activity.controller.refreshDevices();
	}
}
