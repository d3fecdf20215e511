/*
 * Receives the view id of the pressed dialog button in Message.arg1, as sent by
 * DialogUtils.handleDialogClick, and acts on it. The options dialog opens one of two submenus, and
 * those submenus report their presses through activity.menuCallback. A submenu choice sets
 * showType or rangeType and reloads the list. The save option writes an HTML report from the
 * current settings.
 */
package gmin.app.reservations.hr.free.todo;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import gmin.app.reservations.hr.free.report.HtmlReports;
import gmin.app.reservations.ui.free.R;

class ToDoTasksMessageHandler implements Handler.Callback {
	final ToDoTasksActivity activity;
	ToDoTasksMessageHandler(ToDoTasksActivity ta){activity=ta;}
	@Override
	public boolean handleMessage(Message m) {
    	// Values follow button order: showType is 1 for what_cal_only, 2 for what_tasks_only and 3
    	// for what_booth; rangeType runs 1 to 5 from limit_today to limit_all.
    	switch(m.arg1){
        	case R.id.what_tasks_only:
        		activity.showType = 2;
        		activity.reload();
        		break;
        	case R.id.what_cal_only:
        		activity.showType = 1;
        		activity.reload();
        		break;
        	case R.id.what_booth:
        		activity.showType = 3;
        		activity.reload();
        		break;
        	case R.id.limit_today:
        		activity.rangeType = 1;
        		activity.reload();
        		break;
        	case R.id.limit_in2days:
        		activity.rangeType = 2;
        		activity.reload();
        		break;
        	case R.id.limit_in7days:
        		activity.rangeType = 3;
        		activity.reload();
        		break;
        	case R.id.limit_inMonth:
        		activity.rangeType = 4;
        		activity.reload();
        		break;
        	case R.id.limit_all:
        		activity.rangeType = 5;
        		activity.reload();
        		break;
    		// dlg_cancel_btn is wired in both submenus but has no case here, so pressing it only
    		// dismisses the dialog.
    		case R.id.act_opt_what2show:
    			DialogUtils.showDialog(activity.activity, activity.menuCallback, R.layout.todo_what_dlg, 
    					new int[]{R.id.what_tasks_only, R.id.what_cal_only, R.id.what_booth, R.id.dlg_cancel_btn},
    					activity.activity.getString(R.string.text_Data),
    					Gravity.CENTER);
    			break;
    		case R.id.act_opt_listLength:
    			DialogUtils.showDialog(activity.activity, activity.menuCallback, R.layout.todo_limit_dlg, 
    					new int[]{R.id.limit_today, R.id.limit_in2days, R.id.limit_in7days, R.id.limit_inMonth,
    					R.id.limit_all, R.id.dlg_cancel_btn},
    					activity.activity.getString(R.string.text_Limit),
    					Gravity.CENTER);
    			break;
    		case R.id.act_opt_save2file:
    			// The report is built from the showType, rangeType and cutoffMillis in effect at
    			// the time of the press.
    			HtmlReports.writeTodoReport(activity.showType, activity.rangeType, activity.cutoffMillis, activity.activity, activity.dbHelper);
    			break;
    		default:
    			break;
        }
        // True marks every message as handled, including ids with no case.
        return true;
	}
}
