/*
 * Pairs a database row id with its ContentValues; the constructor stores the values object and
 * getValues returns it, without copying.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;

public class RowData {
    private long rowId;
    private ContentValues values;

    public RowData(long rowId, ContentValues cv) {
        this.rowId = rowId;
        this.values = cv;
    }

    public long getRowId() {
        return rowId;
    }

    public ContentValues getValues() {
        return values;
    }
}
