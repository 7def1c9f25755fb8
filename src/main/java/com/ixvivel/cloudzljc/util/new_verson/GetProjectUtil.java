/*
 * Downloads a user's projects and then, for each project, its special checks, safety score checks
 * and owner staff, storing each reply through ParseUtil. All requests share one callback,
 * callbacknew, which dispatches on the request tag and counts the replies. requestTimes grows as
 * follow-up requests go out, and isSysncEnded reports to the listener passed to synProjects when
 * responseTimes catches up. A special-check list reply sends one detail request per check.
 */
package com.ixvivel.cloudzljc.util.new_verson;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheck;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

/**
 * 同步工程，安检，专项检查工程
 * 
 * 
 */
public class GetProjectUtil {
	private String userId;

	private Context context;
	/**
	 * Cleared by any failed request or non-zero code; it decides whether the final report is
	 * success or failure.
	 */
	private boolean isSuccess;
	private int requestTimes;// 请求次数

	private int responseTimes;// 响应次数

	private RequestListener callBack;

	/**
	 * head and end wrap a reply's data as {"Data": ...} so Gson can map it onto beans with a Data
	 * field; "[...]" becomes {"Data": [...]}.
	 */
	private String head = "{\"Data\": ";
	private String end = "}";

	public GetProjectUtil(String userId, Context context) {
		super();
		this.userId = userId;
		this.context = context;
	}

	/**
	 * Resets the counters, so it must run before any reply arrives; requestTimes starts at 1 for
	 * the project-list request itself.
	 */
	public void synProjects(RequestListener callBack) {
		isSuccess = true;
		requestTimes = 1;// 任务个数(构造方法)
		responseTimes = 0;
		this.callBack = callBack;
		// 获取工程
		MobileEduServiceNew.getInstance(context).getProjectsMethod(userId, callbacknew, "GetProjectList");
	}

	private RequestListener callbacknew = new RequestCallBackModel() {// 新的请求调用
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			responseTimes++;
			if (!TextUtils.isEmpty(result)) {
				// code and data are inherited fields of the callback, read only after
				// super.onSuccess has run.
				if (code == 0) {
					if (tag.equals("GetProjectList")) {// 获取所有工程成功
						ParseUtil p = new ParseUtil(context);
						p.parseProject(data);
						// 获取每个项目专项检查列表
						synSpecialAndScoreCheck(userId);
					} else if (tag.contains("getSpecialCheckList")) {
						// Tags of the form "getSpecialCheckList,<projectId>" carry the project id
						// after the comma, and split(",")[1] recovers it.
						parseSpecialCheckList(head + data + end, tag.split(",")[1]);
					} else if (tag.contains("getSpecialCheckDetial")) {
						ParseUtil p = new ParseUtil(context);
						// 解析并插到数据库
						p.parseSpecialCheckDetail(head + data + end, tag.split(",")[1]);
					} else if ("getScoreCheck".equals(tag)) {
						ParseUtil p = new ParseUtil(context);
						p.parseScoreCheck(data);
					} else if ("getOwnManList".equals(tag)) {
						ParseUtil p = new ParseUtil(context);
						p.parseOwnerMan(head + data + end);
					}
				} else {
					// A non-zero code is checked here; the check below is skipped because code is
					// not 0, so this reply is not checked twice.
					System.out.println("获取失败:code =  " + code);
					isSuccess = false;
					isSysncEnded();
				}
			}
			// Checked after the reply is read, so that the requests it triggers are counted.
			if (TextUtils.isEmpty(result) || (code == 0 && requestTimes != 1)) {
				isSysncEnded();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			System.out.println("错误信息: " + error.toString());
			responseTimes++;
			isSuccess = false;
			isSysncEnded();
		}
	};

	private void isSysncEnded() {
		// Reports only when every request sent has a reply. For example, one project gives 1 + 3 =
		// 4 requests, plus one for each special check returned.
		if (requestTimes == responseTimes) {
			if (isSuccess) {
				if (callBack != null)
					callBack.onSuccess("刷新工程", "同步成功");
			} else {
				VolleyError error = new VolleyError("同步失败");
				if (callBack != null)
					callBack.onFailed(error);
			}
		}
	}

	private void parseSpecialCheckList(String data, String projectID) {
		Gson gson = new Gson();
		GetSpecialCheck specialCheck = gson.fromJson(data.toString(), GetSpecialCheck.class);
		if (specialCheck != null && specialCheck.Data != null && specialCheck.Data.size() > 0) {
			ParseUtil p = new ParseUtil(context);
			// 保存专项检查
			p.insertSpecialCheck(specialCheck, projectID);
			// the special-check page lists what came down
			AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
			for (int i = 0; i < specialCheck.Data.size(); i++) {
				// Each detail request carries the project id in its tag, so the detail rows are
				// stored under that project.
				requestTimes++;
				// 获取专项检查
				MobileEduServiceNew.getInstance(context).getZLSpecialCheckDetail(specialCheck.Data.get(i).ID, callbacknew, "getSpecialCheckDetial," + projectID);
			}
		}

	}

	// ------------------------以下是根据工程同步安检，及专项检查----------------------------

	/**
	 * 同步每个项目的安全评分、质量专项检查
	 * 
	 * @param userID
	 */
	public void synSpecialAndScoreCheck(final String userID) {
		List<Bean_Project> proList;
		List<Project> proList2;
		if (VerEnum.MobileZLJC == MobileZljcApplication.mVerEnum) {
			proList = UserDBHelperZLJC.getInstance().getProListIDByuserID(userID);
			// When running as personal, or with no stored projects, no request is sent and the
			// listener gets success at once with placeholder strings.
			if (!Constants.IS_PERSONAL && proList != null && proList.size() > 0) {
				for (Bean_Project p : proList) {
					// 获取专项检查
					String id = p.getProjectID();
					MobileEduServiceNew.getInstance(context).getZLSpecialCheckList(id, callbacknew, "getSpecialCheckList," + id);
					// Each project adds three pending requests: the special-check list, the score
					// checks and the owner staff.
					requestTimes++;
					// --------------------------------------------------------------------
					// 获取安全评分检查
					MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId, id, "", callbacknew, "getScoreCheck");
					requestTimes++;
					// --------------------------------------------------------------------
					// 获取业主单位组织机构人员
					MobileEduServiceNew.getInstance(context).getOwnerManList(id, callbacknew, "getOwnManList");
					requestTimes++;
				}
			} else {
				if (callBack != null) {
					callBack.onSuccess("aaaa", "bbbbb");
				}

			}
		} else if (VerEnum.MobileXMXT == MobileZljcApplication.mVerEnum) {
			proList2 = UserDBOperationXMXTCommom.getInstance().getProListIDByuserID(userID);
			if (!Constants.IS_PERSONAL && proList2 != null && proList2.size() > 0) {
				for (Project p : proList2) {
					// 获取专项检查
					String id = p.getId();
					MobileEduServiceNew.getInstance(context).getZLSpecialCheckList(id, callbacknew, "getSpecialCheckList," + id);
					requestTimes++;
					// --------------------------------------------------------------------
					// 获取安全评分检查
					MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId, id, "", callbacknew, "getScoreCheck");
					requestTimes++;
					// --------------------------------------------------------------------
					// 获取业主单位组织机构人员
					MobileEduServiceNew.getInstance(context).getOwnerManList(id, callbacknew, "getOwnManList");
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
