/*
 * Opens the edit/delete dialog for a thumbnail's photo row on a long press, titled with the
 * caption and wired to the helper's delete callback; returning false leaves the event unconsumed.
 */
package gmin.app.reservations.ui.free;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {
	
    private final RowData row;
    private final String caption;

    @Override
	public boolean onLongClick(View v) {
		EditDeleteDialog.showEditDeleteDialog(this.row.getRowId(), 4, v, "Photo : "+this.caption, loader.helper.callback);
		return false;
	}
	
	final ThumbLoader loader;
	
	PhotoLongClickListener(ThumbLoader loader, RowData row, String caption){
		this.loader = loader;
		this.row = row;
		this.caption = caption;
	}
}
