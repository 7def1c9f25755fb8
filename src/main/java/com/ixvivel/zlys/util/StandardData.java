/*
 * Turns a Chapter's hex-encoded text into an HTML file under /jky/bzt/<standard id>/ on external
 * storage and returns that file's path. It also lists and checks image files in a pictures folder.
 * getdata picks the content or the caption, creatHtml writes the file, and decode turns the hex
 * text into a string.
 */
package com.ixvivel.zlys.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.zlys.bean.Chapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StandardData {
    /**
     * Ends with "/", so the "/pictures/" paths below contain a double slash, which File collapses.
     */
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/bzt/";

    public static String getdata(Chapter c, byte[] bKey, char flag) {
        String folderName = DATABASE_PATH + c.getStandard_id() + "/";

        boolean isDecrypt = false;
        if (c.getStandard_id().contains("{") || c.getStandard_id().contains("{")) {
            isDecrypt = true;
        }
        // Flag 'a' writes the content beside the standard; any other flag writes the caption into
        // the jkyTWSM subfolder, and a null caption gives "" with no file written.
        if (flag == 'a') {
            return creatHtml(c, isDecrypt, c.getSerialNumber(), c.getContent(), folderName, bKey);
        } else {
            if (c.getCaption() != null) {
                return creatHtml(c, isDecrypt, c.getSerialNumber(), c.getCaption(), folderName + "jkyTWSM/", bKey);
            } else {
                return "";
            }
        }
    }

    private static String creatHtml(Chapter c, boolean isDecrypt, String bianhao, byte[] caption, String folderName, byte[] bKey) {
        File file = new File(folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file is named after the serial number, e.g. serial 3.2 gives "3.2.html" in
        // folderName.
        String databaseFilename = folderName + bianhao + ".html";
        File dir = new File(databaseFilename);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(dir);
            fin.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fin != null) {
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        // With null data nothing is written, yet the path is still returned; a failed write is
        // likewise swallowed and the path returned.
        if (caption != null) {
            try {
                fos = new FileOutputStream(databaseFilename);
                String con = new String(caption, "UTF-8");
                String result = decode(con);
                // An existing file is overwritten; the decoded text is stored in the platform
                // default charset.
                fos.write(result.getBytes());
                fos.close();
            } catch (Exception e) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return databaseFilename;
    }

    public static String decode(String source) {
        String FLAG = "0123456789ABCDEF";
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        // replace removes every "0x", not only the leading one, and spaces are stripped, so pairs
        // of hex digits remain. For example, "0x48 69" becomes "4869", giving the bytes 0x48 and
        // 0x69, the text "Hi". Null or empty input gives null.
        if (source.startsWith("0x")) {
            source = source.replace("0x", "");
        }
        source = source.replace(" ", "");

        ByteArrayOutputStream baos = new ByteArrayOutputStream(source.length() / 2);
        for (int i = 0; i < source.length(); i += 2) {
            baos.write((FLAG.indexOf(source.charAt(i)) << 4) | FLAG.indexOf(source.charAt(i + 1)));
        }
        return new String(baos.toByteArray());
    }

    private static String updateHtml(String html) {
        int subWidthStart = html.indexOf("width");
        int subWidthEnd = html.indexOf("height");
        int subHeightStart = subWidthEnd;
        int subHeightEnd = html.indexOf("hspace");
        if (subWidthEnd == -1 && subWidthStart == -1 && subHeightEnd == -1) {
            return html;
        }

        if (subHeightEnd - subWidthEnd < 30) {
            String subWidthStr = html.substring(subWidthStart + 6, subWidthEnd - 1);
            String subHeightStr = html.substring(subHeightStart + 7, subHeightEnd - 1);
            return html.replace(subWidthStr, "100%").replace(subHeightStr, "50%");
        } else {
            return html;
        }
    }

    public static ArrayList<String> getSD(String s) {
        // A missing folder or a plain file makes listFiles return null, which gives an empty list.
        File f = new File(DATABASE_PATH + "/pictures/" + s);
        File[] files = f.listFiles();// 列出所有文件
        // 将所有文件存入list中
        ArrayList<String> it = new ArrayList<String>();
        if (files == null) {
            return it;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (getImageFile(file.getPath())) {
                it.add(file.getPath());
            }
        }
        return it;
    }

    public static boolean fileExists(String s) {
        File f = new File(DATABASE_PATH + "/pictures/" + s);
        File[] files = f.listFiles();// 列出所有文件
        // Counts every entry in the folder, not only images, unlike getSD.
        return f.exists() && files.length >= 1;
    }

    private static boolean getImageFile(String fName) {
        boolean re;
        // 获得文件后缀名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        // 判读文件类型
        if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            re = true;
        } else {
            re = false;
        }
        return re;
    }
}
