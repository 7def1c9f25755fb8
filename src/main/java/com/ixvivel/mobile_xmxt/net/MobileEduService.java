/*
 * Singleton facade that sends each server call as a POST through one VolleyRequest. Every request
 * method builds a fresh string map of parameters and chooses a URL. It then hands both to
 * volleyPost with the caller's listener and tag, and returns nothing itself. Most URLs come from
 * ServerConst.getNewFullURL, while the site-monitoring calls post to one fixed base URL written
 * into each method. Project ID, user ID and account are read from static Constants fields when
 * each call runs, and the tag given to a request is the value cancelRequest later matches.
 */
package com.ixvivel.mobile_xmxt.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.zlys.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {

    /**
     * Obtained once in the constructor; every request method posts through it.
     */
    private VolleyRequest request;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MobileEduService instence;

    private MobileEduService(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * Only the first call's Context builds the instance. Later calls return the cached object and
     * ignore their argument.
     */
    public static MobileEduService getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduService(context);
        }
        return instence;
    }

    /**
     * 取消以 tag 标记、还在排队的请求
     */
    public void cancelRequest(String tag) {
        request.cancelRequest(tag);
    }

    /**
     * @param tag 请求标签
     */
    public void loginMethod(String name, String pwd, String type, String mcode, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("userPwd", pwd);
        params.put("type", type);
        params.put("mcode", mcode);
        String url = ServerConst.getNewFullURL("/API/Common/UserLoginTest");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 登录
     * @param tag 请求标签
     */
    public void loginMethod(String name, String pwd, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("userPwd", pwd);
        String url = ServerConst.getNewFullURL("/API/Common/UserLogin");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 绑定手机设备
     * @param tag 请求标签
     */
    public void UserBinding(String userName, String type, String mcode, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("type", type);
        params.put("mcode", mcode);
        String url = ServerConst.getNewFullURL("/API/Common/UserBinding");
        request.volleyPost(url, params, listener, tag);
    }
    
    /**
     * 获取验证码
     */
    public void sendVerifyCode(String mobile, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userName", mobile);
        String url = ServerConst.getNewFullURL("/API/Common/GetVerifyCode");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 重置密码
     */
    public void resetPasswrod(String phone, String pwd, String code, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", MD5Utils.md5(pwd));
        params.put("code", code);
        String url = ServerConst.getNewFullURL("/API/Common/ResetPasswrod");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 登录后修改密码
     */
    public void alterPassword(String userName, String oldPwd, String newPwd, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);
        String url = ServerConst.getNewFullURL("/api/Common/alterPassword");
        request.volleyPost(url, params, listener, tag);
    }
    
    /**
     * 获取项目列表
     */
    public void getProjectsMethod(String userId, RequestListener listener, String tag){
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        String url = "";
        // The endpoint depends on Constants.USER_PRO_TYPE: 1 or 2 use the plain list and 3 uses
        // the _ZH one. Any other value leaves url as initialised and posts it unchanged.
        if("1".equals(Constants.USER_PRO_TYPE) || "2".equals(Constants.USER_PRO_TYPE)) {
            url = ServerConst.getNewFullURL("/API/Common/GetProjectList");
        } else if("3".equals(Constants.USER_PRO_TYPE)) {
            url = ServerConst.getNewFullURL("/API/Common/GetProjectList_ZH");
        }
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取项目访谈信息
     */
    public void getInterviewInfo(String projectId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        // Builds the base with getNewFullURL(null) and appends the path itself, instead of passing
        // the path in.
        String url = ServerConst.getNewFullURL(null) + "/API/WZ/getInterviewInfo";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取项目访谈信息
     */
    public void getInterviewInfoQy(String projectId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        // Same parameters and endpoint as getInterviewInfo.
        String url = ServerConst.getNewFullURL(null) + "/API/WZ/getInterviewInfo";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取项目人员信息
     */
    public void getSendStaffInfo(String projectId, String userId, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("userId", userId);
        String url = ServerConst.getNewFullURL(null) + "/API/WZ/getSendStaffInfo";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取数据库更新信息
     */
    public void getDownLoadDbInfo(String Type, String SSXT, RequestListener listener, String tag) {
        Map<String, String> params = new HashMap<>();
        // The keys keep the capitalised names Type and SSXT.
        params.put("Type", Type);
        params.put("SSXT", SSXT);
        String url = ServerConst.getNewFullURL("/api/SYS/Update_ZH");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取首页数据(轮播图).
     */
    public void getBannerList(String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        // The parameter map stays empty but is still posted.
        String url = ServerConst.getNewFullURL("/api/common/GetAppBannerList");
        request.volleyPost(url, params, listener, tag);
    }
    
    /**
     * 获取水电信息
     */
    public void getWaterElectricityData(String type, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("type", type);
        // From here through getSpData, calls bypass ServerConst and use this fixed base URL, so a
        // server change must be made in each method. projectId is read from Constants.PROJECT_ID
        // at call time.
        request.volleyPost("https://203.0.113.10:8098" + "/api/ELE/GetRecord", params, listener, tag);
    }

    /**
     * 获取材料信息
     */
    public void getMaterialData(String materialType, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("materialType", materialType);
        request.volleyPost("https://203.0.113.10:8098" + "/api/JCGL/GetRecord", params, listener, tag);
    }

    /**
     * 获取节地名称信息
     */
    public void getSaveLandTitle(String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        request.volleyPost("https://203.0.113.10:8098" + "/api/JDGL/GetRecord", params, listener, tag);
    }

    /**
     * 获取节地指标和详情
     *
     * @param tag 请求的标签
     */
    public void getSaveLandData(String phaseID, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("phaseID", phaseID);
        // The caller's phaseID is sent together with the current project ID.
        request.volleyPost("https://203.0.113.10:8098" + "/api/JDGL/GetDetail", params, listener, tag);
    }

    /**
     * 获取门禁考勤人数
     */
    public void getAccessControlPerson(String type, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("type", type);
        request.volleyPost("https://203.0.113.10:8098" + "/API/MJ/GetRecord", params, listener, tag);
    }

    /**
     * 获取人员历史项目名单
     */
    public void getHisProjectList(String personId, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("personId", personId);
        request.volleyPost("https://203.0.113.10:8098" + "/API/MJ/GetPersonHistory", params, listener, tag);
    }

    /**
     * 获取门禁考勤天数
     */
    public void getAccessControlDays(String personId, String year, String month, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("personId", personId);
        params.put("year", year);
        params.put("month", month);
        // Year and month are strings passed through unchanged, with no range check here.
        request.volleyPost("https://203.0.113.10:8098" + "/API/MJ/GetPersonRecord", params, listener, tag);
    }

    // 获取环境实时数据
    public void getEnvironmentRealTimeData(String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        request.volleyPost("https://203.0.113.10:8098" + "/API/HJ/GetRecord", params, listener, tag);
    }

    /**
     * 获取历史达标统计
     */
    public void getEnvironmentHistoryData(String date, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("date", date);
        request.volleyPost("https://203.0.113.10:8098" + "/api/HJ/GetHistory", params, listener, tag);
    }

    /**
     * 特种设备数据
     */
    public void getSpecialEquipData(String State, String deviceId, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        params.put("deviceId", deviceId);
        // The key State keeps its capital letter, while deviceId is camel case.
        params.put("State", State);
        request.volleyPost("https://203.0.113.10:8098" + "/api/TZ/GetTZRecord", params, listener, tag);
    }

    public void getSpData(String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", Constants.PROJECT_ID);
        // Posts only the project ID to the V2 all-records endpoint.
        request.volleyPost("https://203.0.113.10:8098" + "/api/SP/GetRecordAllV2", params, listener, tag);
    }

    /**
     * 上传用户头像
     * @param tag 请求标签
     * @param photoString
     */
    public void upLoadUserPhoto(String tag, String photoString, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        // The image string goes under PicBase64 with the extension fixed to jpg, and the account
        // comes from Constants.USER_ACCOUNT.
        params.put("UserName", Constants.USER_ACCOUNT);
        params.put("PicBase64", photoString);
        params.put("ExtendName", "jpg");
        String url = ServerConst.getNewFullURL("/api/Common/SetHeadPic_V10");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取管理类别列表
     */
    public void getManageCategoryList(String searchKey, String pageIndex, String pageSize, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        // The paging values are strings sent as given, with UserID read from Constants.USER_ID.
        params.put("UserID", Constants.USER_ID);
        params.put("searchKey", searchKey);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        String url = ServerConst.getNewFullURL("/api/DHZD/manageCategoryList");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取动火审批列表
     */
    public void getFireApprovalData(String date, int level, String pageIndex, String pageSize, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("UserID", Constants.USER_ID);
        params.put("date", date);
        // level is the only int argument and becomes text by concatenation, so 2 becomes "2". The
        // project key is the lowercase projectid here.
        params.put("level", level + "");
        params.put("projectid", Constants.PROJECT_ID);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        String url = ServerConst.getNewFullURL("/api/DHZD/fireApprovalList");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取动火审批详细内容
     */
    public void getFireApprovalDetail(String recordId, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("recordId", recordId);
        // Sends the record ID together with the current Constants.USER_ID.
        params.put("UserID", Constants.USER_ID);
        String url = ServerConst.getNewFullURL("/api/DHZD/fireApprovalDetail");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 上传动火审批数据
     */
    public void uploadFireApprovalData(String data, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("UserID", Constants.USER_ID);
        // data is sent as a single string value, and its inner format is up to the caller.
        params.put("data", data);
        String url = ServerConst.getNewFullURL("/api/DHZD/createFireApproval");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * Two-method callback: success receives the response text and its tag, failure receives a
     * message. The request methods here take RequestListener instead.
     */
    public interface RequestCallBack{
        void onSuccess(String JSON, String tag);
        void onFailed(String message);
    }
}
