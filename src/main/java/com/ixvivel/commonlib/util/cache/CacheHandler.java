package com.ixvivel.commonlib.util.cache;

import com.ixvivel.commonlib.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last reply of a request as a file under the work folder's tmp/, so that a screen can
 * show it before (or without) the network.
 */
public class CacheHandler {

    public static void saveResultToCache(String result, String key) {
        try {
            FileOutputStream out = new FileOutputStream(new File(FileUtil.getTmpPath(), key));
            try {
                out.write(result.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The kept reply, or null when there is none. */
    public static String getResultFromCache(String key) {
        File file = new File(FileUtil.getTmpPath(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
