/*
 * Plain holder for an untyped item list with start index, end index and count.
 */
package gmin.app.reservations.ui.free;

import java.util.ArrayList;

class ListState {
    ArrayList items;
    int startIndex;
    int endIndex;
    int count;
}
