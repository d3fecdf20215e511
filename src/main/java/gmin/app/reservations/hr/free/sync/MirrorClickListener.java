/*
 * Sends the mirror request as one newline-terminated line, matching how ServerThread.readLine
 * splits requests.
 */
package gmin.app.reservations.hr.free.sync;

import android.view.View;

/**
 * Asks the connected peer for its data. The answer is applied by the connect thread.
 */
class MirrorClickListener implements View.OnClickListener
{
	final BTmainActivity activity;

	MirrorClickListener(BTmainActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(View v)
	{
		activity.controller.write((ServerThread.REQUEST_MIRROR + "\n").getBytes());
	}
}
