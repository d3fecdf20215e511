/*
 * Shows one photo full screen. onCreate takes the record id, folder path and caption from the
 * intent, reads the photo row, and fills center_ll with a zoomable image of the folder plus the
 * stored file name, shown beside the path text. With no record found, center_ll keeps its layout
 * content; a file that fails to decode leaves the placeholder drawable. onResume rereads the same
 * row on every return and refreshes the title and description. The helper opened in onCreate is
 * closed in onDestroy.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PhotoViewAct extends Activity {

	private DatabaseHelper dbHelper; 
	Activity activity = this;
	
	private String folderPath;
	
	/**
	 * -1 means the intent carried no id, and onCreate then skips loading the image.
	 */
	long photoId = -1;
	String caption;
	boolean photoLoaded;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_view_dialog);
		dbHelper = new DatabaseHelper(getApplicationContext());

		photoId = getIntent().getLongExtra("id", -1);
		folderPath = getIntent().getStringExtra("pfd");
		caption = getIntent().getStringExtra("cn");
		
		((Button)findViewById(R.id.info_btn)).setOnClickListener( new ToggleInfoClickListener(PhotoViewAct.this) );
		((ImageView)findViewById(R.id.ico_edit_desc)).setOnClickListener( new EditPhotoDescrClickListener(PhotoViewAct.this) );
		((Button)findViewById(R.id.close_btn)).setOnClickListener( new PhotoViewCloseListener(PhotoViewAct.this) );

		photoLoaded = false;
		// An id and a non-blank folder are both needed to build the file path.
		if (photoId != -1 && folderPath != null && folderPath.trim().length() != 0) {
			ContentValues localVals = CuPhotoDao.readRow(photoId, activity, dbHelper);
			if (localVals != null) {	// photo record found
				// The file name comes from the row, and the folder from the "pfd" extra.
				String pathName = folderPath + "/" + localVals.getAsString(activity.getString(R.string.tc_cuphoto_fname));
				((TextView)findViewById(R.id.file_lbl_tv)).setText(activity.getString(R.string.text_File) + ": ");
				((TextView)findViewById(R.id.file_path_tv)).setText(folderPath + "/" + localVals.getAsString(activity.getString(R.string.tc_cuphoto_fname)));
				File imageFile = new File(pathName);
				if (imageFile != null) {
					ZoomImageView imageView = new ZoomImageView(activity);
					imageView.setImageResource(R.drawable.auto_sms_g);
					Bitmap bmp = PhotoHelper.decodeScaled(pathName, -1, -1, PhotoHelper.scaleMode);
					// A photo that fails to decode keeps the placeholder.
					if (bmp != null) imageView.setImageBitmap(bmp);
					// Zoom is capped at three times.
					imageView.setMaxZoom(3.0f);
					((LinearLayout)findViewById(R.id.center_ll)).removeAllViews();	// clear old view
					((LinearLayout)findViewById(R.id.center_ll)).addView( imageView );
				}
			} 
		}
		
	}

	@Override
	protected void onDestroy() {
		if (dbHelper != null) dbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dbHelper != null) {
			// Reads the row again on every resume, so the title and description show what is
			// stored at that moment.
			ContentValues localVals = CuPhotoDao.readRow(photoId, activity, dbHelper);
			if (localVals != null) {	// photo record found
				((TextView)findViewById(R.id.title_tv)).setText(localVals.getAsString(activity.getString(R.string.tc_cuphoto_title)));
				((TextView)findViewById(R.id.info_tv)).setText(  localVals.getAsString(activity.getString(R.string.tc_cuphoto_descr)));
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
