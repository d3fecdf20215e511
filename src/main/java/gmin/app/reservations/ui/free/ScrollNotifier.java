/*
 * Lets a view accept the listener it should notify about scroll changes.
 */
package gmin.app.reservations.ui.free;

interface ScrollNotifier {

    void setScrollListener (OnScrollChangedListener scrollListener);
}
