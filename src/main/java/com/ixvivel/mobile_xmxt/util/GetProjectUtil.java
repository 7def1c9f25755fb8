/*
 * Downloads the current user's projects, saves them in the local database and reports the outcome
 * to optional listeners. getProject sends the request for Constants.USER_ID. On success it inserts
 * both project lists and the department projects. When a project is currently chosen, it also
 * requests that project's PushMan data, and getPushListener stores that data in Constants and in
 * the database. On error, the failure listener runs and a toast is shown. Listeners set after
 * getProject is called are still used, because the callbacks read the fields only when the
 * response arrives.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.http.bean.HttpBaseBean;
import com.ixvivel.commonlib.util.JsonUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.net.bean.ProjectsNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

public class GetProjectUtil {
   Context context;
    /**
     * May be null; praseProject decides when it fires.
     */
    private OnGetprojectSuccessListener successListener;
    OnGetprojectFailedListener failedListener;

    public GetProjectUtil(Context context) {
        this.context = context;
    }

    public void getProject() {
        // The trailing tag "getProjectsMethod" is the same one both callbacks pass to
        // cancelRequest.
        MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID, new RequestCallBackBase<GsonObjModel<ProjectsNet>>() {

            @Override
            public GsonObjModel<ProjectsNet> parseNetworkResponse(String response, boolean isFromCache, String requestAction, Object flag, String version) {
                GsonObjModel<ProjectsNet> result = JsonUtil.parseGsonObjModel(response, ProjectsNet.class);
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(GsonObjModel<ProjectsNet> data, boolean isFromCache, String requestAction, Object flag, String version) {
                MobileEduService.getInstance(context).cancelRequest("getProjectsMethod");
                ProjectsNet object = data.getContent();
                // Null content skips every insert and never reaches the success listener.
                if (object != null) {
                    // praseProject notifies the success listener on each call, empty lists
                    // included, so a response with content fires OnGetProjectSuccess twice.
                    praseProject(object.ProjectInfo);
                    praseProject(object.UnitProjectList);
                    prasedDepProject(object.DepProject);
                }
                // the chosen project's responsible persons, for the checks that ask for one
                if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    MobileEduServiceCommon.getInstance(context).getPushMan(Constants.PROJECT_ID, getPushListener, Constants.GET_PUSHMAN);
                }
            }

            @Override
            public void onError(HttpBaseBean bean, Object flag) {
                MobileEduService.getInstance(context).cancelRequest("getProjectsMethod");
                if (failedListener != null) {
                    failedListener.OnGetProjectFailed();
                }

                ToastUtil.showToast(context, "获取用户信息错误");
            }
        }, "getProjectsMethod");
    }

    /**
     * Inserts department projects in list order; a null or empty list does nothing and notifies no
     * listener.
     */
    protected void prasedDepProject(List<DepProjectNet> depProjects) {
        if (depProjects == null || depProjects.size() == 0) {
            return;
        } else {
            for (int i = 0; i < depProjects.size(); i++) {
                UserDBOperationXMXTCommom.getInstance().insertDepProject(depProjects.get(i));
            }
        }
    }

    /**
     * Sets each project's user id to Constants.USER_ID and its projectType, fromNet and uploaded
     * values to 1 before inserting it.
     */
    protected void praseProject(List<Project> list) {
        // A null or empty list still reports success to the listener.
        if (list == null || list.size() == 0) {
            if (successListener != null) {
                successListener.OnGetProjectSuccess();
            }
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Project project = list.get(i);
            project.setUserId(Constants.USER_ID);
            project.setProjectType(1);
            project.setFromNet(1);
            project.setUploaded(1);
            // Both branches make the same insert, so parentId does not change how a project is
            // stored.
            if (TextUtils.isEmpty(project.getParentId())) {
                UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
            } else {
                UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
            }
        }
        if (successListener != null) successListener.OnGetProjectSuccess();
    }

    public interface OnGetprojectSuccessListener {
        void OnGetProjectSuccess();
    }

    public void setOnSuccessListener(OnGetprojectSuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setOnFailedListener(OnGetprojectFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public interface OnGetprojectFailedListener {
        void OnGetProjectFailed();
    }

    /**
     * Callback for the PushMan request that getProject's success path starts for
     * Constants.PROJECT_ID.
     */
    RequestCallBackBase<GsonObjModel<PushMan>> getPushListener
            = new RequestCallBackBase<GsonObjModel<PushMan>>() {

        @Override
        public GsonObjModel<PushMan> parseNetworkResponse(String response, boolean isFromCache, String requestAction, Object flag, String appendParams) {
            GsonObjModel<PushMan> result = JsonUtil.parseGsonObjModel(response, PushMan.class);
            return result;
        }

        @Override
        public void onSuccess(GsonObjModel<PushMan> data, boolean isFromCache, String requestAction, Object flag, String appendParams) {
            MobileEduService.getInstance(context).cancelRequest(Constants.GET_PUSHMAN);
            // A null model stops here, while null content only skips the two stores.
            if (data == null) return;
            PushMan object = data.getContent();
            if (object != null) {
                // Static, so this value is shared across the app until the next successful fetch
                // with content replaces it.
                Constants.Queer_leaders = object.getQueer_leaders();
                UserDBOperationXMXTCommom.getInstance().insertPushMan(object);
            }
        }

        @Override
        public void onError(HttpBaseBean bean, Object flag) {
            MobileEduService.getInstance(context).cancelRequest(Constants.GET_PUSHMAN);
        }
    };
}
