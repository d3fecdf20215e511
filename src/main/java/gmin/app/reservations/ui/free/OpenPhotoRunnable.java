/*
 * Starts the photo viewer activity for one photo row, passing its row id as "id", the photo
 * directory as "pfd" and the caption as "cn".
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;

class OpenPhotoRunnable implements Runnable {
	
    private final RowData row;
    private final String path;
    private final String caption;
    
    public void run(){
		// The activity is reached through the click listener, its thumb loader and the photo
		// helper.
		Intent intent = new Intent(listener.loader.helper.activity, PhotoViewAct.class);
		intent.putExtra("id", this.row.getRowId());
		intent.putExtra("pfd", this.path);
		intent.putExtra("cn", caption);
		listener.loader.helper.activity.startActivity(intent);
    }
	
	final PhotoClickListener listener;
	
	OpenPhotoRunnable(PhotoClickListener listener, RowData row, String path, String caption){
		this.listener = listener;
		this.row = row;
		this.path = path;
		this.caption = caption;
	}
}
