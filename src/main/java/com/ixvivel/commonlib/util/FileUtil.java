/*
 * Resolves and creates the app's storage folders and provides file helpers for copying, listing,
 * filtering, deleting and space checks. It also decides which module databases still need to be
 * downloaded. Paths live in static fields: setWorkPath stores the context, resolves the root
 * through getRootPath and builds the work folder, and the folder getters then append fixed
 * subfolder names to that work path or to the root. Bundled databases are copied from the app's
 * assets into the database folder. getNeedDownLoadDBs maps module ids to database file names and
 * drops those already on disk, and getDbNums turns the rest into a comma-separated code string
 * used for downloading.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileUtil {

    /**
     * External storage path with a trailing separator, computed once when the class loads.
     * SDCardExist and isAvaiableSpace use it, independently of the cached root in mRootPath.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * Root path plus the folder passed to setWorkPath, always ending in "/". It is null until
     * setWorkPath runs, so every getter built on it needs that call first.
     */
    private static String mWorkPath = null;
    /**
     * Cached root folder ending in "/", filled by getRootPath with either the external storage
     * directory or the app's internal files directory.
     */
    private static String mRootPath = null;
    /**
     * Set by setWorkPath and read only when getRootPath falls back to internal storage.
     */
    private static Context mContext;

    /**
     * Marks that the root has been resolved once, so later calls to getRootPath return the cached
     * value even if the storage state changes.
     */
    private static Boolean mGetSDpath = false;

    /**
     * 获取sdcard路径
     */
    public static String getRootPath() {

        // Computes the root only on the first call. It uses the external storage directory when
        // its state is mounted, otherwise the app's internal files directory.
        if (!mGetSDpath || mRootPath == null) {
            mGetSDpath = true;
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            if (sdCardExist) {
                File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
                mRootPath = sdDir.toString();
            } else {
                // This branch reads mContext, so it depends on setWorkPath having stored a context
                // before the first call.
                mRootPath = mContext.getFilesDir().toString();
            }
        }

        // Runs on every call but appends "/" only once, because afterwards the path already ends
        // with it; e.g. "/sdcard" becomes "/sdcard/".
        if (!mRootPath.endsWith("/")) {
            mRootPath += "/";
        }

        return mRootPath;
    }

    /**
     * 设置根目录
     *
     * @param context
     * @param workPath
     */
    public static void setWorkPath(Context context, String workPath) {
        // The context must be stored before getRootPath runs, since the root falls back to the
        // context's files directory when external storage is not mounted.
        mContext = context;

        if (getRootPath() != null) {
            // Joins the slash-terminated root with workPath; e.g. root "/sdcard/" and workPath
            // "proj" give "/sdcard/proj", which the next step ends with "/".
            mWorkPath = mRootPath + workPath;
        }

        if (!mWorkPath.endsWith("/")) {
            mWorkPath += "/";
        }

        // Creates the work folder together with any absent parent folders, so later files written
        // under it have a directory to land in.
        File file = new File(mWorkPath);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * 获取根目录
     */
    public static String getWorkPath() {
        return mWorkPath;
    }

    /**
     * Like the other folder getters below, builds the subfolder path from mWorkPath, creates the
     * folder on demand and returns the path with its trailing "/". With work path "/sdcard/proj/"
     * this returns "/sdcard/proj/tmp/".
     */
    public static String getTmpPath() {
        File file = new File(mWorkPath + TMP_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mWorkPath + TMP_PATH_NAME;
    }

    public static String getDBpath() {
        File file = new File(mWorkPath + DB_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mWorkPath + DB_PATH_NAME;
    }

    public static String getImgPath() {
        File file = new File(mWorkPath + PIC_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mWorkPath + PIC_PATH_NAME;
    }

    public static String getDrawingPath() {
        File file = new File(mWorkPath + DRAW_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mWorkPath + DRAW_PATH_NAME;
    }

    public static String getAudioPath() {
        File file = new File(mWorkPath + AUDIO_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mWorkPath + AUDIO_PATH_NAME;
    }

    /**
     * Unlike the getters above, it builds on mRootPath rather than the work path, so the folder
     * sits directly under the storage root. mRootPath is only filled once getRootPath has run, as
     * setWorkPath does.
     */
    public static String getCaptureImgPath() {
        File file = new File(mRootPath + CAPTURE_PATH_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mRootPath + CAPTURE_PATH_NAME;
    }

    /**
     * Subfolder names relative to the work path, or to the root for the capture folder. Each ends
     * with "/" so the getters can return them as directory paths.
     */
    private static final String TMP_PATH_NAME = "tmp/";
    private static final String DB_PATH_NAME = "database/";
    private static final String PIC_PATH_NAME = "Mobile_XMXT/photo/";
    private static final String DRAW_PATH_NAME = "JKYDrawing/";
    private static final String AUDIO_PATH_NAME = "Mobile_XMXT/audio/";
    private static final String CAPTURE_PATH_NAME = "HIKVISION/";

    /**
     * Copies the asset named dbName into the database folder, but only when no file of that name
     * exists there yet, so a database already on disk is never overwritten. It needs setWorkPath
     * to have run, because getDBpath builds on mWorkPath.
     */
    public static void copySingleSystemdb(Context context, String dbName) throws IOException {

        File dbFile = new File(FileUtil.getDBpath(), dbName);
        if (!dbFile.exists()) {
            // The empty file is created before the asset is opened. If opening or copying the
            // asset fails, the file is removed again so that a later call copies it anew.
            dbFile.createNewFile();

            try {
                InputStream is = context.getAssets().open(dbName);

                BufferedInputStream in = new BufferedInputStream(is);
                FileOutputStream fileOutputStream = new FileOutputStream(dbFile);

                BufferedOutputStream fos = new BufferedOutputStream(fileOutputStream);

                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                Log.e("拷贝数据库", dbName + "====成功");

                fos.close();
                in.close();
            } catch (IOException e) {
                dbFile.delete();
                throw e;
            }
        }
    }

    /**
     * 复制单个文件
     */
    public static void copyFile(File oldPath, File newPath) {
        // Byte-for-byte copy through buffered streams. If the source does not exist nothing
        // happens, and any failure is printed rather than thrown, so the method returns normally
        // either way.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            int byteread = 0; // 读取的字节数
            if (oldPath.exists()) { // 文件存在时
                InputStream inputStream = new FileInputStream(oldPath);
                in = new BufferedInputStream(inputStream);

                FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                out = new BufferedOutputStream(fileOutputStream);

                byte[] buffer = new byte[1024 * 8];
                while ((byteread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, byteread);
                    // Flushes after every 8 KB chunk, so data reaches the file stream as it is
                    // copied rather than only at close.
                    out.flush();
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            // Closes whichever streams were opened when an exception cut the copy short; on the
            // normal path they were already closed above.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        // Both paths must be non-empty, otherwise an error is logged and nothing is copied; a
        // source that does not exist is also only logged.
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
            File sourceFile = new File(oldPath);
            if (!sourceFile.exists()) {
                Log.e("copyFile", "源文件不存在");
                return;
            }
            File targetFile = new File(newPath);

            FileOutputStream fos = null;
            FileInputStream fis = null;

            try {
                // createNewFile returns false without error when the target already exists. The
                // FileOutputStream opened next truncates the target, so an existing file is
                // replaced with the source's bytes.
                targetFile.createNewFile();
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(targetFile);
                int len;
                byte[] buffer = new byte[2048];
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // Errors are printed and not rethrown; the finally block still closes each stream
                // that was opened.
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("copyFile", "文件路径不能为空");
        }
    }

    /**
     * Any failure is printed here and then passed on to the caller as the declared
     * IOException.
     */
    public static void copyNewSystemdb(File fromFile, File toFile)
            throws IOException {

        // Copies fromFile into toFile with 1 KB reads, overwriting toFile. An IOException is
        // printed and rethrown, while any other exception is printed and swallowed, so the method
        // then returns normally.
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // FileInputStream.read returns -1 at end of file and 0 only for an empty buffer, so
            // with this 1024-byte buffer the > 0 test ends the loop at the same point as a -1
            // test.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fosfrom);
            closeQuietly(fosto);
        }

    }

    /**
     * 拷贝所需要的数据库
     */

    public static void copySystemdb(final Context context) {

        // Starts the copies on two background threads and returns at once, so the files may not
        // exist yet when this method returns. bzt.db is copied on its own thread in parallel with
        // the rest, and setWorkPath must have run first.
        Thread copybzt = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    copySingleSystemdb(context, "bzt.db");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        copybzt.start();

        Thread thread = new Thread() {
            @Override
            public void run() {

                // All copies in this thread share one try, so the first failure skips the names
                // listed after it while files copied before it stay in place. A failure in the
                // other thread does not affect these.
                try {
                    copySingleSystemdb(context, "wzys.db");
                    copySingleSystemdb(context, "zlys.db");
                    copySingleSystemdb(context, "jlpzsystemdb.db");
                    copySingleSystemdb(context, "aqjc.db");
                    copySingleSystemdb(context, "aqjc383.db");
                    copySingleSystemdb(context, "jzqy.db");
                    copySingleSystemdb(context, "zljc.db");
                    copySingleSystemdb(context, "fhys_system_db.db");
                    copySingleSystemdb(context, "fhys_system_db.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Writes all bytes of ins into file, overwriting it, and closes ins in the finally block, so
     * the caller must not reuse the stream.
     */
    public static void inputstreamToFile(InputStream ins, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[1024 * 8];
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
            // Clearing os after a successful close drives the catch block. The file is deleted
            // only when the failure came after os was opened and before it closed, such as during
            // a read or write; a failure when closing ins afterwards keeps the file.
            os = null;
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                file.delete();
            }
        } finally {
            closeQuietly(os);
            closeQuietly(ins);
        }
    }

    /**
     * Closes c if it is not null and prints an IOException instead of throwing it, so cleanup in
     * finally blocks does not replace the exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 列出某一路径下的文件夹（排序后在前）及符合扩展名的文件（排序后在后）
    public static void findFiles(String basePath, List<File> files, String... properties) {
        // Fills the caller's list in place: it is cleared first, then receives the visible
        // subfolders of basePath sorted by path, followed by the matching files, also sorted by
        // path. basePath must name an existing directory, because its listing is iterated
        // directly.
        files.clear();
        File baseFile = new File(basePath);
        String[] tempList = baseFile.list();
        List<File> folder = new ArrayList<File>();
        // 只保留文件夹，且去除以 . 开头的隐藏文件夹
        for (int i = 0; i < tempList.length; i++) {
            File temp = new File(baseFile.getAbsoluteFile() + "/" + tempList[i]);
            // Entries whose name starts with "." are skipped, so hidden folders never appear.
            // Plain files are left for the filtered pass below.
            if (temp.exists() && temp.isDirectory() && !temp.getName().startsWith(".")) {
                folder.add(temp);
            }
        }
        Collections.sort(folder);
        files.addAll(folder);

        List<File> drawings = new ArrayList<File>();
        // Files come from filterFiles and so carry its conditions: storage must be mounted and
        // writable, and empty files are left out.
        String[] drawingPath = filterFiles(baseFile.getAbsolutePath(), properties);
        for (int j = 0; j < drawingPath.length; j++) {
            drawings.add(new File(drawingPath[j]));
        }
        Collections.sort(drawings);
        files.addAll(drawings);
    }

    /**
     * Returns absolute paths of non-empty files in dirPath whose names end with any of the given
     * extensions, scanning once per extension in the order given. The result is empty when
     * external storage is not writable or dirPath is empty, and hasFolder creates dirPath if it
     * does not exist.
     */
    public static String[] filterFiles(String dirPath, String... properties) {
        List<String> filePath = new ArrayList<String>();
        try {
            if (detectAvailable()) {
                if (!TextUtils.isEmpty(dirPath)) {
                    if (hasFolder(dirPath)) {
                        // A name matching two of the extensions, such as "a.png" for both ".png"
                        // and "png", is added once per match.
                        for (String property : properties) {
                            File[] files = new File(dirPath)
                                    .listFiles(getFileExtensionFilter(property));
                            for (int i = 0; i < files.length; i++) {
                                if (fileAvailable(files[i])) {
                                    filePath.add(files[i].getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from fileAvailable when a file cannot be opened, ends
            // the scan; the paths collected so far are still returned.
            Log.i("FileUtil", "filterFiles has exception and the e.message is " + e.getMessage());
        }
        String[] paths = new String[filePath.size()];
        for (int i = 0; i < filePath.size(); i++) {
            paths[i] = filePath.get(i);
        }
        return paths;
    }

    // 如果外部存储可用
    public static boolean detectAvailable() {
        // True only when external storage is mounted and its root directory is writable; read-only
        // storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite();
    }

    // 如果dirPath存在，或作为文件夹创建成功，则返回true
    public static boolean hasFolder(String dirPath) {
        // Creates dirPath and its parents as a side effect when they are absent. An existing path
        // counts even if it is a plain file, and an empty path gives false.
        boolean flag = false;
        if (!TextUtils.isEmpty(dirPath)) {
            File dirFile = new File(dirPath);
            flag = dirFile.exists() ? true : dirFile.mkdirs();
        }
        return flag;
    }

    // 筛选要过滤的文件类型
    public static FilenameFilter getFileExtensionFilter(String extension) {
        final String _extension = extension;
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Plain case-sensitive suffix test on the name with no dot added, so "png" accepts
                // both "a.png" and "apng", while ".PNG" rejects "a.png".
                return filename.endsWith(_extension);
            }
        };
        return filter;
    }

    /**
     * 文件创建
     */
    public static boolean createFile(String fileDir) throws IOException {
        // Returns true only if this call created the file; an empty path or an existing file gives
        // false. Parent folders are not created, so createNewFile throws an IOException when the
        // parent does not exist.
        boolean flag = false;
        if (!TextUtils.isEmpty(fileDir)) {
            File file = new File(fileDir);
            if (!file.exists()) {
                flag = file.createNewFile();
            }
        }
        return flag;
    }

    /**
     * 文件夹删除，无论文件夹是否为空
     */
    public static void delete(String path) {
        // Deletes path recursively, depth first. A path that does not exist is ignored, and
        // individual delete failures are not reported.
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    delete(files[i].getAbsolutePath());
                }
                // The folder is deleted after its contents because File.delete removes only empty
                // directories.
                file.delete();
            }
        }
    }

    /**
     * 用于判断SD卡是否存在
     *
     * @return true :存在<br>
     * false:不存在
     */
    public static boolean SDCardExist() {
        // Only checks that SDPATH exists, not that storage is mounted or writable; compare
        // detectAvailable.
        File file = new File(SDPATH);
        return file.exists();
    }

    /**
     * 判断sd卡的剩余空间
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        boolean ishasSpace = false;
        if (SDCardExist()) {
            // Free space is the count of available blocks times the block size at SDPATH; the
            // method gives false when SDPATH does not exist.
            StatFs stat = new StatFs(SDPATH);
            // 获取单个数据块的大小(Byte)
            long blockSize = stat.getBlockSize();
            // 空闲的数据块的数量
            long availableBlocks = stat.getAvailableBlocks();
            // SD卡空闲大小，单位Byte
            long availableSpare = availableBlocks * blockSize;
            Log.d("剩余空间", "availableSpare = " + availableSpare);
            // Compares free bytes with sizeMb in decimal megabytes, and the 1000L factor makes the
            // product a long. For example, sizeMb 100 needs more than 100,000,000 free bytes, and
            // exactly that amount gives false.
            if (availableSpare > sizeMb * 1000L * 1000L) {
                ishasSpace = true;
            }
        }
        return ishasSpace;
    }

    /**
     * 检测是否有以xx结尾的文件
     *
     * @param filePath
     */
    public static boolean checkHasZip(String filePath) {
        // Returns true when filePath holds at least one entry whose name ends with "xx". A null
        // path gives false, and an absent folder is first created by hasFolder and then gives
        // false.
        boolean hasZip = false;
        if (filePath != null) {
            if (hasFolder(filePath)) {
                File[] files = new File(filePath).listFiles(getFileExtensionFilter("xx"));
                if (files.length > 0) {
                    hasZip = true;
                }
            }
        }
        return hasZip;
    }

    /**
     * 获取文件的名称
     */
    public static String getFileName(String URL) {
        // Returns the text after the last "/", e.g. "a/b/c.zip" gives "c.zip". A null or empty
        // input gives "", and "/c.zip" is returned unchanged because idx must be above 0.
        if (TextUtils.isEmpty(URL)) {
            URL = "";
        } else {
            int idx = URL.lastIndexOf("/");
            if (idx > 0) {
                URL = URL.substring(idx + 1);
            }
        }
        return URL;
    }

    /**
     * Walks filePath and all its subfolders and appends the bare name of every file containing
     * ".db" to fileNameList. The same list is returned, so earlier entries and repeats from
     * different folders are kept. filePath must be an existing directory when not null.
     */
    public static List<String> CheckHasDB(List<String> fileNameList, String filePath) {
        if (filePath != null) {
            File[] fileArray = new File(filePath).listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                File f = fileArray[i];
                if (f.isFile()) {
                    String name = f.getName();
                    // This is a substring test, so names like "a.db-journal" also count.
                    if(name.contains(".db"))
                        fileNameList.add(name);
                } else {
                    CheckHasDB(fileNameList, f.getAbsolutePath());
                }
            }
        }
        return fileNameList;
    }

    /**
     * 获取uri
     *
     * @param context
     * @param file
     */
    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AppModuleUtil.getAPPLICATION_ID() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String dbName(String db) {
        // Maps an exact, case-sensitive zip file name to its display label; any other name, or
        // null, gives "".
        String dbname = "";
        if (TextUtils.equals(db, "wzys.zip")) {
            dbname = "物资验收";
        } else if (TextUtils.equals(db, "jzqy.zip")) {
            dbname = "见证取样";
        } else if (TextUtils.equals(db, "zlys.zip")) {
            dbname = "基础数据";
        } else if (TextUtils.equals(db, "jlpzsystemdb.zip")) {
            dbname = "监理旁站";
        } else if (TextUtils.equals(db, "aqjc383.zip")) {
            dbname = "安全检查(北京)";
        } else if (TextUtils.equals(db, "aqjc.zip")) {
            dbname = "安全检查";
        } else if (TextUtils.equals(db, "sgjl_system_db.zip")) {
            dbname = "施工记录";
        } else if (TextUtils.equals(db, "bzt.zip")) {
            dbname = "质量检查";
        } else if (TextUtils.equals(db, "fhys_system_db.zip")) {
            dbname = "分户验收";
        } else if (TextUtils.equals(db, "zlysfbfx.zip")) {
            dbname = "质量验收";
        } else if (TextUtils.equals(db, "gdjt.zip")) {
            dbname = "轨道交通";
        } else if (TextUtils.equals(db, "Zlbzh.zip")) {
            dbname = "质量测评";
        } else if (TextUtils.equals(db, "aqys.zip")) {
            dbname = "安全验收";
        } else if (TextUtils.equals(db, "aqjc383_rcjc.zip")) {
            dbname = "安全检查日常检查（北京）";
        }
        return dbname;
    }

    /*获取需要的且本地还没有的数据库*/
    public static List<String> getNeedDownLoadDBs(List<Integer> mModelIds, String dbRoots) {
        // Collects database file names for each module id, removes duplicates, then returns those
        // not found by name anywhere under dbRoots. For example, ids [3, 4] give jzqy.db, zlys.db
        // and zlys.db, which reduce to two names; if dbRoots already holds zlys.db the result is
        // ["jzqy.db"]. Null or empty ids return an empty list without scanning.
        List<String> needDbNames = new ArrayList<>();
        List<String> needDownLoadDB = new ArrayList<>();
        if (mModelIds != null && mModelIds.size() > 0) {
            for (int i = 0; i < mModelIds.size(); i++) {
                int position = mModelIds.get(i);
                // Id 1, and any id not listed, adds no database.
                if (position == 1) {

                } else if (position == 2) {
                    needDbNames.add("wzys.db");
                } else if (position == 3) {
                    needDbNames.add("jzqy.db");
                    needDbNames.add("zlys.db");
                } else if (position == 4) {
                    needDbNames.add("zlys.db");
                } else if (position == 5) {
                    needDbNames.add("jlpzsystemdb.db");
                    needDbNames.add("zlys.db");
                } else if (position == 6) {
                    needDbNames.add("aqjc.db");
                    needDbNames.add("aqjc383.db");
                    needDbNames.add("aqjc383_rcjc.db");
                } else if (position == 7) {
                    needDbNames.add("sgjl_system_db.db");
                    needDbNames.add("gdjt.db");
                } else if (position == 8) {
                    needDbNames.add("gdjt.db");
                } else if (position == 9) {
                    needDbNames.add("bzt.db");
                    needDbNames.add("zlys.db");
                    needDbNames.add("Zlbzh.db");
                } else if (position == 10) {
                    needDbNames.add("fhys_system_db.db");
                } else if (position == 11) {
                    needDbNames.add("aqys.db");
                }
            }
            // Passing through a HashSet drops repeats but loses the original order, so the result
            // does not follow the order of the ids.
            Set<String> set = new HashSet<String>();
            set.addAll(needDbNames);
            needDbNames.clear();
            needDbNames.addAll(set);
            Log.i("DbCheck", "需要的数据库：" + needDbNames.toString());
            if (needDbNames != null && needDbNames.size() > 0) {
                List<String> localDbNameList = new ArrayList<>();
                // dbRoots must be an existing directory, because CheckHasDB lists it directly. A
                // match is by file name alone, in any subfolder.
                localDbNameList = FileUtil.CheckHasDB(localDbNameList, dbRoots);
                if (localDbNameList != null) {
                    Log.i("DbCheck", "本地已经有的数据库：" + localDbNameList.toString());
                    for (String needName : needDbNames) {
                        boolean add = true;
                        for (String localName : localDbNameList) {
                            if (TextUtils.equals(needName, localName)) {
                                add = false;
                            }
                        }
                        if (add) {
                            needDownLoadDB.add(needName);
                        }
                    }
                }
            }
            Log.i("DbCheck", "还需要下载的数据库：" + needDownLoadDB.toString());
        }

        return needDownLoadDB;
    }

    /*质量检查*/
    public static List<String> getNeedDownLoadDBsZljc(List<Integer> mModelIds, String dbRoots) {
        // Same procedure as getNeedDownLoadDBs, but only id 9 is recognised, so the result is
        // either empty or ["bzt.db"].
        List<String> needDbNames = new ArrayList<>();
        List<String> needDownLoadDB = new ArrayList<>();
        if (mModelIds != null && mModelIds.size() > 0) {
            for (int i = 0; i < mModelIds.size(); i++) {
                int position = mModelIds.get(i);
                if (position == 9) {
                    needDbNames.add("bzt.db");
                }
            }
            Set<String> set = new HashSet<String>();
            set.addAll(needDbNames);
            needDbNames.clear();
            needDbNames.addAll(set);
            Log.i("DbCheck", "需要的数据库：" + needDbNames.toString());
            if (needDbNames != null && needDbNames.size() > 0) {
                List<String> localDbNameList = new ArrayList<>();
                localDbNameList = FileUtil.CheckHasDB(localDbNameList, dbRoots);
                if (localDbNameList != null) {
                    Log.i("DbCheck", "本地已经有的数据库：" + localDbNameList.toString());
                    for (String needName : needDbNames) {
                        boolean add = true;
                        for (String localName : localDbNameList) {
                            if (TextUtils.equals(needName, localName)) {
                                add = false;
                            }
                        }
                        if (add) {
                            needDownLoadDB.add(needName);
                        }
                    }
                }
            }
            Log.i("DbCheck", "还需要下载的数据库：" + needDownLoadDB.toString());
        }

        return needDownLoadDB;
    }

    /*返回数据库的编号，用于下载*/
    public static String getDbNums(List<String> needDownLoadDb) {
        // Turns database names into codes joined by commas, skipping names it does not know. For
        // example, ["wzys.db", "bzt.db"] builds "2,9," and then becomes "2,9"; an empty or
        // all-unknown list gives "".
        String dbs = "";
        for (String dbName : needDownLoadDb) {
            if (TextUtils.equals(dbName, "wzys.db")) {
                dbs += "2,";
            } else if (TextUtils.equals(dbName, "jzqy.db")) {
                dbs += "3,";
            } else if (TextUtils.equals(dbName, "zlys.db")) {
                dbs += "4,";
            } else if (TextUtils.equals(dbName, "jlpzsystemdb.db")) {
                dbs += "5,";
            } else if (TextUtils.equals(dbName, "aqjc383.db")) {
                dbs += "6-383,";
            } else if (TextUtils.equals(dbName, "aqjc.db")) {
                dbs += "6-59,";
            } else if (TextUtils.equals(dbName, "sgjl_system_db.db")) {
                dbs += "7,";
            } else if (TextUtils.equals(dbName, "bzt.db")) {
                dbs += "9,";
            } else if (TextUtils.equals(dbName, "fhys_system_db.db")) {
                dbs += "10,";
            } else if (TextUtils.equals(dbName, "zlysfbfx.db")) {
                dbs += "14,";
            } else if (TextUtils.equals(dbName, "gdjt.db")) {
                dbs += "7-gd,";
            } else if (TextUtils.equals(dbName, "Zlbzh.db")) {
                dbs += "15,";
            } else if (TextUtils.equals(dbName, "aqys.db")) {
                dbs += "14,";
            } else if (TextUtils.equals(dbName, "aqjc383_rcjc.db")) {
                dbs += "6-383-rcjc,";
            }
        }
        // Strips the trailing comma that every appended code carries.
        if (!TextUtils.isEmpty(dbs))
            dbs = dbs.substring(0, dbs.length() - 1);
        Log.i("DbCheck", "需要下载数据库的编号：" + dbs.toString());
        return dbs;
    }

    // 判断一个文件是否存在，并且是否大于0字节
    public static boolean fileAvailable(File f) throws Exception {
        // Returns true only when f exists and a freshly opened stream on it reports more than zero
        // bytes available. An exception from opening or closing the stream goes to the caller.
        boolean isAvailable = false;
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        }
        if (s == 0) {
             isAvailable = false;
        } else
            isAvailable = true;

        return isAvailable;
    }

}
