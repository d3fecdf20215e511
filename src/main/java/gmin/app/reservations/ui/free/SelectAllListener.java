/*
 * Applies the select-all state to every GroupCheckBox in the groups table. Before each setChecked
 * it clears counted on boxes above the last row, so their GroupCheckListener skips the recount,
 * and it restores the flag afterwards. Boxes in the last row recount once each, by which time the
 * earlier rows are already set.
 */
package gmin.app.reservations.ui.free;

import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	final MassMessageActivity2 activity;

	SelectAllListener(MassMessageActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		for (int r = 0; r < ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildCount(); r++) {
			TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c) instanceof GroupCheckBox) {
					// only boxes in the last row recount the selection when toggled
					if (r < ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildCount() - 1) {
						((GroupCheckBox) row.getChildAt(c)).counted = false;
					} else {
						((GroupCheckBox) row.getChildAt(c)).counted = true;
					}
					((GroupCheckBox) row.getChildAt(c)).setChecked(checked);
					// Re-enabled here so that later manual toggles of these boxes recount again.
					if (r < ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildCount() - 1) {
						((GroupCheckBox) row.getChildAt(c)).counted = true;
					}
				}
			}
		}
	}
}
