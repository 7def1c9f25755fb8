/*
 * Process-wide settings and shared state: the server address, storage paths, screen and device
 * data, and the current user and project selections. Fields that are not final are public and
 * static, so any class can read or replace them at any time. getURL reads an address from a text
 * file on external storage. setSDPath must run before SDPATH is read, because SDPATH starts as an
 * empty string.
 */
package com.ixvivel.zlys.util;

import android.os.Environment;

import java.io.FileInputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class Global {
    public static final String SERVICE_IP = "http://www.server.example";

    /**
     * 数据库路径
     */
    public static final String DB_PATH = "/jky/jlzlys";
    /**
     * Evaluated once when the class loads, from the external storage directory at that moment.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These use "/JKY" in upper case while DB_PATH and getURL use "/jky"; on a case-sensitive file
     * system these are different folders.
     */
    public static String ImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JKY/jlzlys/photo1/";
    public static String AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JKY/jlzlys/audio/";
    public static int DeviceType = 1;
    public static String SDPATH = "";

    public static String getURL() {
        String url = "";
        // The file's full content is returned as UTF-8 text with no trimming, so a trailing
        // newline stays in the URL; any failure, such as a missing file, gives "".
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/jlzlys/url.txt";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            url = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            // 读取失败时返回空地址
            url = "";
        }
        return url;
    }

    public static void setSDPath() {
        // Any other DeviceType leaves SDPATH at its previous value, initially "".
        if (DeviceType == 1) {//android平台.
            SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static String jypID = "";
    public static String itemID = "";
    public static String projectID;
    public static String unitProjectID;
    public static String userID;
    public static final String SOFTTYPEKEY = "CloudZlysNumBer";
    public static final String SOFTTYPESIGN = "9";
    public static String SoftWareId;
    public static String macAddress;
    public static String AndroidId;
    /**
     * Index 0 is blank, so a stored code of 0 maps to no label; codes 1 to 4 map to the labels,
     * from qualified to unqualified.
     */
    public static final String[] qualified = {"", "合格", "符合规范要求", "符合设计要求", "不合格"};
    public static int CUR_PROJECT_TYPE = 1;
    public static String JYP_FLAG_FINISH = "";
    public static int CUR_USER_ONLINE_STATE = 0;
    public static boolean CUR_USER_LOGIN_STATE = false;
    public static final String NEW_DRAWING_PATH = "/JKYDrawing/jlzlys";
    public static final String DEFAULT_DWG = "simple.dwg";
    /**
     * Resolves to "/jky/jlzlys/drawing", a fixed path not prefixed with the storage root, unlike
     * FONT_PATH.
     */
    public static final String DEFAULT_DRAWING_PATH = DB_PATH + "/drawing";
    public static final String DRAWING_PATH = "/JKYDrawing";
    /**
     * Ends with a slash so FONT_NAME1 or FONT_NAME2 can be appended directly.
     */
    public static final String FONT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/font/";
    public static final String FONT_NAME1 = "hztxt.shx";
    public static final String FONT_NAME2 = "tssdeng.shx";
    public static String pointPass = "";
    public static int type;
    public static int uiType;
    public static String curContent;
    public static int position;
    public static List list;
    public static int radioIndex;
    public static int minSample;
    public static int ScreenWidth;//屏幕宽
    public static int ScreenHeight;//屏幕高
    public static int ScreenDpi;//分辩率
    // 图片 路径
    public static String picPath = "";
}
