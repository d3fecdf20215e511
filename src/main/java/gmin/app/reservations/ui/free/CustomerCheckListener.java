/*
 * On every counted check change, rebuilds activity.selectedIds from scratch by walking every row
 * of the groups table, rather than adding or removing only the box that changed. The contact of
 * each checked GroupCheckBox is loaded from the database. The number of distinct contacts kept is
 * written to the count label.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Each box here carries one contact id; checked boxes whose stored contact has a non-blank phone
 * number form the selection.
 */
class CustomerCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MassMessageActivity2 activity;

	private final GroupCheckBox checkBox;

	CustomerCheckListener(MassMessageActivity2 activity, GroupCheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Skipped while select-all mutes the earlier rows, so only counted boxes trigger the
		// rebuild.
		if (checkBox.counted) {
			// Starting empty makes unchecking work too: a box that is no longer checked is simply
			// not added again.
			activity.selectedIds.clear();
			// Ends equal to the number of ids added in this pass.
			int i = 0; 
			for (int r = 0; r < ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildCount(); r++) {
				TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.groups_tl)).getChildAt(r);
				for (int c = 0; c < row.getChildCount(); c++) {
					if (row.getChildAt(c) instanceof GroupCheckBox && ((GroupCheckBox) row.getChildAt(c)).isChecked()) {
						long groupId = ((GroupCheckBox) row.getChildAt(c)).getGroupId();
						Long contactId = ((GroupCheckBox) row.getChildAt(c)).getContactId();
						{
							ContentValues contact = ReservationDao.getUserValues(contactId.longValue(), activity.activity, activity.dbHelper);

							// A contact id with no stored row is skipped rather than counted.
							if (contact != null) {
								// Example: checked boxes for contacts 5, 5 and 9, where contact 9
								// has a phone number of only spaces, leave selectedIds as [5] and
								// show 1.
								if ((contact.getAsString(activity.activity.getString(R.string.tc_user_tel_no)).trim()
												.length() != 0)) {

									// Two boxes with the same contact id add it once, so the count
									// equals distinct contacts.
									if (!activity.selectedIds.contains(contactId)) {
										activity.selectedIds.add(contactId);
										i++; 
									}
								}
							}
						}
						
					}
				}
			}
			((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("" + i);
		}
	}
}
