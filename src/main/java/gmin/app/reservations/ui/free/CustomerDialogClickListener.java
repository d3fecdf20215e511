/*
 * Hands a click inside a customer item dialog, together with that dialog, to the customers
 * activity; unlike the dismiss listeners, it does not close the dialog itself.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;

class CustomerDialogClickListener implements View.OnClickListener
{
    final CustomersActivity activity;
    private final Dialog dialog;

    CustomerDialogClickListener(CustomersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.handleItemAction(dialog, v);
    }
}
