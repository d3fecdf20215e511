/*
 * Collapses the main screen's appointment footer with GONE, so it frees its space; unlike
 * ClearFooterRunnable, it leaves the footer texts in place.
 */
package gmin.app.reservations.ui.free;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Hides the list footer.
 */
class HideFooterClickListener implements View.OnClickListener {
    final CsAppMl21Activity activity;

    HideFooterClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((LinearLayout)activity.findViewById(R.id.listview_footerA)).setVisibility(View.GONE);
    }
}
