/*
 * Fetches the current user's project list through MobileEduService and stores each project in the
 * local database with user id and flag fields set. The first project in the response becomes the
 * current project in SharedPreferences and in Constants, and observers are notified with event
 * code 17. Callers register listeners before calling getProject; the failure listener fires when
 * the call fails or returns null, and the success listener fires after every project is stored. An
 * empty list reaches neither listener.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class GetProjectUtil {

    /**
     * Used both to reach the service and to open SharedPreferences.
     */
    Context context;
    private OnGetprojectSuccessListener successListener;
    private OnGetprojectFailedListener failedListener;

    public GetProjectUtil(Context context){
        this.context=context;
    }

    public void getProject(){
        // Constants.USER_ID is read when the request is built, so login state must be loaded
        // before this call.
        MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID, new BaseCallback<List<Project>>() {
            @Override
            public void onResponse(boolean isSuccess, List<Project> response, String errorMsg) {
                if (isSuccess && response!=null){
                    praseProject(response);
                }else {
                    if (failedListener!=null){
                        failedListener.OnGetProjectFailed();
                    }
                }
            }
        }, "getProjectsMethod");
    }

    protected void praseProject(final List<Project> nodes) {
        // Returning early here means a successful response with no projects triggers neither
        // listener.
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        for (int i = 0; i < nodes.size(); i++) {
            Project pro = nodes.get(i);
            pro.setUserId(Constants.USER_ID);
            pro.setProjectType(1);
            pro.setFromNet(1);
            pro.setUploaded(1);
            // Only the first project in the response order is made current.
            if (i == 0) {
                String pid = nodes.get(i).getId();
                // commit writes the preference synchronously before the static field below is
                // reassigned.
                SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                sp.edit().putString(Constants.PROJECT_ID, pid).commit();
                Constants.PROJECT_ID = pid;
                // Observers are notified right after the current project changes, before the
                // projects are inserted into the database.
                AppObserverUtils.notifyDataChange(17, null, null);
            }

            // Projects with an empty parent id are inserted with flag 0 and all others with flag
            // 1.
            if (TextUtils.isEmpty(pro.getParentId())) {
                UserDBOperationXMXTCommom.getInstance().insertProject(pro, 0);
            } else {
                UserDBOperationXMXTCommom.getInstance().insertProject(pro, 1);
            }
        }
        if (successListener!=null){
            successListener.OnGetProjectSuccess();
        }
    }

   public interface OnGetprojectSuccessListener{
        void OnGetProjectSuccess();
    }
    public interface OnGetprojectFailedListener{
        void OnGetProjectFailed();
    }
    public void setOnSuccessListener(OnGetprojectSuccessListener successListener){
        this.successListener=successListener;
    }
    public void setOnFailedListener(OnGetprojectFailedListener failedListener){
        this.failedListener=failedListener;
    }
}
