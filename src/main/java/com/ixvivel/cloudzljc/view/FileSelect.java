/*
 * Shows a dialog that browses folders under the storage root, starting in its JKYDrawing
 * subfolder, and reports the file the user picks. showChosenDialog builds the dialog once through
 * createDialog, sizes it to two thirds of the screen and refreshes the listing through
 * updateFileView. Tapping a folder or the up-level label changes curPath and refreshes the same
 * list. Tapping a file calls the registered listener, dismisses the dialog and stores the file's
 * absolute path in shared preferences. curPath, files and mDialog are state shared by all these
 * calls.
 */
package com.ixvivel.cloudzljc.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
	/**
	 * Top of navigation: the up-level label refuses to go higher once curPath equals this exact
	 * string.
	 */
	private static String BASE_PATH = Constants.SD_PATH;
	/**
	 * Directory currently listed; only folder taps and the up-level label change it, and each
	 * change is followed by updateFileView.
	 */
	private String curPath;
	private List<File> files;
	private TextView tv_dwg_path;
	private FileAdapter mFileAdapter;
	private ListView fileList;
	private OnFileSelecteListener listener;
	private AlertDialog mDialog;
	/**
	 * Dialog size in pixels, fixed once at construction.
	 */
	private int width;
	private int height;
	private Activity activity;

	public FileSelect(Activity activity){
		curPath = Constants.SD_PATH+"/JKYDrawing";
		files = new ArrayList<File>();
		this.activity = activity;
		WindowManager wm = this.activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);
		// Division happens before multiplying, so a 1080 px wide screen gives 360*2 = 720 and a
		// 1000 px one gives 333*2 = 666.
		width = (dm.widthPixels)/3*2;
        height = (dm.heightPixels)/3*2;
	}

	private void updateFileView() {
		// Needs createDialog to have bound tv_dwg_path and fileList first. The shared files list
		// goes to FileUtil.findFiles with the drawing_property resource strings, and a new adapter
		// over that same list replaces the old one.
		tv_dwg_path.setText(curPath);
		FileUtil.findFiles(curPath, files,this.activity.getResources()
				.getStringArray(R.array.drawing_property));
		FileAdapter adapter = new FileAdapter(files);
		fileList.setAdapter(adapter);

	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.file_choose, null);
		builder.setView(view);
		fileList = (ListView) view.findViewById(R.id.fileListView);
		TextView up_levle = (TextView) view.findViewById(R.id.up_levle);
		tv_dwg_path = (TextView) view.findViewById(R.id.tv_dwg_path);
		// Creates the start folder if it is missing, so the first listing has a directory to read.
		File file = new File(curPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		updateFileView();
		up_levle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain string comparison, so a path that differs only by a trailing slash is not
				// treated as the top.
				if (BASE_PATH.equals(curPath)) {
					Toast.makeText(activity,
							"已是最上层目录", Toast.LENGTH_LONG).show();
				} else {
					curPath = upLevle(curPath);
					updateFileView();
				}
			}
		});
		mDialog = builder.create();
	}


	public void showChosenDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
			// Resizing comes after show(), and the listing is refreshed on every reopen, so files
			// added while the dialog was closed appear.
			WindowManager.LayoutParams params =mDialog.getWindow().getAttributes();  
			params.width=width;  
			params.height=height;
			mDialog.getWindow().setAttributes(params); 
			updateFileView();
		}
	}

	/**
	 * 查找某个目录下的所有文件
	 * 
	 * @param path
	 *            文件路径
	 * @param files
	 *            返回查找到的文件
	 * @param propertys
	 *            筛选条件
	 */
	public void findFiles(String path, List<File> files, String... propertys) {
		// Clears the caller's list, then fills it with subfolders first and matching files after,
		// each group sorted by File's pathname order.
		files.clear();
		File file = new File(path);
		// list() gives bare names, so each one is joined to the absolute path below.
		String[] list = file.list();// 先加载文件夹
		List<File> folder = new ArrayList<File>();
		for (int i = 0; i < list.length; i++) {
			File subFile = new File(file.getAbsoluteFile() + "/" + list[i]);
			if (subFile.exists() && subFile.isDirectory()) {
				folder.add(subFile);
			}
		}
		Collections.sort(folder);// 文件夹排序
		files.addAll(folder);
		List<File> drawings = new ArrayList<File>();
		// Matching files come from FileUtil.filterFiles with the given filters, as path strings
		// that are turned back into File objects.
		String[] drawingPath = FileUtil.filterFiles(file.getAbsolutePath(),
				propertys);
		for (int j = 0; j < drawingPath.length; j++) {
			drawings.add(new File(drawingPath[j]));
		}
		Collections.sort(drawings);
		files.addAll(drawings);
	}

    public static String upLevle(String curPath) {
		String path = BASE_PATH;
		try {
			// Example: "/sdcard/JKYDrawing/a" gives "/sdcard/JKYDrawing". With no slash,
			// lastIndexOf returns -1, substring throws, and the catch leaves BASE_PATH as the
			// result.
			int i = curPath.lastIndexOf("/");
			path = curPath.substring(0, i);
		} catch (Exception e) {
			Log.i("DrawingFileChooser","get go back path has exception");
		}
		return path;
	}

	public void setOnFileSelecteListener(OnFileSelecteListener listener) {
		this.listener = listener;
	}

	public interface OnFileSelecteListener {
		void onFileSelected(String path, String name);
	}

	/**
	 * Renders the list it was given, which updateFileView passes as the shared files field; click
	 * handlers read from it at tap time.
	 */
	class FileAdapter extends BaseAdapter {

		private List<File> files;

		public FileAdapter(List<File> files) {
			this.files = files;
		}

		public void setFiles(List<File> files) {
			this.files = files;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return files == null ? 0 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView filename = null;
			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_filelist, parent, false);
				filename = (TextView) convertView
						.findViewById(R.id.tv_filename);
				convertView.setTag(filename);
			} else {
				filename = (TextView) convertView.getTag();
			}
			final File file = (File) getItem(position);
			filename.setText(file.getName());
			// Folders get a yellow background and an arrow icon. Files reset both, because a
			// recycled row may have shown a folder before.
			if (file.isDirectory()) {
				filename.setBackgroundColor(Color.YELLOW);
				Drawable drawable1 = activity.getResources().getDrawable(R.drawable.bottom_arrow_default);
				filename.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
			}else{
				filename.setBackgroundColor(Color.WHITE);
				filename.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			filename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looked up again by position when the tap happens.
					File file = files.get(position);
					if (file != null) {
						if (file.isDirectory()) {
							// Entering a folder reuses the same dialog and list.
							curPath = file.getAbsolutePath();
							updateFileView();
						} else {
							if (listener != null) {
								listener.onFileSelected(file.getAbsolutePath(),
										file.getName());
							}
							if (mDialog != null && mDialog.isShowing()){
								mDialog.dismiss();
							}
							// The chosen path is saved under Constants.PROJECT_ID in the
							// sp_Mobile_XMXT preferences after the listener runs; commit() writes
							// synchronously.
							activity.getSharedPreferences(
									"sp_Mobile_XMXT", Context.MODE_PRIVATE)
									.edit()
									.putString(
											Constants.PROJECT_ID,
											file.getAbsolutePath()).commit();
						}
					}
				}
			});
			return convertView;
		}

	}

}
