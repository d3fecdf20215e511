/*
 * Refreshes task data in the background: doInBackground calls the activity's syncTasks off the UI
 * thread, then posts a RefreshTasksRunnable to the activity's handler so the list is rebuilt on
 * that handler's thread.
 */
package gmin.app.reservations.hr.free.todo;

import android.os.AsyncTask;

class LoadTasksTask extends AsyncTask {
	final ToDoTasksActivity activity;
	public LoadTasksTask(ToDoTasksActivity a){
		activity=a;
	}
	protected Integer loadTasks(Void... params) {
		 activity.syncTasks();
		 activity.handler.post(new RefreshTasksRunnable(this));
		 return 1;
	}
	protected void onTasksLoaded(Integer loadError){
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadTasks();
	}
	@Override
	protected void onPostExecute(Object result) {
		// loadTasks returns 1 whenever it completes, and onTasksLoaded does nothing with it.
		onTasksLoaded((Integer) result);
	}
	@Override
	protected void onPreExecute() {
		
	}
}
