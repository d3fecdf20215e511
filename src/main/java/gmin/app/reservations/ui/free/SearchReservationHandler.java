/*
 * Carries out the option chosen in the search options dialog, with Message.arg1 holding the
 * clicked button's id. From and to record which static calendar the date picker should change,
 * then open the picker. Save writes an HTML customer report over the current range when the typed
 * name matches a known customer. Delete toggles the result rows if the table has any, and every
 * message is reported as handled.
 */
package gmin.app.reservations.ui.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TableLayout;

import gmin.app.reservations.hr.free.report.HtmlReports;

import java.util.Locale;
import java.util.Map;

class SearchReservationHandler implements Handler.Callback {

    final SearchReservationActivity activity;

    SearchReservationHandler(SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case R.id.srch_opt_from:
                // DatePickedListener reads selectedDateField later to decide whether fromCalendar
                // or toCalendar receives the picked date.
                SearchReservationActivity.selectedDateField = msg.arg1;
                activity.showDatePicker((Button) activity.findViewById(R.id.ok_btn));
                break;
            case R.id.srch_opt_to:
                SearchReservationActivity.selectedDateField = msg.arg1;
                activity.showDatePicker((Button) activity.findViewById(R.id.ok_btn));
                break;
            case R.id.srch_opt_save:
                // Names are matched as exact, case-sensitive strings after trimming. The first
                // userMap entry that matches wins, so duplicate names resolve by the map's
                // iteration order. With no match, id stays unknownId and no report is written.
                String name = activity.customerEdit.getText().toString().trim();
                long id = activity.unknownId;
                for (Map.Entry<Long, String> entry : activity.userMap.entrySet()) {
                    if (name.equals(entry.getValue().trim())) {
                        id = entry.getKey();
                        break;
                    }
                }
                if (id != activity.unknownId) {
                    // The file goes to the folder set under the app_cfg_param_bcp_path config key.
                    // The name is the customer name with spaces as underscores, then the from and
                    // to dates as yyyymmdd, joined by hyphens, with .html at the end; for example,
                    // "A B" gives A_B-<from>-<to>.html.
                    HtmlReports.writeCustomerReport(
                            activity.activity,
                            activity.dbHelper,
                            id,
                            SearchReservationActivity.fromCalendar,
                            SearchReservationActivity.toCalendar,

                            activity.config.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path)),
                            name.replace(" ", "_") + "-" +
                                    String.format(Locale.getDefault(), "%tY%tm%td", SearchReservationActivity.fromCalendar, SearchReservationActivity.fromCalendar, SearchReservationActivity.fromCalendar) + "-" +
                                    String.format(Locale.getDefault(), "%tY%tm%td", SearchReservationActivity.toCalendar, SearchReservationActivity.toCalendar, SearchReservationActivity.toCalendar) + ".html");

                }
                break;
            case R.id.srch_opt_del:
                TableLayout resultTable = activity.activity.findViewById(R.id.result_table);
                // Rows are toggled only when the table already has children, so an empty result
                // table is left alone.
                if (resultTable.getChildCount() > 0) {
                    ResultTableHelper.toggleResultRows(activity.activity);
                }
                break;
            default:
                break;
        }
        // Returns true even for ids it does not recognise, so no message passes through as
        // unhandled.
        return true;
    }
}
