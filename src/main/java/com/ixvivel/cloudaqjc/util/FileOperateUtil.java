/*
 * Static helpers for working with files on local storage: checking that a path exists, deleting a
 * file or a whole directory tree, searching a directory tree for files by name, writing a string's
 * bytes to a file, copying a file, and converting between files and Base64 text. saveFile ties
 * several of these together: it checks that the target stays inside the drawing folder, searches
 * the folder for the name, and only then decodes and writes the Base64 data. Failures are caught
 * and printed or logged rather than thrown, so callers learn of them only through null returns or
 * missing files.
 */
package com.ixvivel.cloudaqjc.util;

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

/**
 * 文件操作工具类
 */
public class FileOperateUtil {

    //判断文件是否存在
    public static boolean isExist(String path){

        File file=new File(path);

        return file.exists();
    }


    //删除指定目录及文件
    public static void deleteFile(File file){
        // Children are deleted before their directory, because File.delete does not remove a
        // non-empty directory.
        if (file.isDirectory()){
            File[] fs=file.listFiles();
            for (File f:fs){
                deleteFile(f);
            }
        }else {
            file.delete();
        }
        // This line runs for both branches; for a directory it removes it once its contents are
        // gone, and for a plain file it repeats the delete above.
        file.delete();
    }

    //删除方法 传入文件则直接删除，传入文件夹则递归删除其内容后再删除文件夹
    public static void delete(String path){
        File file=new File(path);
        // A path that does not exist is ignored, and results of delete calls are not checked.
        if (file.exists()){
            if (file.isFile()){
                //文件直接删除
                file.delete();
            }else if (file.isDirectory()){
                //如果是文件夹，先遍历文件夹，再删除文件夹
                File[] files=file.listFiles();
                int len=files.length;
                for (int i=0;i<len;i++){
                    delete(files[i].getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    //递归查找指定名称的文件，找到的路径放入results
    public static void fileExist(String fileName,String floderName, List<String> results){
        // Matching is an exact, case-sensitive name comparison at every depth, and each hit is
        // appended to results without clearing it first. If floderName is itself a file, only its
        // own name is compared.
        File file=new File(floderName);
        if (file.exists()){
            //如果文件夹存在才继续下去
            if (file.isFile()){
                //文件则直接比较文件名
                if (TextUtils.equals(file.getName(),fileName)){
                    results.add(file.getAbsolutePath());
                }

            }else if (file.isDirectory()){
                //如果是文件夹，遍历文件夹
                File[] files=file.listFiles();
                int len=files.length;
                for (int i=0;i<len;i++){
                    fileExist(fileName,files[i].getAbsolutePath(),results);
                }
            }

        }
    }

    //将字符串的字节写入文件
    public static File getFileFromBytes(String b, String outputFile) {
        BufferedOutputStream stream = null;
        File file = null;
        // getBytes uses the platform default charset, so the bytes written depend on the device
        // setting.
        byte[] bytes = b.getBytes();
        try {
            // Any existing file at outputFile is overwritten; errors are only printed, and the
            // File object is returned even if the write failed.
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    //文件copy赋值
    public static void copyFile(String fromFile, String toFile) {
        // Empty paths and a missing source are only logged, so the caller gets no signal that
        // nothing was copied.
        if (TextUtils.isEmpty(fromFile)||TextUtils.isEmpty(toFile)) {
            Log.e("copyFile","文件路径不能为空");
        }else {
            File file = new File(fromFile);
            if (!file.exists()) {
                Log.e("copyFile","源文件不存在");
            }else {
                File tofile = new File(toFile);
                FileOutputStream fos = null;
                FileInputStream fis = null;
                try {
                    // createNewFile does nothing when the target exists; the FileOutputStream
                    // below then truncates it, so the copy always replaces old content.
                    tofile.createNewFile();
                    fis = new FileInputStream(file);
                    fos = new FileOutputStream(tofile);
                    // The copy runs in 2 KB chunks, writing only the len bytes each read returned.
                    byte[] buffer = new byte[1024*2];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if (fos!=null){
                            fos.close();
                        }

                        if (fis!=null){
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //文件转换成base64字符串
    public static String convertFileToBase64(String filePath) {
        String str = null;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read before
                // encoding.
                byte[] b = new byte[is.available()];
                is.read(b);
                str = Base64.encode(b);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned when the file is missing or any read or encode step throws.
        return str;
    }

    //保存文件到制定文件夹
    public static String saveFile(String code,String name) {
        // The folder under Constants.DRAWING_PATH is created on demand before any name check or
        // search.
        String path= Constants.DRAWING_PATH;
        File file1=new File(path);
        if (!file1.exists()){
            file1.mkdirs();
        }

        File file = new File(file1,name);
        // A name such as "../x.png" resolves outside the folder and is rejected with null before
        // anything is searched or written.
        if (!isInsideFolder(file1, file)) {
            Log.e("saveFile","文件名无效");
            return null;
        }
        List<String> result = new ArrayList<String>();
        // The search covers the folder and every subfolder, so a same-named file anywhere below it
        // counts as existing.
        fileExist(name,path,result);
        if (result.size()==0){
            System.out.println("文件不存在");
            FileOutputStream out=null;
            try {
                //文件不存在，创建文件
                file.createNewFile();
                // Opening the stream truncates the file just created; the Base64 text is decoded
                // in memory and written in one call.
                out=new FileOutputStream(file);
                out.write(Base64.decode(code));
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the partly written file is removed so a later call does not
                // find it and skip the write.
                file.delete();
                return null;
            }finally {
                try {
                    if (out!=null){
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            System.out.println("文件已存在");
        }
        // The same path is returned whether the file was just written or already found.
        return file.getAbsolutePath();
    }

    //判断文件是否位于指定文件夹内
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve "." and ".." segments and symbolic links, so the prefix test
            // compares real locations.
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is appended before the prefix test so that "/a/drawing2/x" does not
            // count as inside "/a/drawing"; an empty name resolves to the folder itself, lacks the
            // trailing separator and returns false.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
