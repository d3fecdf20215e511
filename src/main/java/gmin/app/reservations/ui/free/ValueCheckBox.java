/*
 * Checkbox that carries a long value set at construction and read through getValue; there is no
 * setter, so it cannot change afterwards.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.CheckBox;

class ValueCheckBox extends CheckBox {
    private long value;

    public ValueCheckBox(Context context, long value) {
        super(context);
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
