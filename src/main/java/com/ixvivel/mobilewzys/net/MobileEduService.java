/*
 * Wraps the app's server calls behind one lazily created instance. Most methods put string
 * parameters into a HashMap, append an endpoint path to HOST and hand url, params, listener and
 * tag to the shared VolleyRequest, so results come back through a RequestListener. getApplications
 * instead posts to a fixed absolute URL through CloudPlatformUtil and reports through
 * RequestCallBack. downLoadPdfFile does its own blocking HttpURLConnection GET and writes the body
 * to a folder under Constants.APP_FLOADER. The VolleyRequest is taken from the Context passed on
 * the first getInstance call.
 */
package com.ixvivel.mobilewzys.net;

import android.content.Context;
import android.util.Log;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MobileEduService {

    /**
     * Computed once when the class loads, with a trailing slash, so endpoint paths below are
     * appended without a leading slash; it is public and not final, so reassigning it changes
     * every URL built afterwards.
     */
    public static String HOST = ServerConst.getNewFullURL(null) + "/";

    /**
     * The single instance returned by getInstance; it stays null until the first call.
     */
    private static MobileEduService instence;
    private VolleyRequest request;

    private MobileEduService(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * Only the first call uses its Context to build the instance; later calls return that same
     * object and ignore their argument.
     */
    public static MobileEduService getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduService(context);
        }

        return instence;
    }

    /**
     * 获取应用信息列表
     *
     * @param pageNum
     * @param pageCount
     * @param callBack
     * @param tag
     */
    public void getApplications(int pageNum, int pageCount, final RequestCallBack callBack, String tag) {
        // Page numbers are sent as decimal strings, so pageNum 2 and pageCount 20 become "2" and
        // "20".
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNum", pageNum + "");
        map.put("pageCount", pageCount + "");

        // This absolute URL does not use HOST, so changing HOST does not affect this request.
        String realUrl = "http://api-host.example/api/bzt/getSoftwares";
        CloudPlatformUtil.exectureHttpClient(realUrl, map, callBack, tag);
    }

    /**
     * Used only by getApplications; onFailed gets the flag but no error details.
     */
    public interface RequestCallBack {
        void onSuccess(String result, String flag);

        void onFailed(String flag);
    }

    /**
     * 用户登录
     */
    public void loginMethod(String userName, String pwd, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", pwd);
        // Username and password go as form fields of the POST, not in the URL.
        String url = HOST + "exchange/jz/Login.ashx";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 技总获取工程
     */
    public void getProjectsMethod(String userId, RequestListener listener, String tag) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);

        String url = HOST + "exchange/jz/SyncProjects.ashx";
        request.volleyPost(url, params, listener, tag);

    }

    /**
     * @param path pdf 路径
     * @return 下载文档至本地
     */
    public String downLoadPdfFile(String path) throws Exception {
        // The random UUID keeps each download under a new name; the extension is kept only for the
        // four suffixes below, matched case-sensitively, so ".../a.dwg" gives "<uuid>.dwg" while
        // ".../a.PDF" or ".../a.jpeg" gives a bare UUID.
        String fileName = UUID.randomUUID().toString();
        if (path.endsWith(".pdf")) {
            fileName = fileName + ".pdf";
        } else if (path.endsWith(".png")) {
            fileName = fileName + ".png";
        } else if (path.endsWith(".jpg")) {
            fileName = fileName + ".jpg";
        }else if (path.endsWith(".dwg")) {
            fileName = fileName + ".dwg";
        }
        // path must already be a full URL, because HOST is not prepended to the request; a
        // malformed value throws MalformedURLException to the caller.
        URL url = new URL(path);
        System.out.println("url = " + HOST + path);
        HttpURLConnection coon = (HttpURLConnection) url.openConnection();
        coon.setRequestMethod("GET");
        // Only the connect phase is limited to 5 seconds; no read timeout is set here.
        coon.setConnectTimeout(5000);
        coon.connect();
        // Any status other than 200 returns null without reading the body or creating a file.
        if (coon.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is = coon.getInputStream();
            // The folder and any missing parents are created on first use.
            File filePath = new File(Constants.APP_FLOADER + "/pdf");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(filePath, fileName); // 创建文件
            file.delete();// 如果文件存在则删除，防止文件有误
            FileOutputStream fos = null;
            BufferedInputStream bis = new BufferedInputStream(is); // 初始化缓存流
            try {
                fos = new FileOutputStream(file); // 初始化文件操作流
                int temp = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream. An IOException
                // here propagates to the caller, and the closes below run in every case.
                while ((temp = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, temp); // 将读取的字节写入到文件
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    bis.close();
                    is.close();
                }
            }
            // A 200 reply with an empty body still returns the path of a zero-length file.
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 云南物资验收，材料报审单列表获取
     */
    public void getGoodsList(String userId, String key, RequestListener listener, String tag) {

        // Posts to the API/WZ path under HOST; MobileEduServiceNew.getGoodsList sends the same two
        // fields to the same path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("key", key);

        String url = HOST + "API/WZ/getGoodsInfo";
        request.volleyPost(url, params, listener, tag);

    }

    /**
     * 提交物资列表
     */
    public void uploadGoodsRecord(String userId,String parmList, RequestListener listener, String tag) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("parmList", parmList);

        String url = HOST + "API/WZ/uploadGoodsYsRecord";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南版上传照片，物资巡检
     */
    public void uploadPicture(String id,String goods_detail_id,String userId, String picture_type,String photoString, RequestListener listener, String tag) {
        // Logs the start time with the tag so the matching success log in RequestListener can be
        // compared against it.
        Log.e("devuser",tag + "开始调用接口："+ TimeUtil.getStringDate());
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("goods_detail_id", goods_detail_id);
        params.put("userId", userId);
        params.put("picture_type", picture_type);
        // The photo travels as one string form field in the POST body.
        params.put("photoString", photoString);
        String url = HOST + "API/WZ/uploadPhoto";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，面试时间获取
     */
    public void getInterviewInfo(String projectId,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);

        // Same endpoint and parameter as getInterviewInfoQy below, so the two methods send
        // identical requests.
        String url = HOST + "exchange/WZ/getInterviewInfo.ashx";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资巡检，面试时间获取
     */
    public void getInterviewInfoQy(String projectId,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);

        // Identical to getInterviewInfo's request; only the method name differs.
        String url = HOST + "exchange/WZ/getInterviewInfo.ashx";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，消息中心
     */
    public void getMessage(String userId,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);

        String url = HOST + "API/WZ/getMessage";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，消息接收确认
     */
    public void getMessageSure(String messageIds,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("messageIds", messageIds);

        // messageIds is passed through as one string field; MobileEduServiceNew sends it under
        // messageIdList and adds userId.
        String url = HOST + "API/WZ/getMessageSure";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，点击送检 获取模板信息
     */
    public void getSendStaffInfo(String projectId,String userId ,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);
        params.put("userId", userId);

        String url = HOST + "API/WZ/getSendStaffInfo";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，确认送检
     */
    public void uploadSendStaff(String bathId,String staffId,RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        // The key is spelled bathId, so the server must read that exact name.
        params.put("bathId", bathId);
        params.put("staffId", staffId);

        String url = HOST + "API/WZ/uploadSendStaff";
        request.volleyPost(url, params, listener, tag);
    }
}
