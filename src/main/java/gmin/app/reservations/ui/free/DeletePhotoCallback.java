/*
 * Deletes a customer photo when a delete message arrives. It removes the photo file and its
 * thumbnail from the photo directory under the configured base path, then deletes the database
 * row, then removes the matching thumbnail view from the photo_list layout. The helper supplies
 * the activity and database helper that the other photo classes also use.
 */
package gmin.app.reservations.ui.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.io.File;

import gmin.app.reservations.hr.free.shape.PhotoThumbView;

class DeletePhotoCallback implements Handler.Callback {
	
	@Override
	public boolean handleMessage(Message message) {
		// Only messages whose arg1 is the delete button id are acted on; obj must then hold the
		// photo row id as a Long.
		if(message.arg1 == R.id.delete_btn){
			new ReservationDatabase(helper.activity);
			ContentValues cfgValues = ReservationDatabase.loadConfig(helper.activity);
			String basePath = cfgValues.getAsString(helper.activity.getResources().getString(R.string.app_cfg_param_bcp_path));
			String photoPath;
			if(basePath == null || basePath.equals("")){
				return false;
			}else{
				photoPath = basePath + "/" + helper.activity.getResources().getString(R.string.photo_dir);
			}
			long photoId = (Long)message.obj;
			ContentValues cuPhotoRow = CuPhotoDao.readRow(photoId, helper.activity, helper.dbHelper);
			String fileName;
			if(cuPhotoRow != null){
				fileName = cuPhotoRow.getAsString(helper.activity.getResources().getString(R.string.tc_cuphoto_fname));
			}else{
				return false;
			}
			// An exception while deleting the files returns before the row is deleted, so the row
			// stays.
			try{
				File file = new File(photoPath + "/" + fileName);
				file.delete();
				if(new File(photoPath + "/t" + fileName).exists()){
			    	file = new File(photoPath + "/t" + fileName);
			    	file.delete();
				}
			}catch(Exception ex){
				return false;
			}
			CuPhotoDao.deleteRow(photoId, helper.activity, helper.dbHelper);
			boolean thumbFound = false;
			int i;
			// The break keeps i at the matching child, which removeViewAt then uses.
			for(i=0; i<((LinearLayout)helper.activity.findViewById(R.id.photo_list)).getChildCount(); i++){
				if(((LinearLayout)helper.activity.findViewById(R.id.photo_list)).getChildAt(i) instanceof PhotoThumbView){
					if(((PhotoThumbView)((LinearLayout)helper.activity.findViewById(R.id.photo_list)).getChildAt(i)).rowId == photoId){
						thumbFound = true;
						break;
					}
				}
			}
			if(thumbFound){
				((LinearLayout)helper.activity.findViewById(R.id.photo_list)).removeViewAt(i);
			}
		}
		return false;
	}
					
	final PhotoHelper helper;
	
	DeletePhotoCallback(PhotoHelper helper){
		this.helper = helper;
	}

}
