/*
 * Walks the table two levels deep, first its rows and then the views in each row, so checkboxes
 * nested further inside a cell are not reached.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Sets every row checkbox in the result table to the state of the select-all box.
 */
class ResultSelectAllListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Any Activity works here, as long as its layout holds R.id.result_table.
	 */
	private final Activity  activity;

	ResultSelectAllListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// A null activity makes the change do nothing.
		if (activity!=null) {
        	TableLayout table = (TableLayout)activity.findViewById(R.id.result_table);

            // The row count is read on every pass, and nothing in the loop adds or removes rows.
            for (int i=0;i<table.getChildCount();i++) {
                // Only TableRow children are visited; other table children are left untouched.
                if (table.getChildAt(i) instanceof TableRow) {
                    final TableRow row = (TableRow)table.getChildAt(i);
                    for (int j2=0;j2<row.getChildCount();j2++) {
                        // Only ValueCheckBox views change; other views in the row, such as plain
                        // CheckBoxes, are skipped.
                        if (row.getChildAt(j2) instanceof ValueCheckBox) {
 
                            ((ValueCheckBox)row.getChildAt(j2)).setChecked(isChecked); 
                        }
                    }
                }
            }
        }
		
	}
}
