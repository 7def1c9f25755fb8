/*
 * Sends a second set of POST requests through the commonlib VolleyRequest and RequestListener, not
 * this package's versions. HOST already ends in "API/WZ/", so each method appends only the bare
 * action name. Like MobileEduService, one instance is created lazily and keeps the VolleyRequest
 * from the first Context given. Most methods take tag before listener, but getGoodsList takes
 * listener before tag.
 */
package com.ixvivel.mobilewzys.net;

import android.content.Context;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduServiceNew {

    /**
     * Built once at class load; every URL in this class is this prefix plus an action name such as
     * "getMessage".
     */
    public static String HOST = ServerConst.getNewFullURL(null) + "/" +"API/WZ/";

    private static MobileEduServiceNew instence;
    private com.ixvivel.commonlib.http.VolleyRequest request;

    private MobileEduServiceNew(Context context) {
        request = com.ixvivel.commonlib.http.VolleyRequest.getInstance(context);
    }

    /**
     * Later calls return the first instance and ignore their Context.
     */
    public static MobileEduServiceNew getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduServiceNew(context);
        }

        return instence;
    }

    /**
     * 添加接口请在下面
     */
    /**
     * 云南物资验收，消息中心
     */
    public void getMessageNew(String userId,String tag, com.ixvivel.commonlib.http.RequestListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        String url = HOST +"getMessage";
        request.volleyPost(url, params, listener, tag);
    }
    /**
     * 云南物资验收，消息接收确认
     */
    public void getMessageSureNew(String messageIds,String tag,com.ixvivel.commonlib.http.RequestListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // userId comes from Constants.USER_ID at call time, not from an argument, so it must be
        // set before this is called.
        params.put("userId", Constants.USER_ID);
        params.put("messageIdList", messageIds);
        String url = HOST +"getMessageSure";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，面试开始
     */
    public void uploadInterviewState(String suppliesId,String tag,com.ixvivel.commonlib.http.RequestListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("suppliesId", suppliesId);
        String url = HOST +"uploadInterviewState";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 云南物资验收，材料报审单列表获取
     */
    public void getGoodsList(String userId, String key,com.ixvivel.commonlib.http.RequestListener listener, String tag) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("key", key);

        String url = HOST + "getGoodsInfo";
        request.volleyPost(url, params, listener, tag);
    }
}
