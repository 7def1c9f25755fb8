/*
 * Singleton wrapper around the server endpoints. Each method packs its arguments into a string map
 * and posts it through one shared VolleyRequest to a path under HOST, handing on the caller's
 * RequestListener and tag. getApplications is the exception: it goes through CloudPlatformUtil to
 * a fixed absolute address and reports through a RequestCallBack. The instance is created on the
 * first getInstance call, and context arguments in later calls are ignored.
 */
package com.ixvivel.mobilejzqy.net;

import android.content.Context;

import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
    /**
     * Computed once at class load, so it keeps its value even if getNewFullURL would later return
     * something else; the paths appended below start without a slash.
     */
    private static String HOST = ServerConst.getNewFullURL("/");

    private VolleyRequest request;

    private static MobileEduService instence;

    private MobileEduService(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * The first caller's context is the one given to VolleyRequest.getInstance; later calls return
     * the same object.
     */
    public static MobileEduService getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduService(context);
        }
        return instence;
    }


    /**
     * 获取APP列表数据
     */
    public void getApplications(int pageNum, int pageCount, RequestCallBack callBack, String tag) {
        Map<String, String> map = new HashMap<String, String>();
        // Page values are sent as decimal strings, e.g. pageNum 2 becomes "2".
        map.put("pageNum", "" + pageNum);
        map.put("pageCount", "" + pageCount);
        // Uses its own absolute address rather than HOST, and the RequestCallBack instead of a
        // RequestListener.
        CloudPlatformUtil.exectureHttpClient("http://www.standards-portal.example/api/bzt/getSoftwares", map, callBack, tag);
    }

    public void loginMethod(String userName, String pwd, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("userPwd", pwd);
        String url = HOST + "API/Common/UserLogin";
        request.volleyPost(url, params, listener, tag);
    }

    public void getProjectsMethod(String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        // Parameter keys are sent exactly as written, and their case differs between methods
        // ("userID" here, "userId" elsewhere), so each one must keep the spelling its endpoint
        // expects.
        params.put("userID", userId);
        String url = HOST + "API/Common/GetProjectList";
        request.volleyPost(url, params, listener, tag);
    }

    public void SyncJZPlan(String create_time, String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("create_time", create_time);
        params.put("userId", userId);
        String url = HOST + "api/jz/SyncJZPlan";
        request.volleyPost(url, params, listener, tag);
    }

    public void uploadJzqyRecords(String data, String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("records", data);
        params.put("userId", userId);
        String url = HOST + "api/jz/uploadRecords";
        request.volleyPost(url, params, listener, tag);
    }

    public void UploadPhoto(String id, String recordId, String photoType, String photo, String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_id", id);
        params.put("checkrecords_id", recordId);
        params.put("photo_type", photoType);
        params.put("photoString", photo);
        params.put("userId", userId);
        String url = HOST + "api/jz/uploadPhoto";
        request.volleyPost(url, params, listener, tag);
    }

    public void uploadJZPlan(String planString, String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("planString", planString);
        params.put("userId", userId);
        // Posts to an .ashx handler directly under HOST rather than to an api/ path.
        String url = HOST + "uploadJZPlan.ashx";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取进场材料信息
     *
     * @param interviewId
     * @param listener
     * @param tag
     */
    public void getMaterialInfo(String interviewId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("interviewId", interviewId);
        String url = HOST + "API/WZ/getMaterialInfo";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * Extends the cloudaqjc interface of the same name, which lets getApplications pass it to
     * CloudPlatformUtil, and redeclares onSuccess and onFailed.
     */
    public interface RequestCallBack extends com.ixvivel.cloudaqjc.net.MobileEduService.RequestCallBack {
        void onSuccess(String result, String tag);

        void onFailed(String result);

    }
}
