/*
 * Shows a dialog that browses folders under the SD path, starting in JKYDrawing. It lists
 * subfolders and the files whose extensions are in the drawing_property array. Tapping a folder
 * descends into it, and the up button climbs back toward BASE_PATH. Tapping a file passes its path
 * and name to the listener, closes the dialog and stores the path in shared preferences. The
 * dialog is built lazily once and sized to two thirds of the screen. Each refresh refills the
 * shared files list and sets a new adapter on it.
 */
package com.ixvivel.xmxtcommonlib.view;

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

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
    /**
     * curPath changes as the user navigates and is kept between showings of the same instance.
     * createDialog creates the folder if it is missing.
     */
    private String curPath = Constants.SD_PATH + "/"
            + "JKYDrawing";
    private Activity activity;
    private ListView fileList;
    private AlertDialog mDialog;
    private TextView tv_dwg_path;
    private FileAdapter mFileAdapter;
    private OnFileSelecteListener listener;
    private List<File> files = new ArrayList<File>();
    private int width;
    private int height;
    /**
     * Climbing stops when curPath equals this string exactly.
     */
    private static String BASE_PATH = Constants.SD_PATH;

    public FileSelect(Activity activity) {
        this.activity = activity;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The division is integer division before the multiply, so 1080 px gives 1080 / 3 * 2 =
        // 720.
        width = dm.widthPixels / 3 * 2;
        height = dm.heightPixels / 3 * 2;
    }

    private void updateFileView() {
        tv_dwg_path.setText(curPath);
        // This uses the shared FileUtil.findFiles, not the method of the same name below, and
        // refills the files list in place.
        FileUtil.findFiles(curPath, files, activity.getResources().getStringArray(R.array.drawing_property));
        FileAdapter adapter = new FileAdapter(files);
        fileList.setAdapter(adapter);

    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_choose_aqjc,
                null);
        builder.setView(view);
        fileList = (ListView) view.findViewById(R.id.fileListView);
        TextView up_levle = (TextView) view.findViewById(R.id.up_levle);
        tv_dwg_path = (TextView) view.findViewById(R.id.tv_dwg_path);
        File file = new File(curPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        updateFileView();
        up_levle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with curPath at SD_PATH + "/JKYDrawing", one tap goes to SD_PATH.
                // The next tap matches BASE_PATH and only shows the toast.
                if (BASE_PATH.equals(curPath)) {
                    Toast.makeText(activity, "已是最上层目录", Toast.LENGTH_LONG).show();
                } else {
                    curPath = upLevle(curPath);
                    updateFileView();
                }
            }
        });
        mDialog = builder.create();
    }

    public void showChosenDialog() {
        if (mDialog == null) {
            createDialog();
        }
        // The size is applied after show, once the dialog has its window. The list is refreshed on
        // each showing, so files added in the meantime appear.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow()
                    .getAttributes();
            params.width = width;
            params.height = height;
            mDialog.getWindow().setAttributes(params);
            updateFileView();
        }
    }

    /**
     * The path must name an existing directory. The list is cleared, then refilled with sorted
     * subfolders followed by sorted matching files. Files compare by their path.
     */
    public void findFiles(String path, List<File> files, String... propertys) {
        files.clear();
        File file = new File(path);
        String[] list = file.list();
        List<File> folder = new ArrayList<File>();
        for (int i = 0; i < list.length; i++) {
            File subFile = new File(file.getAbsoluteFile() + "/" + list[i]);
            if (subFile.exists() && subFile.isDirectory()) {
                folder.add(subFile);
            }
        }
        Collections.sort(folder);
        files.addAll(folder);
        List<File> drawings = new ArrayList<File>();
        String[] drawingPath = FileUtil.filterFiles(file.getAbsolutePath(),
                propertys);
        for (int j = 0; j < drawingPath.length; j++) {
            drawings.add(new File(drawingPath[j]));
        }
        Collections.sort(drawings);
        files.addAll(drawings);
    }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView filename = null;
            // The TextView is kept as the row's tag, so recycled rows skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_filelist_aqjc, parent, false);
                filename = (TextView) convertView.findViewById(R.id.tv_filename);
                convertView.setTag(filename);
            } else {
                filename = (TextView) convertView.getTag();
            }
            final File file = (File) getItem(position);
            filename.setText(file.getName());
            // Both branches set the colour and the drawable, so a recycled row never keeps the
            // previous item's style. Folders are yellow with an arrow; files are white with none.
            if (file.isDirectory()) {
                filename.setBackgroundColor(Color.YELLOW);
                Drawable drawable = activity.getResources().getDrawable(
                        R.drawable.bottom_arrow_default);
                filename.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                filename.setBackgroundColor(Color.WHITE);
                filename.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            filename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder opens in place. A file is reported, the dialog closes, and the
                    // absolute path is stored in the "sp_Mobile_XMXT" preferences under
                    // Constants.PROJECT_ID.
                    File f = files.get(position);
                    if (f != null) {
                        if (f.isDirectory()) {
                            curPath = (f.getAbsolutePath());
                            updateFileView();
                        } else {
                            if (listener != null) {
                                listener.onFileSelected(file
                                        .getAbsolutePath(), file.getName());
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            //存储
                            activity.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString(Constants.PROJECT_ID, file.getAbsolutePath())
                                    .commit();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    public interface OnFileSelecteListener {
        void onFileSelected(String filePath, String fileName);
    }


    /**
     * This cuts everything from the last "/". For example, "/sdcard/JKYDrawing/a" gives
     * "/sdcard/JKYDrawing". A path with no "/" makes substring throw, and BASE_PATH is returned
     * instead.
     */
    public static String upLevle(String curPath) {
        String path = BASE_PATH;
        try {
            int i = curPath.lastIndexOf("/");
            path = curPath.substring(0, i);
        } catch (Exception e) {
            Log.i("DrawingFileChooser", "get go back path has exception");
        }
        return path;
    }


    /**
     * With no listener set, picking a file still closes the dialog and stores the path.
     */
    public void setOnFileSelecteListener(OnFileSelecteListener listener) {
        this.listener = listener;
    }
}
