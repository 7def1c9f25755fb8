/*
 * Builds one POST request per remote operation and hands it to a shared VolleyRequest. Each method
 * fills a string map with its arguments under the field names its endpoint reads, joins a path to
 * HOST, and forwards the listener and tag. Most paths here are under "API/...", and field
 * spellings differ from method to method ("userID", "UserId", "userId"), so each key must match
 * its own endpoint. A single lazily created instance is reused, tied to the Context of the first
 * getInstance call.
 */
package com.ixvivel.mobilejlpz.net;

import android.content.Context;

import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService_new {
    private static MobileEduService_new instance;
    private VolleyRequest request;
    /**
     * Taken from ServerConst.getNewFullURL once, at class initialization; the paths below carry no
     * leading slash because the root "/" is already included.
     */
    private static String HOST = ServerConst.getNewFullURL("/");

    private MobileEduService_new(Context context) {
        request = VolleyRequest.getInstance(context);
    }


    /**
     * Later calls return the existing instance and do not use their context argument.
     */
    public static MobileEduService_new getInstance(Context context) {
        if (instance == null) {
            instance = new MobileEduService_new(context);
        }
        return instance;
    }


    /**
     * 获取应用列表
     *
     * @param pageNum   当前页
     * @param pageCount 每页的数目
     */
    public void getApplications(int pageNum, int pageCount, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", "" + pageNum);
        params.put("pageCount", "" + pageCount);
        // A fixed absolute URL, independent of HOST and of ServerConst.
        final String url = "http://www.standards-service.example/api/bzt/getSoftwares";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 获取项目信息
     */
    public void getProjectsMethod(String userId, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        // The key here is "userID" with a capital D, while other methods in this class send
        // "userId"; each spelling is kept as its endpoint reads it.
        params.put("userID", userId);
        final String url = HOST + "API/Common/GetProjectList";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传计划
     */
    public void uploadedPlanDetails(String userId, String planString, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("planString", planString);
        // Unlike its neighbours in this class, this endpoint is still an ".ashx" path under
        // exchange/pz.
        final String url = HOST + "exchange/pz/UploadPlanDetails.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传记录
     */
    public void uploadCheckSideRecord(String userId, String sideString, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sideString", sideString);
        final String url = HOST + "API/pz/UploadCheckSideRecord";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传图片
     */
    public void uploadPictures(String picId, String userId, String recordId, String photoString, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        // Keys for this endpoint start with capitals: UserId, RecordId and PhotoString.
        params.put("UserId", userId);
        params.put("RecordId", recordId);
        params.put("PhotoString", photoString);
        final String url = HOST + "API/pz/UploadPhoto";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 同步巡检总计划
     */
    public void SyncJZPlan(String create_time, String userId, final RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("create_time", create_time);
        params.put("userId", userId);
        final String url = HOST + "API/pz/SyncJlpzPlan";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传项目信息
     *
     * @param projectStr 项目信息的json字符串
     * @param tag        请求标识
     */
    public void uploadProject_new(String projectStr, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project", projectStr);
        // The URL is built directly from getNewFullURL with a leading slash, not from HOST.
        final String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
        request.volleyPost(url, params, listener, tag);
    }

}
