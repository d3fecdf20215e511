/*
 * Fills a layout with one thumbnail view for each stored photo of a customer. It reads the photo
 * directory from the configuration. For each photo it either creates and saves a missing thumbnail
 * from the full photo or decodes the saved one. It then adds a PhotoThumbView carrying the row id,
 * with a tap listener that opens the photo and a long-press listener that offers deletion.
 */
package gmin.app.reservations.ui.free;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import gmin.app.reservations.hr.free.shape.PhotoThumbView;

class ThumbLoader implements Runnable {
	
    private final long userId;
    private final LinearLayout container;
    private final ProgressDialog dialog;
    private final String caption;
    
    /**
     * Adds views, so it has to run on the UI thread; PhotoHelper.loadThumbnails posts it through a
     * Handler.
     */
    public void run(){
		new ReservationDatabase(helper.activity);
		ContentValues cfgValues = ReservationDatabase.loadConfig(helper.activity);
		String basePath = cfgValues.getAsString(helper.activity.getResources().getString(R.string.app_cfg_param_bcp_path));
		String photoPath;
		if(basePath == null || basePath.equals("")){
			return;
		}else{
			photoPath = basePath + "/" + helper.activity.getResources().getString(R.string.photo_dir);
		}
		ArrayList<RowData> rowDataList = CuPhotoDao.loadRecordsByCuId(this.userId, helper.activity, helper.dbHelper);
		if(rowDataList != null){
			for(RowData r : rowDataList){
				String fileName = r.getValues().getAsString(helper.activity.getResources().getString(R.string.tc_cuphoto_fname));
				File file = null;
				file = new File(photoPath + "/" + fileName);
				if(file != null){
					String thumbPath = photoPath + "/t" + fileName;
					File thumbFile = new File(thumbPath);
					Bitmap bmp = null;
					if(!thumbFile.exists()){  //need to create thumbnail
						// The thumbnail width comes from the landscape thumb dimension, and in
						// scale mode the height keeps the photo's ratio, so the height dimension
						// has no effect.
						bmp = PhotoHelper.decodeScaled(photoPath + "/" + fileName, helper.activity.getResources().getDimensionPixelSize(R.dimen.photoThumb_landWidth), helper.activity.getResources().getDimensionPixelSize(R.dimen.photoThumb_landHeight), PhotoHelper.scaleMode);
						if(bmp != null) try{
							FileOutputStream fos = new FileOutputStream(thumbFile);
							// Saved as a quality-100 JPEG; a failed write is ignored, and the
							// decoded bitmap is still shown.
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();  
							fos.close();
						}catch(Exception ex){
						}
					}else{
					    bmp = PhotoHelper.decodeScaled(thumbPath, -1, -1, PhotoHelper.scaleMode);
					}
					// A photo that cannot be decoded gets no view, so the list holds only readable
					// photos.
					if(bmp != null){
						PhotoThumbView v = new PhotoThumbView(helper.activity, r.getRowId());
						v.setImageBitmap(bmp);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = helper.activity.getResources().getDimensionPixelSize(R.dimen.formInputEntries_marginH);
						params.rightMargin = 0;
						container.addView(v, params);
						v.setOnClickListener(new PhotoClickListener(this, dialog, r, photoPath, caption));
						v.setOnLongClickListener(new PhotoLongClickListener(this, r, caption));
					}
				}
			}
			container.invalidate();
		}else{
			return;
		}
    }
	
	final PhotoHelper helper;
	
	ThumbLoader(PhotoHelper photoHelper, long userId, LinearLayout container, ProgressDialog dialog, String caption){
		this.helper = photoHelper;
		this.userId = userId;
		this.container = container;
		this.dialog = dialog;
		this.caption = caption;
	}
}
