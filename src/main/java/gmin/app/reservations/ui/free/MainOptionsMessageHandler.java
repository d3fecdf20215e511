/*
 * Acts on the main options menu choice, whose item id arrives in msg.arg1: it opens settings,
 * customers, month view, group messages or tasks, starts a background report save, shows a search
 * type dialog, or toggles between day and week view. Screens opened for a result get request codes
 * from integer resources, so the activity can tell their results apart.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import gmin.app.reservations.hr.free.todo.DialogUtils;
import gmin.app.reservations.hr.free.todo.ToDoTasksActivity;

/**
 * Handles the item chosen in the main options menu.
 */
class MainOptionsMessageHandler implements Handler.Callback {
    final CsAppMl21Activity activity;

    MainOptionsMessageHandler(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case R.id.app_opt_settings:
                activity.startActivityForResult(new Intent(activity, AppConfigActivity.class), activity.getResources()
                        .getInteger(R.integer.APP_CONFIG_ACTIVITY_ID));
                break;
            case R.id.app_opt_customers:
                activity.startActivityForResult(new Intent(activity, CustomersActivity.class), activity.getResources()
                        .getInteger(R.integer.APP_CUSTOMERS_ACTIVITY_ID));
                break;
            case R.id.app_opt_save2file:
                // The report is written on a background thread; the string passed is only the
                // progress dialog message.
                new SaveToFileTask(activity, activity.activity,
                        "...").execute();
                break;
            case R.id.app_opt_grpmsg:
                // Opened with ACTION_PICK and without asking for a result, unlike settings and
                // customers.
                Intent messagesIntent = new Intent(activity.activity, MassMessageActivity2.class);
                messagesIntent.setAction(Intent.ACTION_PICK);
                activity.startActivity(messagesIntent);
                break;
            case R.id.app_opt_search:
                // The search choice dialog reports its button through contextMenuCallback,
                // offering search by name, search by group, or cancel.
                DialogUtils.showDialog(activity.activity, activity.contextMenuCallback, R.layout.app_opt_search_sel_dlg, new int[]{
                                R.id.searchbyname_btn, R.id.searchbygroup_btn, R.id.dlg_cancel_btn},
                        activity.activity.getString(R.string.text_search), Gravity.CENTER);
                break;
            case R.id.app_opt_tasks:
                activity.startActivity(new Intent(activity, ToDoTasksActivity.class));
                break;
            case R.id.app_opt_dayWeekSwitch:
                // Flips the configured span: a day count of 1 becomes 7, and any other value, 7
                // included, becomes 1; the hours are then reloaded for the same selected date over
                // the new span.
                int newDayCount = CalendarGridBuilder.getViewDayCount(activity.activity, activity.configHelper) == 1 ? 7 : 1;
                activity.setViewDays(newDayCount);
                HourSlotLoader.loadHours(activity.activity, activity.dbHelper, activity.configHelper, activity.handler,
                          activity.selectedYear, activity.selectedMonth, activity.selectedDay, activity.viewDays);
                break;
            case R.id.app_opt_monthView:
                // The selected date goes out as extras y, m (zero-based) and d, so the month view
                // can open on it.
                activity.startActivityForResult(new Intent(activity, MonthViewActivity.class).putExtra("y", activity.selectedYear)
                        .putExtra("m", activity.selectedMonth).putExtra("d", activity.selectedDay),
                        activity.getResources()
                                .getInteger(R.integer.MONTH_VIEW_ACTIVITY_ID));
                break;
            default:
                // Unknown ids are ignored.
                break;
        }
        // Returns true for every id, marking the message handled so the Handler's own
        // handleMessage is skipped.
        return true;
    }
}
