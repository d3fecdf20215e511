/*
 * Handles a tap on a day header button. It first restores the normal look of every active header
 * button, then selects the day layout whose year, month and day match the tapped button and
 * deselects the other active ones. Last, it gives the tapped button the selected look. The header
 * and dates layouts are scanned in full on each tap, and only DayButton and DayLinearLayout
 * children that are active are changed.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayButton;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;

class DaySelectClickListener implements View.OnClickListener {

    private final LinearLayout headerRowLayout;

    private final Activity activity;

    private final LinearLayout datesLayout;

    DaySelectClickListener(LinearLayout hrll, Activity activity, LinearLayout calendarLayout) {
        this.headerRowLayout = hrll;
        this.activity = activity;
        this.datesLayout = calendarLayout;
    }

    @Override
    public void onClick(View v) {
        // Resets all active header buttons first, so the one selected earlier loses its highlight
        // before the new one is styled.
        for (int i = 0; i < this.headerRowLayout.getChildCount(); i++) {
            if (this.headerRowLayout.getChildAt(i) instanceof DayButton) {
                if (((DayButton) this.headerRowLayout.getChildAt(i)).active) {
                    // dayOfWeek 1 gets the sunday text colour and the day7 selector; every other
                    // value gets the plain day colour and selector.
                    if (((DayButton) this.headerRowLayout.getChildAt(i)).dayOfWeek == 1) {
                        ((Button) this.headerRowLayout.getChildAt(i)).setTextColor(this.activity
                                .getResources().getColor(
                                        R.color.date_btn_sunday_textColor));
                        ((Button) this.headerRowLayout.getChildAt(i))
                                .setBackgroundResource(R.drawable.day7_btn_selector);
                    } else {
                        ((Button) this.headerRowLayout.getChildAt(i)).setTextColor(this.activity
                                .getResources().getColor(R.color.date_btn_textColor));
                        ((Button) this.headerRowLayout.getChildAt(i))
                                .setBackgroundResource(R.drawable.day_btn_selector);
                    }
                }
            }
        }
        // Exactly the active day layouts whose date matches the tapped button are selected;
        // inactive layouts keep their state.
        for (int i = 0; i < this.datesLayout.getChildCount(); i++) {
            if (this.datesLayout.getChildAt(i) instanceof DayLinearLayout) {
                if (((DayLinearLayout) this.datesLayout.getChildAt(i)).isActive()) {
                    if (((DayLinearLayout) this.datesLayout.getChildAt(i)).year == ((DayButton) v).year
                            && ((DayLinearLayout) this.datesLayout.getChildAt(i)).month == ((DayButton) v).month
                            && ((DayLinearLayout) this.datesLayout.getChildAt(i)).day == ((DayButton) v)
                                    .day) {
                        ((DayLinearLayout) this.datesLayout.getChildAt(i)).select();
                    } else {
                        ((DayLinearLayout) this.datesLayout.getChildAt(i)).deselect();
                    }
                }
            }
        }
        ((DayButton) v).setTextColor(this.activity.getResources().getColor(
                R.color.date_btn_selected_textColor));
        // Styled after the reset loop, so the reset cannot undo the tapped button's selected look;
        // v must be a DayButton or the casts throw.
        if (((DayButton) v).dayOfWeek == 1) {
            ((DayButton) v).setBackgroundResource(R.drawable.day7_btn_selected_selector);
        } else {
            ((DayButton) v).setBackgroundResource(R.drawable.day_btn_selected_selector);
        }
    }
}
