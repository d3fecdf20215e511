/*
 * Carries out the option chosen on the service search screen, keyed on the button id in
 * Message.arg1. From and to set the static selectedDateField and open the date picker. Save writes
 * an HTML report for the selected servant over fromDate to toDate. Delete toggles the result rows
 * when the table has any, and every message returns true.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TableLayout;

import gmin.app.reservations.hr.free.report.HtmlReports;

import java.util.Locale;

class ServiceOptionsHandler implements Handler.Callback {

    final SearchServiceReservationActivity activity;

    ServiceOptionsHandler(SearchServiceReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case R.id.srch_opt_from:
                SearchServiceReservationActivity.selectedDateField = msg.arg1;
                activity.showDatePicker((Button) activity.findViewById(R.id.ok_btn));
                break;
            case R.id.srch_opt_to:
                SearchServiceReservationActivity.selectedDateField = msg.arg1;
                activity.showDatePicker((Button) activity.findViewById(R.id.ok_btn));
                break;
            case R.id.srch_opt_save:
                // Unlike the customer report, no lookup or guard runs here: whatever
                // selectedServantId holds is passed on. The file name is the service button's text
                // with spaces as underscores, then the from and to dates as yyyymmdd, joined by
                // hyphens, with .html at the end.
                HtmlReports.writeServantReport(
                        activity.activity,
                        activity.dbHelper,
                        activity.selectedServantId,
                        SearchServiceReservationActivity.fromDate,
                        SearchServiceReservationActivity.toDate,
                        activity.config.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path)),
                        activity.serviceButton.getText().toString().replace(" ", "_") + "-" +
                                String.format(Locale.getDefault(), "%tY%tm%td", SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.fromDate) + "-" +
                                String.format(Locale.getDefault(), "%tY%tm%td", SearchServiceReservationActivity.toDate, SearchServiceReservationActivity.toDate, SearchServiceReservationActivity.toDate) + ".html");
                break;
            case R.id.srch_opt_del:
                TableLayout resultTable = activity.activity.findViewById(R.id.result_table);
                // Rows are toggled only when the result table already has children.
                if (resultTable.getChildCount() > 0) {
                    ResultTableHelper.toggleResultRows(activity.activity);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
