/*
 * As an AsyncTask, it shows a modal progress dialog in onPreExecute, writes the HTML appointment
 * report for the shown span in doInBackground, then closes the dialog and shows the outcome text
 * in onPostExecute. The progress dialog lives in a static field of the main activity, so a new
 * task first dismisses any dialog an earlier one left open. Each stage repeats the same check for
 * a context and both helpers, so if any is null no report is written and no result is shown.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import gmin.app.reservations.hr.free.report.HtmlReports;

import java.util.Calendar;

/**
 * Writes the appointments of the shown days to a report file behind a progress dialog.
 */
class SaveToFileTask extends AsyncTask<Void, Void, Integer>
{
    final CsAppMl21Activity activity;
    Activity context;
    /**
     * result holds the outcome text; in onPostExecute and showResult an Integer parameter of the
     * same name hides it, so this.result is the one shown.
     */
    String message, result="";

    public SaveToFileTask(CsAppMl21Activity activity, Activity context, String message) {
        super();
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        if(context!=null && activity.dbHelper!=null && activity.configHelper!=null) {
            if (CsAppMl21Activity.progressDialog != null) {
                CsAppMl21Activity.progressDialog.dismiss();
            }
            CsAppMl21Activity.progressDialog = new ProgressDialog(context);
            CsAppMl21Activity.progressDialog.setMessage(message);
            CsAppMl21Activity.progressDialog.setIndeterminate(true);
            CsAppMl21Activity.progressDialog.setCancelable(false);
            CsAppMl21Activity.progressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        if(context!=null && activity.dbHelper!=null && activity.configHelper!=null) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.YEAR, activity.selectedYear);
            start.set(Calendar.MONTH, activity.selectedMonth);
            start.set(Calendar.DAY_OF_MONTH, activity.selectedDay);
            // Both ends are set to 01:00 on their day, with minutes and seconds left at the
            // current time.
            start.set(Calendar.HOUR_OF_DAY, 1);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, activity.selectedYear);
            end.set(Calendar.MONTH, activity.selectedMonth);
            end.set(Calendar.DAY_OF_MONTH, activity.selectedDay);
            end.set(Calendar.HOUR_OF_DAY, 1);
            // End lies viewDays days after start; for example, a 7-day view from 3 March ends on
            // 10 March at the same time, covering exactly the shown days.
            end.add(Calendar.DAY_OF_MONTH,activity.viewDays);
            try {
                result = HtmlReports.writeAppointmentsReport(context, activity.dbHelper, activity.configHelper,1L, start, end);
            } catch (Exception e) {
                result = context.getString(R.string.text_file_not_saved);
            }
        }
        // The returned value carries no information; the outcome travels in the result field.
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showResult(result);
    }

    protected void showResult(Integer result)
    {
        // The dialog is dismissed even when the check below fails, so one opened in onPreExecute
        // is still closed if a helper became null in the meantime.
        if (CsAppMl21Activity.progressDialog != null)
        {
            CsAppMl21Activity.progressDialog.dismiss();
        }
        if (context != null && activity.dbHelper!=null && activity.configHelper!=null)
        {
            HtmlReports.showResultDialog(context, true, this.result);
        }
    }
}
