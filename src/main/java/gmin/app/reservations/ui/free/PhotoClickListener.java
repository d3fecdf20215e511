/*
 * Handles a tap on a photo thumbnail. It shows the progress dialog when one was given, then posts
 * the viewer start to a Handler so that it runs in a later message, after this click returns.
 */
package gmin.app.reservations.ui.free;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	
    private final ProgressDialog dialog;
    private final RowData row;
    private final String path;
    private final String caption;
    
	@Override
	public void onClick(View v) {
		if(dialog != null){
			dialog.show();
		}
		new Handler().post(new OpenPhotoRunnable(this, row, path, caption));
	}
	
	final ThumbLoader loader;
	
	PhotoClickListener(ThumbLoader loader, ProgressDialog dialog, RowData row, String path, String caption){
		this.loader = loader;
		this.dialog = dialog;
		this.row = row;
		this.path = path;
		this.caption = caption;
	}
}
