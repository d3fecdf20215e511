/*
 * Stores, decodes and removes customer photos. Each photo lives in a photo directory under the
 * configured base path, with a thumbnail named "t" plus the file name beside it, and a database
 * row holds the customer id and file name. savePhoto moves the newest MediaStore image there and
 * records it, and loadThumbnails schedules a ThumbLoader that builds the thumbnail views. The
 * shared callback deletes a photo chosen from a thumbnail's menu. decodeScaled scales images and
 * rotates them by their EXIF orientation.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoHelper {
	
	/**
	 * decodeScaled keeps the aspect ratio only when its mode equals this value; defaultMode copies
	 * it when the class loads.
	 */
	public static int scaleMode = 1;
	public static int defaultMode = PhotoHelper.scaleMode;
	Activity activity;
	DatabaseHelper dbHelper;
	
	/**
	 * Maps the EXIF orientation tag to degrees: 90, 180 or 270, and 0 for normal, flipped or
	 * transposed orientations, missing tags or read errors.
	 */
	private static int getExifRotation(String pathName){
		int rotate = 0;
			File imageFile = new File(pathName);
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(imageFile.getAbsolutePath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return rotate;
	}
	
	/**
	 * Decodes the whole file, then builds a new bitmap that is scaled and rotated by one matrix. A
	 * scaledWidth of -1 skips scaling and applies only the rotation. In the keep-ratio mode the
	 * height follows the width: a 2000x1500 image with scaledWidth 200 gives a factor of 0.1 on
	 * both axes, so 200x150, and scaledHeight is ignored. Returns null when the file cannot be
	 * decoded or both build attempts fail.
	 */
	public static Bitmap decodeScaled(String pathName, int scaledWidth, int scaledHeight, int mode){
		System.gc();
		Bitmap scaled = null;
		Bitmap src = BitmapFactory.decodeFile(pathName);
		if(src != null){
			int bmpWidth=src.getWidth();  
			int bmpHeight=src.getHeight(); 
			float scaleWidth=1, scaleHeight=1;
			if(scaledWidth != -1){
				scaleWidth=((float)scaledWidth)/bmpWidth;  
				if(mode == PhotoHelper.scaleMode){  
				   scaleHeight=scaleWidth;  
				}else{  
				   scaleHeight=((float)scaledHeight)/bmpHeight;  
				}
			}  
			Matrix matrix=new Matrix();  
			if(scaledWidth != -1){
				matrix.postScale(scaleWidth, scaleHeight);   //resize bitmap 
			}
			matrix.postRotate(PhotoHelper.getExifRotation(pathName));  //change bitmap
			boolean decoded = false;
			int itera = 0;
			// Building the bitmap is attempted at most twice. A retry happens only after an
			// exception or running out of memory, and builds the whole picture at half the size.
			while(!decoded && itera < 2){
				System.gc();
				try{
					scaled = Bitmap.createBitmap(src, 0, 0, bmpWidth, bmpHeight, matrix, false);
					decoded = true;
				}catch(Exception | OutOfMemoryError ex){
					matrix.preScale(0.5f, 0.5f);
				}
				if(decoded){
					break;
				}
				itera++;
			}
		}
		return scaled;
	}
	
	public PhotoHelper(Activity activity, DatabaseHelper dbHelper){
		this.activity = activity;
		this.dbHelper = dbHelper;
	}
	
	/**
	 * Queries external images in descending _ID order and returns the data path of the first row,
	 * which is the most recently added image, or null when there are none.
	 */
	private String getLatestPhotoPath(){
		String path = null;
		String[] projection = {MediaStore.Images.Media._ID,
					           MediaStore.Images.Media.DATA};
		Cursor c = activity.getContentResolver().
				query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,  // Which columns to return
					  null,       // Which rows to return (all rows)
					  null,       // Selection arguments (none)
					  MediaStore.Images.Media._ID+" DESC");// Ordering
		if(c.moveToFirst()){
			path = c.getString(c.getColumnIndex(projection[1]));
		}
		c.close();
		return path;		
	}

	/**
	 * Deletes the photo file and its thumbnail for one row but leaves the database row in place;
	 * it returns quietly when no base path is configured or the row is missing.
	 */
	public static void deletePhoto(long id, Activity activity, DatabaseHelper dbHelper){
		ContentValues cfgValues = ReservationDatabase.loadConfig(activity);
		String basePath = cfgValues.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
		String photoPath;
		if(basePath == null || basePath.equals("")){
			return;
		}else{
			photoPath = basePath + "/" + activity.getResources().getString(R.string.photo_dir);
		}
		ContentValues cuPhotoRow = CuPhotoDao.readRow(id, activity, dbHelper);
		String fileName;
		if(cuPhotoRow != null){
			fileName = cuPhotoRow.getAsString(activity.getResources().getString(R.string.tc_cuphoto_fname));
		}else{
			return;
		}
		File file = null;
		file = new File(photoPath + "/" + fileName);
		if(file != null){
		    try{
		    	file.delete();
		    }catch(Exception ex){
		    }
		}
		file = new File(photoPath + "/t" + fileName);
		if(file != null){
		    try{
		    	file.delete();
		    }catch(Exception ex){
		    }
		}
	}
	
	/**
	 * Deletes the photo and thumbnail files of every row for the customer; the rows themselves are
	 * not removed here.
	 */
	public static void deleteAllPhotos(long cuId, Activity activity, DatabaseHelper dbHelper){
		ContentValues cfgValues = ReservationDatabase.loadConfig(activity);
		String basePath = cfgValues.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
		String photoPath;
		if(basePath == null || basePath.equals("")){
			return;
		}else{
			photoPath = basePath + "/" + activity.getResources().getString(R.string.photo_dir);
		}
		ArrayList<RowData> rowDataList = CuPhotoDao.loadRecordsByCuId(cuId, activity, dbHelper);
		if(rowDataList != null){
			for(RowData r : rowDataList){
				String fileName = r.getValues().getAsString(activity.getResources().getString(R.string.tc_cuphoto_fname));
				File file = null;
				file = new File(photoPath + "/" + fileName);
				if(file != null){
				    try{
				    	file.delete();
				    }catch(Exception ex){
				    }
				}
				file = new File(photoPath + "/t" + fileName);
				if(file != null){
				    try{
				    	file.delete();
				    }catch(Exception ex){
				    }
				}
			}
		}
	}

	/**
	 * Moves the newest MediaStore image into the photo directory and records it for the customer.
	 * The copy keeps the source file name, so an existing photo with the same name is overwritten.
	 * The source is deleted only after the copy finishes, and the row is inserted only if no step
	 * threw.
	 */
	public void savePhoto(long cuId){
		//Get latest photo from MediaStore
		String pathName = this.getLatestPhotoPath();
		if(pathName == null || pathName.equals("")){
			return;
		}
		String fileName;
		try{
			File mediaStoreFile = new File(pathName);
			fileName = mediaStoreFile.getName();
		}catch(Exception ex){
			return;
		}

		ContentValues cfgValues = ReservationDatabase.loadConfig(activity);
		String basePath = cfgValues.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
		String photoPath;
		if(basePath == null || basePath.equals("")){
			return;
		}else{
			photoPath = basePath + "/" + activity.getResources().getString(R.string.photo_dir);
		}

		try{
			byte[] buffer = new byte[1024];  
			File dir;
			dir = new File(photoPath);
			if(!dir.exists()){  
				dir.mkdirs();  
			}
			//copy to BCP; both streams are closed when the copy ends or fails
			try(InputStream is = new FileInputStream(pathName);
				OutputStream os = new FileOutputStream(photoPath + "/" + fileName)){
				int count = 0;
				while((count = is.read(buffer)) != -1){  
					os.write(buffer, 0, count);  
				}  
				os.flush();
			}
			//delete original
				File mediaStoreFile = new File(pathName);
				mediaStoreFile.delete();
	  }catch(Exception ex){
			// No copy was made, so no photo row points at a missing or partial file.
			return;
		}
		//Save in database
		ContentValues cuPhotoValues = new ContentValues();
		cuPhotoValues.put(activity.getResources().getString(R.string.tc_cuphoto_cuId), cuId);
		cuPhotoValues.put(activity.getResources().getString(R.string.tc_cuphoto_fname), fileName);
		CuPhotoDao.insertRow(cuPhotoValues, activity, dbHelper);
	}
	
	public void loadThumbnails(ProgressDialog progressDialog, LinearLayout listView, long userId, String caption){
		listView.removeAllViews();
		// The ThumbLoader is posted with a 500 ms delay to a Handler on the calling thread's
		// looper, so the thumbnails are built on that thread after this method returns.
		new android.os.Handler().postDelayed(new ThumbLoader(this, userId, listView, progressDialog, caption), 500);
	}
	
	/**
	 * Delete callback shared by every thumbnail's long-press menu; it uses this helper's activity
	 * and database helper.
	 */
	Handler.Callback callback = new DeletePhotoCallback(this);

}
