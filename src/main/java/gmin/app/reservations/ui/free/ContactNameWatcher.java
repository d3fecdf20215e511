/*
 * Watches the customer name field of AddAppointmentActivity. When the trimmed text equals a known
 * customer's trimmed name, it stores that customer's key in the shared static userId, loads that
 * customer's stored values, hides the soft keyboard and removes focus from the field.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class ContactNameWatcher implements TextWatcher {
	final AddAppointmentActivity activity;

	ContactNameWatcher(AddAppointmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself rather than the Editable argument, and trims it so leading or
		// trailing spaces still match.
		String currString = activity.customerEdit.getText().toString().trim();
		
		for (Map.Entry<Long, String> entry : AddAppointmentActivity.customers.entrySet()) {
			if (currString.equals(entry.getValue().trim())) {
				// With no match, userId keeps its previous value.
				AddAppointmentActivity.userId = entry.getKey();
				
				ContentValues contact = UserQueries.getUserValues(activity.getApplicationContext(),
						AddAppointmentActivity.userId);
				
				int groupId = (Integer) contact.get(activity.getApplicationContext().getResources().getString(R.string.tc_user_group_id));
				
				((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						activity.customerEdit.getWindowToken(), 0);
				activity.customerEdit.clearFocus();
				
				// Stops at the first match, so when two customers share a name, whichever the map
				// yields first is chosen.
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
