/*
 * Static helpers for the file system: existence checks, recursive deletion, a recursive name
 * search, writing or copying file bytes, Base64 encoding, and saving decoded Base64 data into the
 * drawing folder. The methods hold no state of their own. saveFile is built on fileExist: a
 * recursive name search decides whether the decoded data is written at all. Failures are mostly
 * printed or logged, not thrown, so callers see them only as null or unchanged results.
 */
package com.ixvivel.zlys.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

public class FileOperateUtil {
    /**
     * 判断文件或文件夹是否存在
     *
     * @param strFile 路径
     * @return true  or false
     */
    public static boolean isExist(String strFile) {
        // Building a File does not touch the disk, and exists() is true for both files and
        // directories.
        File f = new File(strFile);
        return f.exists();
    }

    /**
     * 递归删除所有文件
     */
    public static void deleteFile(File file) {
        // Children go first because File.delete cannot remove a directory that still has entries.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteFile(f);
            }
        } else {
            file.delete();
        }
        // For a directory, this removes it once its children are gone; for a plain file, the file
        // was already removed above.
        file.delete();
    }

    /**
     * 删除文件或文件夹
     *
     * @param strFile 删除文件或文件夹的路径
     */
    public static void delete(String strFile) {
        File f = new File(strFile);
        // A missing path does nothing, and an entry that is neither a file nor a directory is left
        // in place.
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] list = f.listFiles();
                int len = list.length;// 记录数目
                for (int i = 0; i < len; i++) {
                    delete(list[i].getAbsolutePath());
                }
                f.delete();
            }
        }

    }

    /**
     * 判断单个文件是否存在
     *
     * @param fileName 文件名
     * @param floderName 文件夹
     * @param list 找到的文件路径
     */
    public static void fileExist(String fileName, String floderName, List<String> list) {
        // Depth-first walk that appends the absolute path of every regular file whose name equals
        // fileName exactly and case-sensitively. The list is never cleared, so results add to what
        // the caller passed in. For example, a.dwg in the folder and in sub/ gives two entries.
        File f = new File(floderName);
        if (f.exists()) {
            if (f.isFile()) {
                if (TextUtils.equals(f.getName(), fileName)) {
                    list.add(f.getAbsolutePath());
                }
            } else if (f.isDirectory()) {
                File[] fileList = f.listFiles();
                int len = fileList.length;// 记录数目
                for (int i = 0; i < len; i++) {
                    fileExist(fileName, fileList[i].getAbsolutePath(), list);
                }
            }
        }
    }

    public static File getFileFromBytes(String in, String outPath) {
        // The string's characters are written, not Base64-decoded, using the platform default
        // charset; an existing file at outPath is overwritten.
        byte[] bytes = in.getBytes();
        BufferedOutputStream stream = null;
        File file = null;
        try {

            file = new File(outPath);

            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is created before the stream is opened, so it is returned even when the write
        // failed.
        return file;
    }

    /* 调用此方法来复制文件 */
    public static void copyFile(String fromFile, String toFile) {
        // TextUtils.isEmpty treats null as empty, so null paths are rejected here too.
        if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(toFile)) {
            Log.e("copyFile", "文件路径不能为空");
            return;
        }
        File infile = new File(fromFile);
        if (!infile.exists()) {
            Log.e("copyFile", "源文件不存在");
            return;
        }
        File tofile = new File(toFile);
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // createNewFile does nothing if the target exists; FileOutputStream then truncates it,
            // so old content is replaced.
            tofile.createNewFile();
            fis = new FileInputStream(infile);
            fos = new FileOutputStream(tofile);
            int count;
            byte[] buffer = new byte[2048];
            while ((count = fis.read(buffer)) != -1) {
                // Only count bytes are written from each read, so the last short chunk is not
                // padded: 5000 bytes copy as 2048, 2048 and 904.
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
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
    }

    /**
     * 将文件转换成Base64字符串
     *
     * @param path 文件的绝对路径
     */
    public static String convertFileToBase64(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file gives null, as does any failure during the read or encoding below.
            return null;
        }
        String base64 = null;
        try (FileInputStream in = new FileInputStream(file)) {
            // 取得文件的字节数组
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            base64 = Base64.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Writes the decoded data only if no file named name exists anywhere under the drawing folder,
     * subfolders included. In both cases it returns the path in the top folder, even when the
     * match was found deeper, and null when the write fails.
     */
    public static String saveFile(String base64, String name) {
        String savePathStr = Constants.DRAWING_PATH;
        File savePath = new File(savePathStr);
        if (!savePath.exists()) {
            // The top folder is created before the search, so fileExist always has a directory to
            // walk.
            savePath.mkdirs();
        }
        File file = new File(savePath, name);
        List<String> exist = new ArrayList<>();
        fileExist(name, savePathStr, exist);
        if (exist.size() == 0) {
            System.out.println("文件不存在");
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(Base64.decode(base64));
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file is removed on an I/O error so it will not count as
                // existing on the next call.
                file.delete();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            System.out.println("文件已存在");
        }
        return file.getAbsolutePath();
    }
}
