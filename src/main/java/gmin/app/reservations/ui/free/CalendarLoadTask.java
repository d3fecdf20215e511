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
    
    DatabaseHelper dateRange;
    
    Handler handler;
    
    int dayIndex;
    int rowCount;
    int columnCount;
    int startIndex;
    int endIndex;

    public CalendarLoadTask(int taskMode, Activity activity, DatabaseHelper dateRange, 
            ReservationDatabase scheduleData, Handler handler,
            int dayIndex, int rowCount, int columnCount, int startIndex, int endIndex) {
        this.taskMode = taskMode;
        this.activity = activity;
        this.scheduleData = scheduleData;
        this.dateRange = dateRange;
        this.handler = handler;
        this.dayIndex = dayIndex;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    protected Integer runTask(Void... params) {
        if (taskMode == 1) {
            HourSlotLoader.populateHours(activity, dateRange, scheduleData, handler, 
                    dayIndex, rowCount, columnCount, startIndex);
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
                    Thread.sleep(20);
                } catch (Exception e) {
                }
            }
            // Passes the slot count seen at this moment.
            CalendarGridBuilder.buildDayColumns(activity, dateRange, scheduleData, handler, dayIndex, rowCount, columnCount, HourSlotLoader.getSlotCount());
        }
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
