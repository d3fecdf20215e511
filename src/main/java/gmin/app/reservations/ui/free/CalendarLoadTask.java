/*
 * Loads the grid off the UI thread in two passes that share HourSlotLoader's slot count. A task in
 * mode 1 fills the slots, and a task in mode 3 polls that count before building columns with it.
 * Results reach the screen through the handler passed to the loaders. onPostExecute only forwards
 * the result to onTaskResult.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Background task that fills hour slots in mode 1, or builds the day columns once slots exist in
 * mode 3. Other modes do nothing, and the result is always 1.
 */
class CalendarLoadTask extends AsyncTask<Void, Void, Integer> {

    int taskMode;

    Activity activity;

    ReservationDatabase scheduleData;
    
    DatabaseHelper dbHelper;
    
    Handler handler;
    
    int year;
    int month;
    int day;
    /**
     * Passed only to populateHours, in mode 1.
     */
    int range;
    int slotCount;

    public CalendarLoadTask(int taskMode, Activity activity, DatabaseHelper dbHelper, 
            ReservationDatabase scheduleData, Handler handler,
            int year, int month, int day, int range, int slotCount) {
        this.taskMode = taskMode;
        this.activity = activity;
        this.scheduleData = scheduleData;
        this.dbHelper = dbHelper;
        this.handler = handler;
        this.year = year;
        this.month = month;
        this.day = day;
        this.range = range;
        this.slotCount = slotCount;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    protected Integer runTask(Void... params) {
        if (taskMode == 1) {
            HourSlotLoader.populateHours(activity, dbHelper, scheduleData, handler, 
                    year, month, day, range);
        } else if (taskMode == 3) {
            // Wait up to 2 seconds for the hour slots; give up without building the grid
            long st = System.currentTimeMillis();
            // Polls every 20 ms. If no slot appears, the task gives up after about 2 s, roughly
            // 100 polls, without building columns.
            while (HourSlotLoader.getSlotCount() < 1) {
                long et = System.currentTimeMillis() - st;
                if (et > 2000) {
                    return 1;
                }
                try {
                    // An interrupt is swallowed; the loop re-checks the count and the deadline.
                    Thread.sleep(20);
                } catch (Exception e) {
                }
            }
            // Passes the slot count seen at this moment.
            CalendarGridBuilder.buildDayColumns(activity, dbHelper, scheduleData, handler, year, month, day, HourSlotLoader.getSlotCount());
        }
        // The same value comes back whether or not any work was done, so the result carries no
        // status.
        return 1;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return runTask(params);
    }

    /**
     * Hook for subclasses. It runs on the UI thread with the task result.
     */
    protected void onTaskResult(Integer result) {
    }

    @Override
    protected void onPostExecute(Integer result) {
        onTaskResult(result);
    }
}
