/*
 * A ScrollView that, after the base class handles a scroll, passes the new and old positions to
 * one optional listener. Setting a listener replaces the last one, and none is called while it is
 * null.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SyncedScrollView extends ScrollView implements 
ScrollNotifier
{
	public SyncedScrollView(Context context) {
		super(context);
	}
	
	public SyncedScrollView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
	}

	public SyncedScrollView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context,attributeSet,defStyle);
	}
	
	private OnScrollChangedListener scrollListener = null;

	public OnScrollChangedListener getScrollListener() {
		return scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
			if( scrollListener != null ) {
				scrollListener.onScrollChanged(this, l, t, oldl, oldt);
			}
	}

	@Override
	public void setScrollListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
}
