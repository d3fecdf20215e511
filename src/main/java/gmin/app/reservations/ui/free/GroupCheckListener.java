/*
 * Recomputes the message recipients of MassMessageActivity2 when a group box changes. It clears
 * selectedIds and loads every contact. It then walks each row of the groups table and, for each
 * checked GroupCheckBox, adds each contact of that group that has a non-blank phone number.
 * msgsnum_tv shows how many distinct ids were added.
 */
package gmin.app.reservations.ui.free;

import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MassMessageActivity2 activity;

	private final GroupCheckBox checkBox;

	GroupCheckListener(MassMessageActivity2 activity, GroupCheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Boxes with counted false skip the recount; SelectAllListener uses this so only boxes in
		// the last row recount during a select-all pass.
		if (checkBox.counted) {
			activity.selectedIds.clear();
			
			ArrayList<RowData> contacts = ReservationDao.listUsers(-9999, activity.activity, activity.dbHelper);
			int i = 0;
			// A null contact list shows a count of 0 and leaves selectedIds empty.
			if (contacts != null) {
				for (int r = 0; r < ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildCount(); r++) {
					TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildAt(r);
					for (int c = 0; c < row.getChildCount(); c++) {
						if (row.getChildAt(c) instanceof GroupCheckBox && ((GroupCheckBox) row.getChildAt(c)).isChecked()) {
							long groupId = ((GroupCheckBox) row.getChildAt(c)).getGroupId();
							
							for (RowData contact : contacts) {
								// A contact whose stored phone number trims to empty is skipped.
								if ((groupId == contact.getValues().getAsLong(
												activity.activity.getString(R.string.tc_user_group_id))) && (contact
												.getValues().getAsString(activity.activity.getString(R.string.tc_user_tel_no)).trim()
												.length() != 0)) {
									
									Long atId = contact.getRowId();
									
									// A contact reached through two checked boxes of the same
									// group is added once. For example, contacts A and B in group
									// 3 with two checked group-3 boxes give a count of 2, not 4.
									if (!activity.selectedIds.contains(atId)) {
										activity.selectedIds.add(atId);
										
										i++;
									}
								}
							}
						}
					}
				}
				((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("" + i);
			} else {
				((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("0");
			}
		}
	}
}
