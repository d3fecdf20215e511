/*
 * Lets the user walk folders and pick one. onCreate resolves the starting path and wires the OK
 * and cancel buttons. showDirectory rebuilds the list for a folder and records that folder in
 * currentPath, and onButtonClick returns currentPath to the caller. Only folders are listed, with
 * a ".." entry when there is a parent, and each entry carries its absolute path in its content
 * description.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * Folder browser for the backup path. Starts at the folder passed under the app_cfg_param_bcp_path
 * extra and returns the current folder under the same key when OK is pressed.
 */
public class FileManagerActivity extends Activity {

	/**
	 * The folder on screen: set by every showDirectory call and returned on OK.
	 */
	String currentPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_layout);

		String path = getIntent().getStringExtra(getString(R.string.app_cfg_param_bcp_path));
		// A missing or blank extra falls back to the root of external storage.
		if (path == null || path.trim().length() == 0) path = Environment.getExternalStorageDirectory().getAbsolutePath();

		((Button) findViewById(R.id.ok_btn)).setOnClickListener(new FileManagerItemListener(this));
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(new FileManagerViewListener(this));
		showDirectory(path);
	}

	/**
	 * Lists the parent folder ("..") and the subfolders of path; a click on one of them shows it.
	 */
	void showDirectory(String path) {
		currentPath = path;
		((TextView) findViewById(R.id.fm_path)).setText(path);
		TableLayout rows = (TableLayout) findViewById(R.id.data_rows);
		// Old entries are removed first, so each call shows only the new folder.
		rows.removeAllViews();

		File dir = new File(path);
		File parent = dir.getParentFile();
		// The root has no parent, so no ".." entry is shown there.
		if (parent != null) {
			Button up = new Button(this);
			up.setText("..");
			up.setContentDescription(parent.getAbsolutePath());
			up.setOnClickListener(new FileEntrySelectListener(this));
			rows.addView(up);
		}

		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable path or for a non-folder, which leaves only the
		// ".." entry.
		if (files == null) return;
		// File compares by path name, so folders appear in path order, case-sensitive on Unix-like
		// systems.
		Arrays.sort(files);
		for (File f : files) {
			if (!f.isDirectory()) continue;
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Both the row and its button carry the path, so either listener can read it from the
			// clicked view.
			row.setContentDescription(f.getAbsolutePath());
			row.setOnClickListener(new FileEntryTapListener(this));
			Button entry = new Button(this);
			entry.setText(f.getName());
			entry.setContentDescription(f.getAbsolutePath());
			entry.setOnClickListener(new FileEntryClickListener(this));
			row.addView(entry);
			rows.addView(row);
		}
	}

	/**
	 * OK returns the current folder, any other button cancels.
	 */
	void onButtonClick(View v) {
		if (v.getId() == R.id.ok_btn) {
			Intent intent = new Intent();
			intent.putExtra(getString(R.string.app_cfg_param_bcp_path), currentPath);
			setResult(RESULT_OK, intent);
		} else {
			// Any other view id, including cancel, gives RESULT_CANCELED with no data.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
