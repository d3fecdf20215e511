/*
 * Posted by LoadTasksTask after syncing; it asks the task list activity to rebuild its list.
 */
package gmin.app.reservations.hr.free.todo;

class RefreshTasksRunnable implements Runnable {
	final LoadTasksTask loader;
	RefreshTasksRunnable(LoadTasksTask lt){loader=lt;}
	@Override
	public void run() {
		loader.activity.rebuildList();
	}
}
