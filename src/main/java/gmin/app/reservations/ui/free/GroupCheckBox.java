/*
 * CheckBox that remembers the contact group id it stands for and, optionally, a contact id. Its
 * counted flag decides whether GroupCheckListener recomputes the recipients when the box toggles;
 * SelectAllListener clears the flag for a short time.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.CheckBox;

class GroupCheckBox extends CheckBox {
	final MassMessageActivity2 activity;

	public boolean counted;
	private long groupId, contactId;

	/**
	 * With this constructor contactId stays 0.
	 */
	public GroupCheckBox(MassMessageActivity2 activity, Context context, long groupId) {
		super(context);
		this.activity = activity;
		this.groupId = groupId;
		counted = true;
	}

	public GroupCheckBox(MassMessageActivity2 activity, Context context, long groupId, long contactId) {
		super (context);
		this.activity = activity;
		this.groupId = groupId;
		this.contactId = contactId;
		counted = true;
	}
	
	public long getGroupId() {
		return groupId;
	}
	
	public long getContactId() {
		return contactId;
	}

}
