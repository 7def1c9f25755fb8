/*
 * Builds one POST request per remote operation and hands it to a shared VolleyRequest. Each method
 * puts its arguments into a string map under the field names its endpoint reads, joins an endpoint
 * path to HOST (or uses a fixed absolute URL), and passes the caller's listener and tag through
 * unchanged. The methods return nothing, so results reach the caller only through the
 * RequestListener callbacks. One instance is created lazily and then reused, so the VolleyRequest
 * is obtained with the Context from the first getInstance call.
 */
package com.ixvivel.mobilejlpz.net;

import android.content.Context;

import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService
{
    private static MobileEduService instance;
    private VolleyRequest           request;
    /**
     * Resolved once, when the class is initialized, from the root path "/", so the endpoint paths
     * below are appended without a leading slash, for example HOST + "exchange/jz/Login.ashx".
     */
    private static String HOST = ServerConst.getFullURL("/");


    private MobileEduService(Context context)
    {
        request = VolleyRequest.getInstance(context);
    }


    /**
     * Once instance is set, later calls ignore their context argument and return the instance
     * built with the first context.
     */
    public static MobileEduService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MobileEduService(context);
        }
        return instance;
    }


    /**
     * 获取应用列表
     *
     * @param pageNum   当前页
     * @param pageCount 每页的数目
     */
    public void getApplications(int pageNum, int pageCount, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        // The params map holds only strings, so the integers are turned into text by
        // concatenation; pageNum 2 becomes "2".
        params.put("pageNum", "" + pageNum);
        params.put("pageCount", "" + pageCount);
        // This request uses a fixed absolute URL instead of HOST, so changing the server through
        // ServerConst does not move it.
        final String url = "http://www.standards-service.example/api/bzt/getSoftwares";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 登录
     */
    public void loginMethod(String userName, String pwd, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        // The keys are the exact field names the login endpoint reads; renaming them changes what
        // the server receives.
        params.put("username", userName);
        params.put("password", pwd);
        final String url = HOST + "exchange/jz/Login.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 获取项目信息
     */
    public void getProjectsMethod(String userId, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        final String url = HOST + "exchange/jz/SyncProjects.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传计划
     */
    public void uploadedPlanDetails(String userId, String planString, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("planString", planString);
        final String url = HOST + "exchange/pz/UploadPlanDetails.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传记录
     */
    public void uploadCheckSideRecord(String userId, String sideString, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sideString", sideString);
        final String url = HOST + "exchange/pz/UploadCheckSideRecord.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 上传图片
     */
    public void uploadPictures(String picId, String userId, String recordId, String photoString, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("picId", picId);
        params.put("userId", userId);
        params.put("recordId", recordId);
        params.put("photoString", photoString);
        final String url = HOST + "exchange/pz/UploadPhoto.ashx";
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 同步巡检总计划
     */
    public void SyncJZPlan(String create_time, String userId, final RequestListener listener, String tag)
    {
        Map<String, String> params = new HashMap<String, String>();
        // create_time is passed through as the caller formatted it; no date conversion happens
        // here.
        params.put("create_time", create_time);
        params.put("userId", userId);
        final String url = HOST + "exchange/pz/SyncJlpzPlan.ashx";
        request.volleyPost(url, params, listener, tag);
    }
}
