/*
 * Marks one appointment button as selected in its row by turning every child of the layout white
 * and the clicked one yellow, then shows the footer for the clicked appointment.
 */
package gmin.app.reservations.ui.free;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

class SelectTextColorClickListener implements View.OnClickListener
{
    final CsAppMl21Activity activity;
    private final LinearLayout layout;

    SelectTextColorClickListener(CsAppMl21Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        // Every child of the layout must be an AppointmentButton, or the cast throws.
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            ((AppointmentButton) layout.getChildAt(i)).setTextColor(Color.WHITE);
        }
        ((AppointmentButton) v).setTextColor(Color.YELLOW);
        activity.showAppointmentFooter(v, true);
    }
}
