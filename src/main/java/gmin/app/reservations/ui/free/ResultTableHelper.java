/*
 * Helpers that walk result_table to count or delete checked ValueCheckBox cells, show or hide
 * them, and wire the all_cb select-all box. Only direct TableRow children and their direct
 * ValueCheckBox children are visited, so boxes nested deeper are never seen. toggleResultRows
 * keeps the row checkboxes' visibility in step with the allCboxRow_ll header row.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ResultTableHelper {
	
	/*
	 * Returns the number of checked rows.
	 * When countOnly is false and dbHelper is given,
	 * the checked appointments are also deleted.
	 */
	static int countCheckedRows(Activity activity
									,DatabaseHelper dbHelper
									,boolean countOnly) {

    	TableLayout table = (TableLayout)activity.findViewById(R.id.result_table);
    	int cnt=0;
    	
        for (int i=0;i<table.getChildCount();i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                final TableRow row = (TableRow)table.getChildAt(i);
                for (int j=0;j<row.getChildCount();j++) {
                    if (row.getChildAt(j) instanceof ValueCheckBox) {
                        if (((ValueCheckBox)row.getChildAt(j)).isChecked()) {
                        	cnt++;
                        	// With countOnly true, or with no dbHelper, a checked box is still
                        	// counted but its appointment is kept.
                        	if (countOnly||dbHelper==null)continue;

                            // The checkbox's value is the id handed to AppointmentDao.deleteById.
                            AppointmentDao.deleteById(((ValueCheckBox) row.getChildAt(j)).getValue(),activity,dbHelper); 
                        }
                    }
                }
            }
        }
        // Counts every checked box, deleted or not; for example, three checked boxes in delete
        // mode return 3 after three delete calls.
        return cnt;
    }
	
	
 /**
  * setOnCheckedChangeListener replaces any earlier listener on all_cb with a new
  * ResultSelectAllListener for this activity.
  */
 static void bindSelectAll(Activity activity) {
     /*Select All checkbox listener*/
     ((CheckBox)activity.findViewById(R.id.all_cb))
     				   .setOnCheckedChangeListener(new ResultSelectAllListener(activity));
}

	
	static void toggleResultRows(Activity activity) {

		boolean show; 
		
    	// The header row's current visibility decides the direction: VISIBLE flips to GONE and
    	// hides the row checkboxes, while GONE or INVISIBLE flips to VISIBLE and shows them.
    	if (((RelativeLayout)activity.findViewById(R.id.allCboxRow_ll)).getVisibility()==View.VISIBLE){
			((RelativeLayout)activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
			show=false;
		}else { 
			((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.VISIBLE);
			show=true;
		}
		

    	TableLayout table = (TableLayout) activity.findViewById(R.id.result_table);
		
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                final TableRow row = (TableRow) table.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof ValueCheckBox) {
                    	// GONE rather than INVISIBLE, so hidden checkboxes give up their space in
                    	// the row.
                    	if (show)
                        ((ValueCheckBox) row.getChildAt(j)).setVisibility(View.VISIBLE);
                    	else
                    	 ((ValueCheckBox) row.getChildAt(j)).setVisibility(View.GONE);	
                    }
                }
            }
        }
		
	}
	
 }
