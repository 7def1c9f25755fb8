/*
 * Runs a full data sync for one user and reports a single success or failure to the caller's
 * listener. synProjects sends the project-list request, and every reply comes back through the
 * shared listener callbacknew, which picks a parser by the reply's tag. A successful project list
 * starts three requests per stored project, and each special-check list then starts one detail
 * request per check. The counters requestTimes and responseTimes are shared by all replies, and
 * the outcome is reported only when every counted request has answered.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.GetHttpDataUtil;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.bean.GetSpecialCheck;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

/**
 * 工程刷新工具类
 */
public class GetProjectUtilAQJC {

    /**
     * head and end wrap a bare reply as {"Data": <data>} so Gson can map it onto beans whose list
     * field is named Data; the special-check list, detail and owner-man replies are wrapped, while
     * the project-list and score-check replies are parsed as they arrive.
     */
    private String head = "{\"Data\": ";
    private String end = "}";
    private RequestListener callBack;
    private boolean isSuccess;

    private String userId;

    /**
     * Example: with two stored projects, requestTimes ends at 1 + 3 × 2 = 7 before any
     * special-check detail requests, and each special-check list reply adds one request per check
     * it contains.
     */
    private int requestTimes;
    private int responseTimes;

    private Context context;

    public GetProjectUtilAQJC(String uid, Context context) {
        userId = uid;
        this.context = context;
    }


    public void synProjects(RequestListener callback) {
        isSuccess = true;
        requestTimes = 1;
        responseTimes = 0;
        callBack = callback;
        MobileEduServiceNew.getInstance(context).getProjectsMethod(userId, callbacknew, "GetProjectList");

    }

    /**
     * isSuccess only ever goes from true to false during a sync, so a single failed or
     * non-zero-code reply makes the final report onFailed. That report still waits until every
     * outstanding reply has been counted.
     */
    private void isSysncEnded() {
        if (requestTimes == responseTimes) {
            if (isSuccess) {
                if (callBack != null) {
                    callBack.onSuccess("刷新工程", "同步成功");
                }
            } else {
                VolleyError volleyError = new VolleyError("同步失败");
                if (callBack != null) {
                    callBack.onFailed(volleyError);
                }
            }
        }
    }

    /**
     * One listener serves every request of a sync, so all handlers read and update the same
     * counters and flag.
     */
    private RequestListener callbacknew = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            // code and data are inherited from RequestCallBackModel and are read only after
            // super.onSuccess has run.
            super.onSuccess(result, tag);
            // The reply is counted before any parsing, so empty, error and parsed replies all move
            // the sync toward completion.
            responseTimes++;
            if (!TextUtils.isEmpty(result)) {
                if (code == 0) {
                    if (tag.equals("GetProjectList")) {
                        new ParseUtil(context).parseProject(data);

                        // This raises requestTimes by three per project before this reply's own
                        // completion check runs at the end of the method.
                        synSpecialAndScoreCheck(userId);

                        // This request is not added to requestTimes, so the sync does not wait for
                        // it.
                        new GetHttpDataUtil(context).getEncryptionLockMan();

                    } else if (tag.contains("getSpecialCheckList")) {//获取一个工程下的所有专项检查
                        // The part of the tag after the comma is the project ID, for example
                        // "getSpecialCheckList,P1" gives "P1".
                        parseSpecialCheckList(head + data + end, tag.split(",")[1]);
                    } else if (tag.contains("getSpecialCheckDetial")) {//获取检查明细

                        new ParseUtil(context).parseSpecialCheckDetail(head + data + end, tag.split(",")[1]);
                    } else if ("getScoreCheck".equals(tag)) {//获取分值检查详情

                        new ParseUtil(context).parseScoreCheck(data);
                    } else if ("getOwnManList".equals(tag)) {//获得项目中所有被检查方

                        new ParseUtil(context).parseOwnerMan(head + data + end);
                    }
                } else {
                    System.out.println("获取失败:code =  " + code);
                    // A non-zero code marks the whole sync as failed, and the early return skips
                    // the check below, which has already run here.
                    isSuccess = false;
                    isSysncEnded();
                    return;
                }
            }
            // Checked after the reply is read, so that the requests it triggers are counted.
            if (requestTimes != 1 || TextUtils.isEmpty(result)) {
                // When the project list started no further requests, requestTimes is still 1 and
                // this check is skipped, because synSpecialAndScoreCheck has already called
                // onSuccess directly.
                isSysncEnded();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            System.out.println("错误信息: " + error.toString());
            responseTimes++;

            // A transport failure counts as a reply, so the sync can still finish, and it is
            // reported as failed.
            isSuccess = false;
            isSysncEnded();
        }
    };


    //======================以下为安全检查相关===========================================================
    private void parseSpecialCheckList(String result, String projectID) {
        // A null or empty list returns before any detail request is sent, so requestTimes is not
        // raised for it.
        GetSpecialCheck gsc = new Gson().fromJson(result.toString(), GetSpecialCheck.class);
        if (null == gsc || null == gsc.Data || gsc.Data.size() <= 0) {
            return;
        }
        new ParseUtil(context).insertSpecialCheck(gsc, projectID);

        for (int i = 0; i < gsc.Data.size(); i++) {
            // The counter is raised before each send, one per check, so the sync waits for every
            // detail reply.
            requestTimes++;
            MobileEduServiceNew.getInstance(context).getAQSpecialCheckDetail(gsc.Data.get(i).ID,callbacknew, "getSpecialCheckDetial," + projectID);
        }
    }

    /**
     * The project IDs are read from the database that matches AqjcApplication.mVerEnum, and the
     * same three requests are sent per project for either version. With any other version value,
     * nothing is sent and nothing is reported.
     */
    public void synSpecialAndScoreCheck(String userID) {

        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {

            List<Project> proList = AqjcUserDBOperation.getInstance().getProListIDByuserID(userID);
            // In personal mode or with no stored projects, no requests are sent and the listener's
            // onSuccess is called at once.
            if (!Constants.IS_PERSONAL && proList != null && proList.size() > 0) {
                for (Project pro : proList) {
                    String id = pro.getId();
                    MobileEduServiceNew.getInstance(context).getAQSpecialCheckList(id,callbacknew, "getSpecialCheckList," + id);
                    requestTimes++;
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId, id, "",callbacknew, "getScoreCheck");
                    requestTimes++;

                    MobileEduServiceNew.getInstance(context).getOwnerManList(id,callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                if (callBack != null) {
                    callBack.onSuccess("aaaa", "bbbbb");
                }
            }

        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {

            // This is the same flow as the MobileAQJC branch, reading projects through
            // UserDBOperationXMXTCommom instead.
            List<Project> proList = UserDBOperationXMXTCommom.getInstance().getProListIDByuserID(userID);
            if (!Constants.IS_PERSONAL && proList != null && proList.size() > 0) {
                for (Project pro : proList) {
                    String id = pro.getId();
                    MobileEduServiceNew.getInstance(context).getAQSpecialCheckList(id,callbacknew, "getSpecialCheckList," + id);
                    requestTimes++;
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId, id, "",callbacknew, "getScoreCheck");
                    requestTimes++;

                    MobileEduServiceNew.getInstance(context).getOwnerManList(id,callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                if (callBack != null) {
                    callBack.onSuccess("aaaa", "bbbbb");
                }
            }

        }

    }

}
