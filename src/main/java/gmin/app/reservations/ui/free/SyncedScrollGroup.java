/*
 * Keeps a set of scroll views moving together: each registered view reports its scrolls here, and
 * the group moves the other views of the matching kind to the same offsets. A horizontal change
 * moves HorizontalScrollViews; a vertical change moves ScrollViews and ListViews. bindScrollViews
 * links the hour button column with the appointment area of an activity.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Groups scroll views and keeps their scrolling in sync.
 */
public class SyncedScrollGroup implements OnScrollChangedListener
{
    /**
     * Holds the registered ScrollNotifier objects, cast to View when synced; initial capacity 4.
     */
    private ArrayList scrollViews = new ArrayList(4);
    /**
     * Set while propagating, so the onScrollChanged calls that scrollTo sets off on the other
     * views return at once instead of echoing back.
     */
    private volatile boolean syncing = false;
    /**
     * 1 means horizontal and 2 vertical; set again on every event.
     */
    private int scrollMode = 1;

    public static void bindScrollViews(final Activity owner)
    {
        SyncedScrollGroup group = new SyncedScrollGroup();
        SyncedScrollView scrView = (SyncedScrollView)owner.findViewById(R.id.hour_btns_scroll);
        group.addScrollView(scrView);
        scrView = (SyncedScrollView)owner.findViewById(R.id.center_appointments_vvs);
        group.addScrollView(scrView);

    }

    @Override
    public void onScrollChanged(View changedView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        if (syncing)
        {
            return;
        }
        syncing = true;

        // X wins: a diagonal move, e.g. from (0,0) to (10,20), counts as horizontal only, so
        // vertical views are not moved.
        if (scrollX != oldScrollX)
        {
            scrollMode = 1;
        }
        else if (scrollY != oldScrollY)
        {
            scrollMode = 2;
        }
        else
        {
            // Nothing moved: clear the flag before returning so later events are not blocked.
            syncing = false;
            return;
        }

        for (Iterator i = scrollViews.iterator(); i.hasNext();)
        {
            View view = (View) i.next();
            if
            (
                view != changedView
                && (
                    (scrollMode == 1 && view instanceof HorizontalScrollView)
                    || (scrollMode == 2 && view instanceof ScrollView)
                    || (scrollMode == 2 && view instanceof ListView)
                )
            )
            {
                // Both coordinates are applied, so a matched view also takes the changed view's
                // offset on the other axis.
                view.scrollTo(scrollX, scrollY);
            }
        }

        syncing = false;
    }

    public void addScrollView(ScrollNotifier view)
    {
        scrollViews.add(view);
        // Registering sends this view's scrolls to the group; adding the same view twice stores it
        // twice.
        view.setScrollListener(this);
    }
}
