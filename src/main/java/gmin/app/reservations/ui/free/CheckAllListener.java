/*
 * Applies the state of a check-all box to every contact checkbox in the activity's data_rows
 * table, walking each row and each child in it.
 */
package gmin.app.reservations.ui.free;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

class CheckAllListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// TableRow is also a LinearLayout, so table rows match the check below; children of other
		// types are skipped.
		for(int i=0; i<((TableLayout)activity.findViewById(R.id.data_rows)).getChildCount(); i++){
			if(((TableLayout)activity.findViewById(R.id.data_rows)).getChildAt(i) instanceof LinearLayout){
				LinearLayout dataRow = (LinearLayout)((TableLayout)activity.findViewById(R.id.data_rows)).getChildAt(i);
				for(int j=0; j<dataRow.getChildCount(); j++){
					if(dataRow.getChildAt(j) instanceof ContactCheckBox){
						((ContactCheckBox)dataRow.getChildAt(j)).setChecked(isChecked);
					}
				}
			}
		}
	}
	
	final PhoneContactsListAct activity;
	
	CheckAllListener(PhoneContactsListAct activity){
		this.activity = activity;
	}
}
