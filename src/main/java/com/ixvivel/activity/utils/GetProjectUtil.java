/*
 * Fetches the current user's project list from MobileEduService, stores each project in the local
 * database and makes the first one the current project. getProject sends the request. Its callback
 * hands a Code 0 reply with data to praseProject and reports a Code -1 or unreadable reply to the
 * failed listener. Callers register listeners through the setters before the reply arrives; an
 * unset listener is simply skipped.
 */
package com.ixvivel.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class GetProjectUtil {
	Context context;
	public GetProjectUtil(Context context) {
		this.context = context;
	}

	public void getProject() {
		MobileEduService.getInstance(context).getProjectsMethod(
				Constants.USER_ID,
				new RequestCallBackBase<GsonObjModel<List<Project>>>() {

					@Override
					public void onSuccess(String json, String msgTag) {
						super.onSuccess(json, msgTag);
						if (jsonResult != null) {
							// Codes other than 0 and -1, and a Code 0 reply with null Data, call
							// neither listener.
							switch (jsonResult.Code) {
							case 0:
								if (jsonResult.Data != null) {
									List<Project> userProjectList = jsonResult.Data;
									praseProject(userProjectList);
								}
								break;
							case -1:
								if (failedListener != null) {
									failedListener.OnGetProjectFailed();
								}
								break;
							}
						} else {
							if (failedListener != null) {
								failedListener.OnGetProjectFailed();
							}
						}
					}

				}, "getProjectsMethod");
	}

	/**
	 * Marks every project with the user id and sets its three flags to 1, then saves it. An empty
	 * or null list still reports success but stores nothing.
	 */
	protected void praseProject(List<Project> userProjectList) {
		if (userProjectList != null && userProjectList.size() != 0) {
			int Length = userProjectList.size();
			for (int j = 0; j < Length; j++) {
				Project mProjest = userProjectList.get(j);
				mProjest.setUserId(Constants.USER_ID);
				mProjest.setProjectType(1);
				mProjest.setFromNet(1);
				mProjest.setUploaded(1);
				// Only the first project in reply order becomes the current one. It is saved under
				// SP_PROJECT_ID, mirrored in Constants.PROJECT_ID and announced to observers.
				if (j == 0) {
					String projectId = userProjectList.get(j).getId();
					context.getSharedPreferences("sp_Mobile_XMXT",
							Context.MODE_PRIVATE).edit()
							.putString(Constants.SP_PROJECT_ID, projectId)
							.commit();
					Constants.PROJECT_ID = projectId;
					AppObserverUtils.notifyDataChange(
							17, null, null);
				}
				// Top-level projects, those with an empty or null parent id, and child projects go
				// through different insert methods.
				if (TextUtils.isEmpty(mProjest.getParentId())) {
					// with the units that the reply nests under the project
					UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(
							mProjest);
				} else {
					UserDBOperationXMXTCommom.getInstance().insertProject_net(
							mProjest);
				}
			}
			if (successListener != null) {
				successListener.OnGetProjectSuccess();
			}
		} else {
			if (successListener != null) {
				successListener.OnGetProjectSuccess();
			}
		}
	}

	public void setOnSuccessListener(OnGetprojectSuccessListener success) {
		successListener = success;
	}

	public void setOnFailedListener(OnGetprojectFailedListener failed) {
		failedListener = failed;
	}

	private OnGetprojectSuccessListener successListener;
	private OnGetprojectFailedListener failedListener;

	public interface OnGetprojectSuccessListener {
		public void OnGetProjectSuccess();
	}

	public interface OnGetprojectFailedListener {
		public void OnGetProjectFailed();
	}
}
