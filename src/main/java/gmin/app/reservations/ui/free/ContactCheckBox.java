/*
 * A plain CheckBox that also holds the contact id it was built for and the owning contact-list
 * activity.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.CheckBox;

class ContactCheckBox extends CheckBox {
    public ContactCheckBox(PhoneContactsListAct pca, Context context, int contactId) {
        super(context);
        activity = pca;
        this.contactId = contactId;
    }
    
    private int contactId;
    final PhoneContactsListAct activity;
}
