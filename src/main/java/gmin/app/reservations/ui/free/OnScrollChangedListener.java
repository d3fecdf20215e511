/*
 * Callback for scroll changes, giving the source view with its new and previous offsets.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

interface OnScrollChangedListener {

	void onScrollChanged (View source, int left, int top, int oldLeft, int oldTop);
}
