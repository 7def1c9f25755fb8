/*
 * Shows a file picker dialog that starts in a drawings folder under the SD path and lists folders
 * and matching drawing files. showChosenDialog builds the dialog once and re-lists curPath each
 * time it is shown. Tapping a folder or the up-level label changes curPath and sets a new adapter
 * over the shared files list. Tapping a file under 5 MB passes its path and name to the listener,
 * closes the dialog and stores the path in shared preferences. curPath persists between openings,
 * so the dialog reopens where it was left.
 */
package com.ixvivel.zlys.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
    public interface OnFileSelecteListener {
        public void onFileSelected(String path, String name);
    }

    /**
     * Upper bound for upward navigation: the up-level label stops at a path equal to this string.
     */
    private static String BASE_PATH = Constants.SD_PATH;
    private String curPath = Constants.SD_PATH + "/JKYDrawing";
    /**
     * This list object is handed both to FileUtil.findFiles and to each new FileAdapter, so each
     * adapter shows whatever that call leaves in it.
     */
    private List<File> files = new ArrayList<File>();
    private ListView fileList;
    private Activity activity;
    private AlertDialog mDialog;
    private FileAdapter mFileAdapter;
    private TextView tv_dwg_path;
    private OnFileSelecteListener listener;
    private int width;
    private int height;

    public FileSelect(Activity activity) {
        this.activity = activity;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division runs first, so a 1080 px wide screen gives 1080 / 3 * 2 = 720 and a
        // 1920 px high screen gives a height of 960.
        width = dm.widthPixels / 3 * 2;
        height = dm.heightPixels / 2;
    }

    /**
     * Requires createDialog to have run, since it writes to tv_dwg_path and fileList. A new
     * adapter is set on each call instead of refreshing the old one.
     */
    private void updateFileView() {
        tv_dwg_path.setText(curPath);
        FileUtil.findFiles(curPath, files, activity.getResources().getStringArray(R.array.drawing_property));
        FileAdapter adapter = new FileAdapter(files);
        fileList.setAdapter(adapter);
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_choose, null);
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
                // Exact string match, so upward navigation stops only when curPath equals
                // BASE_PATH exactly as written.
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
        // Does nothing while the dialog is already showing. The size is applied after show(), and
        // the listing is then refreshed so that disk changes since the last opening appear.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
            mDialog.getWindow().setAttributes(params);
            updateFileView();
        }
    }

    /**
     * 列出path下的文件夹及符合propertys的文件
     */
    public void findFiles(String path, List<File> inFiles, String... propertys) {
        // Builds a listing with sorted folders first and the files returned by
        // FileUtil.filterFiles after them. Both groups are sorted by File.compareTo, which orders
        // by pathname. inFiles is cleared first so it holds only this folder's entries.
        inFiles.clear();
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
        inFiles.addAll(folder);

        List<File> drawings = new ArrayList<File>();
        String[] drawingPath = FileUtil.filterFiles(file.getAbsolutePath(), propertys);
        for (int j = 0; j < drawingPath.length; j++) {
            drawings.add(new File(drawingPath[j]));
        }
        Collections.sort(drawings);
        inFiles.addAll(drawings);
    }

    /**
     * Drops everything from the last slash on, so "/a/b/c" becomes "/a/b". If there is no slash,
     * lastIndexOf gives -1 and substring throws; a null path also throws. In either case BASE_PATH
     * is returned.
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

    class FileAdapter extends BaseAdapter {
        private List<File> files;

        public FileAdapter(List<File> files) {
            this.files = files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == files ? 0 : files.size();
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
            TextView filename;
            // The row's TextView is stored as its tag, so recycled rows skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_filelist, parent, false);
                filename = (TextView) convertView.findViewById(R.id.tv_filename);
                convertView.setTag(filename);
            } else {
                filename = (TextView) convertView.getTag();
            }

            final File file = (File) getItem(position);
            filename.setText(file.getName());

            // Both branches set the background and the drawables, because a recycled row may still
            // carry the other style. Folders get yellow with a right-hand arrow; files get white
            // with no drawable.
            if (file.isDirectory()) {
                filename.setBackgroundColor(Color.YELLOW);
                final Drawable drawable = activity.getResources().getDrawable(R.drawable.bottom_arrow_default);
                filename.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                filename.setBackgroundColor(Color.WHITE);
                filename.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            filename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    File f = files.get(position);
                    if (null != f) {
                        if (f.isDirectory()) {
                            // Entering a folder stores its absolute path, which the up-level check
                            // later compares with BASE_PATH.
                            curPath = f.getAbsolutePath();
                            updateFileView();
                        } else {
                            // 文件大小只能在5M一下
                            long maxLength = 1024 * 1024 * 5;
                            Log.i("filetester", "file's length is: " + f.length());
                            // The limit is 1024 * 1024 * 5 = 5,242,880 bytes and the test is >=,
                            // so a file of exactly that size is rejected and the dialog stays
                            // open.
                            if (f.length() >= maxLength) {
                                Toast.makeText(activity, "所选文件超过软件最大支持限度5M，请重新选择！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // On success the listener is called first, then the dialog is
                            // dismissed, then the path is saved.
                            if (null != listener) {
                                listener.onFileSelected(file.getAbsolutePath(), file.getName());
                            }
                            if (null != mDialog && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // 将选择的文件路径放入共享参数中
                            SharedPreferences sp_login = activity.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                            // commit() writes synchronously and stores the absolute path under the
                            // Constants.PROJECT_ID key in the sp_Mobile_XMXT file.
                            sp_login.edit().putString(Constants.PROJECT_ID, file.getAbsolutePath()).commit();
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * 点击listview 某项条目时的回调
     */
    public void setOnFileSelecteListener(OnFileSelecteListener l) {
        // Only one listener is kept; a later call replaces the earlier one, and null turns the
        // callback off.
        listener = l;
    }

}
