/*
 * Shows one project's daily safety check records as a paged list read from the local database, and
 * lets the user add, edit, delete, upload and push each record. Pages of 20 rows are loaded on
 * pull-up into mResults, which the inner adapter renders with a date header for each day. Upload
 * and owner-push requests are started from worker threads. Their callbacks chain the follow-up
 * requests and post numbered messages to mHnadler, which shows toasts, updates the local upload or
 * push state and refreshes the list on the main thread. normalCheckId, checkResultID, pushPictures
 * and the photo counters are shared by click handlers, callbacks and mHnadler, so each is set
 * before the request whose answer reads it.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduService.RequestCallBack;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.net.bean.CheckData;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.MyPopBottom.MyPopClickListener;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.bean.OwnerInfo;
import com.ixvivel.xmxtcommonlib.net.bean.PushNormalCheckInfo;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CheckListActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set to this activity in findView and used for toasts, intents and the service singletons.
	 */
	private Context mContext;
	private ListView elv_check_list;
	/**
	 * Rows shown by the adapter. This list is replaced by a fresh page in onResume and after a
	 * finished push, extended on pull-up, and shrunk in place on delete. The adapter reads this
	 * field on every call, so replacing the reference and calling notifyDataSetChanged is enough
	 * to show new data.
	 */
	private List<CheckResult> mResults;
	private CheckListAdapter mCheckListAdapter;
	private ImageView iv_random_checks;
	private ImageView iv_item_check;
	private AqjcUserDBOperation udb;
	/**
	 * Today's date from TimeUtil.getStringDateShort, taken once at creation and passed to the
	 * new-check screens as checkDate.
	 */
	private String checkDate;
	/**
	 * The project_id intent extra. It filters the page queries in findView, onRefresh and
	 * onResume; the reloads after a push use Constants.PROJECT_ID instead.
	 */
	private String projectId;
	/**
	 * Set from the tapped row in uploadNormalCheck before any upload request starts. The upload
	 * callbacks read it to build the JSON or XML, and mHnadler reads it to mark the check as
	 * uploaded.
	 */
	private String normalCheckId = "";// 一次日常检查记录ID
	private PullToRefreshListView pull_to_refresh_listview;
	/**
	 * Page number, starting at 1; each page holds pagerCount rows.
	 */
	private int pager = 1;
	private static final int pagerCount = 20;
	private TextView no_data_tv;
	/**
	 * Shown only when onResume finds no rows.
	 */
	private View no_data_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list_aqjc);
		findView();
	}

	private void findView() {
		mContext = this;
		udb = AqjcUserDBOperation.getInstance();
		checkDate = TimeUtil.getStringDateShort();
		projectId = getIntent().getStringExtra("project_id");
		// Page 1 is loaded before the views are wired. The size check below uses it to decide
		// whether pull-up starts enabled.
		mResults = udb.getNormalChecks(projectId, pager, pagerCount,
				Constants.USER_ID);
		iv_random_checks = (ImageView) findViewById(R.id.iv_random_checks);
		iv_item_check = (ImageView) findViewById(R.id.iv_item_check);
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		no_data_view = findViewById(R.id.no_data_view);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		no_data_tv.setText(getResources().getText(R.string.no_data_rcjc));
		// Only pull-up is allowed, so the list grows by appending the next page at its end.
		pull_to_refresh_listview.setMode(Mode.PULL_UP_TO_REFRESH);
		pull_to_refresh_listview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull-up asks for page pager+1. With 20 rows per page: if page 2
						// returns 20 rows, pull-up stays on; if page 3 then returns 7 rows, they
						// are appended and pull-up is turned off. An empty page sets pager back,
						// so the counter matches the pages actually loaded, and also turns pull-up
						// off.
						if (refreshView.getMode() == Mode.PULL_UP_TO_REFRESH) { // 上拉刷新
							// 加载下一页的数据
							pager++;
							List<CheckResult> checks = udb.getNormalChecks(
									projectId, pager, pagerCount,
									Constants.USER_ID);
							if (checks != null && checks.size() > 0) {
								mResults.addAll(checks);
								mCheckListAdapter.notifyDataSetChanged();
								if (checks.size() < pagerCount) {
									pull_to_refresh_listview
											.setPullToRefreshEnabled(false);
								}
							} else {
								pager--;
								pull_to_refresh_listview
										.setPullToRefreshEnabled(false);
							}
							// Called on both paths, so the loading indicator is hidden even when
							// nothing was added.
							pull_to_refresh_listview.onRefreshComplete();
						}
					}
				});
		// Fewer rows than a full page means there is nothing more to fetch.
		if (mResults.size() < pagerCount) {
			pull_to_refresh_listview.setPullToRefreshEnabled(false);
		}
		// The adapter goes on the inner ListView that PullToRefreshListView wraps.
		elv_check_list = pull_to_refresh_listview.getRefreshableView();
		iv_random_checks.setOnClickListener(this);
		iv_item_check.setOnClickListener(this);
		// Kept in a field because itemCheck later passes it on as projectName.
		projectName = getIntent().getStringExtra("project_name");
		setTitle(projectName);
		mCheckListAdapter = new CheckListAdapter();
		elv_check_list.setAdapter(mCheckListAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the edit, new-check or detail screens can change rows, so the list is
		// rebuilt from page 1 and earlier extra pages are dropped until pulled again. Pull-up is
		// re-enabled only when that first page is full.
		pager = 1;
		mResults = udb.getNormalChecks(projectId, pager, pagerCount,
				Constants.USER_ID);
		mCheckListAdapter.notifyDataSetChanged();
		pull_to_refresh_listview.setPullToRefreshEnabled(mResults != null
				&& mResults.size() >= pagerCount);
		if (mResults != null && mResults.size() > 0) {
			no_data_view.setVisibility(View.GONE);
		} else {
			no_data_view.setVisibility(View.VISIBLE);
		}
	}

	private String projectName;

	/*
	 * 推送业主
	 */
	private void pushOwenrInfo(final CheckResult checkResult) {
		// Login is checked first, then the network. Only then does a worker thread build one
		// OwnerInfo and one PushNormalCheckInfo, each wrapped in a one-element list as JSON, and
		// send them with the tag MessagePush. The check's pictures are stored in pushPictures
		// before the request, because mHnadler reads them when the MessagePush success message 275
		// arrives.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			showShortToast("您还没有登录，请先登录！");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else if (!NetUtil.isNetWorkEnable(context)) {
			showShortToast("请检查网络");
		} else {
			showConnectionProgress();
			new Thread() {

				@Override
				public void run() {
					/**
					 * 检查项目责任人(业主信息) OwnerInfo
					 */
					List<OwnerInfo> listMsg = new ArrayList<OwnerInfo>();
					OwnerInfo ownerInfo = new OwnerInfo();
					// Record IDs are fresh random UUIDs, so each push sends new IDs even for the
					// same check.
					ownerInfo.setID(UUID.randomUUID().toString()
							.trim());
					ownerInfo.setCheckID(checkResult.getId());
					ownerInfo.setPushUser(Constants.USER_ID);
					ownerInfo.setUserID(Constants.USER_ID);
					// The owner record carries IsSucces 0, module type "1" and type "1";
					// IsNeedFeedBack is turned into a string by concatenation.
					ownerInfo.setIsSucces(0);
					ownerInfo.setDateTime(TimeUtil.getStringDateShort());
					ownerInfo.setModuleType("1");
					ownerInfo.setType("1");
					ownerInfo.setIsNeedFeedBack(checkResult.getIsNeedFeedBack()
							+ "");
					listMsg.add(ownerInfo);
					String ownerJson = JsonParse.toJson(listMsg);

					/**
					 * 安全检查检查项实体类
					 */
					List<PushNormalCheckInfo> pushNormalCheckInfos = new ArrayList<PushNormalCheckInfo>();
					PushNormalCheckInfo pushNormalCheckInfo = new PushNormalCheckInfo();
					pushNormalCheckInfo.setID(UUID.randomUUID()
							.toString().trim());
					pushNormalCheckInfo.setProjectName(Constants.PROJECT_NAME);
					pushNormalCheckInfo.setCheckID(checkResult.getId());
					// The detail row, fetched by checkDetailId, supplies the check part, the
					// sub-item name and the item content id. The part also selects the unit
					// project name below.
					NormalCheckDetail normalCheckDetail = udb
							.getNormalCheckDetail(checkResult
									.getCheckDetailId());
					String checkPart = normalCheckDetail.getCheckPart();

					// 根据检查部位checkPart取得单位工程名称
					List<Project> unitProjects = udb
							.getProjectsByPid(Constants.PROJECT_ID);
					String singleName = getUnitProjectName(unitProjects,
							checkPart);
					pushNormalCheckInfo.setSingleName(singleName);

					pushNormalCheckInfo.setItemName(normalCheckDetail
							.getFbfxName().toString().trim());
					pushNormalCheckInfo.setCheckPart(checkPart);
					pushNormalCheckInfo.setRealName(Constants.USER_NAME);
					// The stored check time is parsed to a long with dateToLongNew and written
					// back out with longToDate3 for the payload.
					long time = TimeUtil.dateToLongNew(checkResult
							.getCheckTime());
					String checktime = TimeUtil.longToDate3(time);
					pushNormalCheckInfo.setCheckTime(checktime);
					pushNormalCheckInfo.setDescription(checkResult
							.getCheckDescription());
					pushNormalCheckInfo.setCheckResult(checkResult
							.getCheckResult() + "");
					pushNormalCheckInfo.setRectification(checkResult
							.getRecheckRequire());
					pushNormalCheckInfo.setStandardID(checkResult
							.getStandardId());
					pushNormalCheckInfo.setStandardName(checkResult
							.getStandardName());
					pushNormalCheckInfo.setStandardItem(checkResult
							.getStandardItem());
					pushNormalCheckInfo.setItemContentID(normalCheckDetail
							.getItemContentId());
					pushNormalCheckInfo.setOwnerManID(checkResult
							.getOwnerManId());
					// The recheck time is read from the database by check id and formatted with
					// formatTime1.
					pushNormalCheckInfo.setReCheckTime(TimeUtil
							.formatTime1(udb.getRecheckTime(checkResult.getId())));
					pushNormalCheckInfos.add(pushNormalCheckInfo);
					String pushNormalChecksInfo = JsonParse
							.toJson(pushNormalCheckInfos);

					/**
					 * 检查图片实体类
					 */
					pushPictures = udb.getPicturesByCheckId(checkResult.getId());
					MobileEduServiceNew.getInstance(context)
							.pushOwnerInfo(ownerJson, pushNormalChecksInfo,
									"MessagePush",
									uploadAQNormalCheckCallBack);
				}
			}.start();
		}
	}

	/**
	 * Returns the name of the last unit project in the list whose name occurs inside part. It
	 * returns an empty string when none match or the list is null or empty. Example: with units A
	 * then AB and the part "AB floor 3", both match and AB is returned; with the order AB then A,
	 * A is returned.
	 */
	private String getUnitProjectName(List<Project> unitProjects, String part) {
		String uName = "";
		if (unitProjects != null && unitProjects.size() > 0) {
			for (Project project : unitProjects) {
				if (part.contains(project.getProjectName())) {
					uName = project.getProjectName();
				}
			}
		}
		return uName;
	}

	/**
	 * Shared by the JSON upload flow and the owner push flow; the tag tells which request
	 * answered. The inherited code is read after super.onSuccess, and 0 counts as success.
	 * Outcomes map to mHnadler messages: upload 273 or 274, owner push 275 or 276, photo push 277
	 * or 278.
	 */
	private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {

		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("upAQNormalCheckNew".equals(tag)) {
				Message msg = new Message();
				if (code == 0) {
					Message msg1 = new Message();
					msg1.what = 273;
					mHnadler.sendMessage(msg1);
				} else {
					msg.what = 274;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			} else if ("MessagePush".equals(tag)) {
				Message msg = new Message();
				if (code == 0) {
					msg.what = 275;
					mHnadler.sendMessage(msg);
				} else {
					msg.what = 276;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			} else if (TextUtils.equals("pushPhotoData", tag)) {
				Message msg = new Message();
				if (code == 0) {			
					success = true;
					// Each successful photo answer is counted. 277 is sent only when the count
					// equals both the requests sent and the picture count. Example with three
					// pictures: after the third success, respondCount, requestCount and
					// pushPictures.size() are all 3, so the push is finished. A failed photo sends
					// 278 at once without counting.
					respondCount = respondCount + 1;
					if (respondCount == requestCount && respondCount == pushPictures.size()) {		
					msg.what = 277;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
					}
				} else {
					success = false;
					msg.what = 278;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			}

		};

		// onFailed carries no tag, so every transport error here, including one from an owner or
		// photo push, ends as message 274 with a fixed text.
		public void onFailed(VolleyError error) {
			super.onFailed(error);

			Log.e("upAQNormalCheckNew", error.toString());

			Message msg = new Message();
			msg.what = 274;
			msg.obj = "上传失败，请重试！";
			mHnadler.sendMessage(msg);
		};
	};
//上传项目信息回调
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Runs only when the project itself had to go up first. On success the project is
			// marked in local tables (its state, and its uploaded flag set to 1), so later uploads
			// skip this step. Only then is the check data read for normalCheckId and sent with the
			// tag upAQNormalCheckNew, whose answer comes back through uploadAQNormalCheckCallBack.
			if (tag.equals("uploadProjectNew")) {
				if (code == 0) {
					//更新项目状态切改成已上传
					udb.updateProjectState(projectId);
					udb.updateProjectUploaded(projectId,1);
					Map<String, String> normalCheckInfo = new HashMap<>();
					// Same map keys as in uploadNormalCheck; a key missing from the map gives null
					// for that list.
					normalCheckInfo = udb.getNormalCheckJson_new(normalCheckId);
					String normalCheckListJson = normalCheckInfo.get("normalCheckList");
					String normalDetailListJson = normalCheckInfo.get("normalDetailList");
					String checkResultListJson = normalCheckInfo.get("checkResultList");
					String checkPictureListJson = normalCheckInfo.get("checkPictureList");
					String checkAgainListJson = normalCheckInfo.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext)
					.uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson,checkPictureListJson,"upAQNormalCheckNew",uploadAQNormalCheckCallBack);
				} else {
					Message msg = new Message();
					msg.what = 274;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			}

		};

		// Transport errors end as the upload failure message 274.
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			
			Log.e("uploadProjectNew", error.toString());

			Message msg = new Message();
			msg.what = 274;
			msg.obj = "上传失败，请重试！";
			mHnadler.sendMessage(msg);
		};

	};

	/** 点击上传日常安全检查上传 */
	private void uploadNormalCheck(String checkResultId) {
		// Login and network are checked first. normalCheckId is looked up from the tapped result
		// id before the thread starts, since every callback in the chain reads it. On the worker
		// thread, while the project's uploaded flag is 0, the project and its unit projects are
		// sent first and the check follows from uploadProjectCallBack; otherwise the check JSON is
		// sent at once.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else if (!NetUtil.isNetWorkEnable(mContext)) {
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
		} else {
			normalCheckId = udb.getNormalCheckId(checkResultId);
			showConnectionProgressUpload();
			new Thread() {
				public void run() {
					// The AQJC branch reads projects through udb and builds the JSON from the
					// project and its unit list. The XMXT branch reads them through
					// UserDBOperationXMXTCommom, attaches the units to the project and uses the
					// XMXT JSON builder.
					if (VerEnum.MobileAQJC == Constants.mVerEnum) {
						Project project = udb.getProjectById(Constants.PROJECT_ID);
						if (project != null && project.getUploaded() == 0) {
							List<Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
							String projectJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
							MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson,
									"uploadProjectNew", uploadProjectCallBack);
						} else {
							// The five JSON lists come from one database call keyed by
							// normalCheckId. They are passed in the order the service method takes
							// them, with checkAgain before checkPicture.
							Map<String, String> normalCheckInfo = new HashMap<>();
							normalCheckInfo = udb.getNormalCheckJson_new(normalCheckId);
							String normalCheckListJson = normalCheckInfo.get("normalCheckList");
							String normalDetailListJson = normalCheckInfo.get("normalDetailList");
							String checkResultListJson = normalCheckInfo.get("checkResultList");
							String checkAgainListJson = normalCheckInfo.get("checkAgainList");
							String checkPictureListJson = normalCheckInfo.get("checkPictureList");
							MobileEduServiceNew.getInstance(mContext).uploadAQNormalCheck_new(normalCheckListJson,
									normalDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson,
									"upAQNormalCheckNew", uploadAQNormalCheckCallBack);
						}
					} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
						Project project = UserDBOperationXMXTCommom.getInstance()
								.getProjectById(Constants.PROJECT_ID);
						if (project != null && project.getUploaded() == 0) {
							List<Project> unitProject = UserDBOperationXMXTCommom
									.getInstance().getProjectsByPid(Constants.PROJECT_ID);
							project.setUnitProject(unitProject);
							String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
							MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson,
									"uploadProjectNew", uploadProjectCallBack);
						} else {
							Map<String, String> normalCheckInfo = new HashMap<>();
							normalCheckInfo = udb.getNormalCheckJson_new(normalCheckId);
							String normalCheckListJson = normalCheckInfo.get("normalCheckList");
							String normalDetailListJson = normalCheckInfo.get("normalDetailList");
							String checkResultListJson = normalCheckInfo.get("checkResultList");
							String checkAgainListJson = normalCheckInfo.get("checkAgainList");
							String checkPictureListJson = normalCheckInfo.get("checkPictureList");
							MobileEduServiceNew.getInstance(mContext).uploadAQNormalCheck_new(normalCheckListJson,
									normalDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson,
									"upAQNormalCheckNew", uploadAQNormalCheckCallBack);
						}
					}

				}
			}.start();
		}

	}

	/**
	 * Answers for the XML-based requests; a result equal to the literal "anyType{}" counts as
	 * success. After a check upload succeeds, its pictures are read and uploaded synchronously
	 * inside this callback, and only their success leads to 273. After a project upload succeeds,
	 * the project is marked and the check XML is sent through this same callback, so the two steps
	 * run in sequence.
	 */
	RequestCallBack callback = new RequestCallBack() {

		@Override
		public void onSuccess(String tag, String result) {
			Log.e(tag, result);
			if ("uploadAQNormalCheck".equals(tag)) {
				Message msg = new Message();
				if ("anyType{}".equals(result)) {
					List<Bean_CheckPicture> pictures = udb
							.getNcPictures(normalCheckId);
					String res = CloudPlatformUtil.uploadPic(pictures);
					Log.e("picture", "" + res);
					if (TextUtils.equals(res, "anyType{}")) {
						Message msg1 = new Message();
						msg1.what = 273;
						mHnadler.sendMessage(msg1);
					} else {
						msg.what = 274;
						msg.obj = res;
						mHnadler.sendMessage(msg);
					}

				} else {
					msg.what = 274;
					msg.obj = result;
					mHnadler.sendMessage(msg);
				}

			} else if ("uploadProject".equals(tag)) {
				if ("anyType{}".equals(result)) {
					udb.updateProjectState(projectId);
					String xmlString = udb.getNormalCheckXml(normalCheckId);
					MobileEduService.getInstance().uploadAQNormalCheck(
							xmlString, CheckListActivity.this.callback,
							"uploadAQNormalCheck");
				} else {
					Message msg = new Message();
					msg.what = 274;
					msg.obj = result;
					mHnadler.sendMessage(msg);
				}
			} else if ("uploadDwging".equals(tag)) {
				Message msg = new Message();
				msg.what = 273;
				mHnadler.sendMessage(msg);
				Log.e("Dwging", "图纸上传成功");
			}
		}

		@Override
		public void onFailed(String errorInfo) {
			Message msg = new Message();
			msg.what = 274;
			msg.obj = errorInfo;
			msg.obj = "上传失败，请重试！";
			mHnadler.sendMessage(msg);

		}
	};

	/**
	 * Builds the cloud JSON for every result of the check in normalCheckId. Fields are copied one
	 * to one into CheckData, and the check time is converted with convertNativeTimeToCloudTime.
	 * With no results, Gson writes an empty JSON array.
	 */
	private String getCheckDatas() {
		List<CheckResult> results = udb
				.getCheckResultsByNormalCheckId(normalCheckId);
		List<CheckData> checkDatas = new ArrayList<CheckData>();
		Gson gson = new Gson();
		for (int i = 0; i < results.size(); i++) {
			CheckData check = new CheckData();
			check._id = results.get(i).getId();
			check.check_according_to = results.get(i).getCheckAccordingTo();
			check.check_description = results.get(i).getCheckDescription();
			check.check_detail_id = results.get(i).getCheckDetailId();
			check.check_result = results.get(i).getCheckResult();
			check.check_time = TimeUtil.convertNativeTimeToCloudTime(results
					.get(i).getCheckTime());
			check.drawing_id = results.get(i).getDrawingId();
			check.forced = results.get(i).getForced();
			check.item_id = results.get(i).getItemId();
			check.owner_man_id = results.get(i).getOwnerManId();
			check.owner_man_name = results.get(i).getOwnerManName();
			check.point_xy = results.get(i).getPointXY();
			check.recheck_require = results.get(i).getRecheckRequire();
			check.standard_id = results.get(i).getStandardId();
			check.standard_item = results.get(i).getStandardItem();
			check.standard_name = results.get(i).getStandardName();
			checkDatas.add(check);
			// 检查记录有图纸时，这里组装图纸对象
			List<DwgInfo> dwgInfos = new ArrayList<DwgInfo>();
			// For a result with a drawing, the stored drawing_data is passed to
			// convertFileToBase64 and replaced by its output; a drawing whose output is empty
			// stays out of dwgInfos.
			if (!TextUtils.isEmpty(check.drawing_id)) {
				DwgInfo dwg = udb.getDwging(check.drawing_id);
				dwg.drawing_data = FileOperateUtil
						.convertFileToBase64(dwg.drawing_data);
				if (!TextUtils.isEmpty(dwg.drawing_data)) {
					dwgInfos.add(dwg);
				}
			}
			if (dwgInfos.size() > 0) {
			}
		}
		String json = gson.toJson(checkDatas);
		System.out.println("json = " + json);
		return json;
	}

	/**
	 * Renders mResults directly. getItemId returns the position, so ids are not stable across
	 * reloads or deletes.
	 */
	class CheckListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mResults == null ? 0 : mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle; its looked-up
			// children are cached in a ViewHolder set as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_normal_check_list_item_aqjc, parent,
						false);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.iv_state);
				holder.tv_check_time = (TextView) convertView
						.findViewById(R.id.tv_check_time);
				holder.tv_check_des = (TextView) convertView
						.findViewById(R.id.tv_check_des);
				holder.title = convertView.findViewById(R.id.title);
				holder.ll_check_list = (LinearLayout) convertView
						.findViewById(R.id.ll_check_list);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.ibtn_upload = (ImageButton) convertView
						.findViewById(R.id.ibtn_upload);
				holder.btn_push = (Button) convertView
						.findViewById(R.id.btn_push);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The push button is hidden on each bind; the pushed and unpushed looks below are
			// still applied to it.
			holder.btn_push.setVisibility(View.GONE);
			// The first ten characters of the check time act as the day key, so a check time needs
			// at least ten characters. A header with that key is shown on the first row and on any
			// row whose key differs from the previous row's. Example: if rows 3 and 4 share a key,
			// row 4 has no header.
			String time = mResults.get(position).getCheckTime().substring(0, 10);
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				String lastTime = mResults.get(position - 1).getCheckTime()
						.substring(0, 10);
				if (!TextUtils.equals(time, lastTime)) {
					holder.title.setVisibility(View.VISIBLE);
				} else {
					holder.title.setVisibility(View.GONE);
				}
			}
			// The upload button sits in the header, so its state is refreshed only for header
			// rows. That state comes from isNcUploaded on the row's check detail id; an uploaded
			// check shows the uploaded icon and the button is disabled.
			if (holder.title.getVisibility() == View.VISIBLE) {
				holder.tv_date.setText(time);
				if (udb.isNcUploaded(mResults.get(position).getCheckDetailId())) {
					holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
					holder.ibtn_upload.setEnabled(false);
				} else {
					holder.ibtn_upload
							.setImageResource(R.drawable.view_uploaded);
					holder.ibtn_upload.setEnabled(true);
				}
			}

			// A pushed value of 1 greys out and disables the button; 0 enables it. Any other value
			// leaves the look of the recycled view unchanged.
			if (mResults.get(position).getPushed() == 1) {
				holder.btn_push.setBackgroundColor(getResources().getColor(
						R.color.gray_bg_color));
				holder.btn_push.setEnabled(false);
				holder.btn_push.setText("已推送");
			} else if (mResults.get(position).getPushed() == 0) {
				holder.btn_push
						.setBackgroundResource(R.drawable.selector_btn_confirm_1);
				holder.btn_push.setEnabled(true);
				holder.btn_push.setText("推送");
			}
			holder.tv_check_des.setText(mResults.get(position)
					.getCheckDescription());
			holder.tv_check_time.setText(TimeUtil.formatTime(mResults
					.get(position).getCheckTime()));
			// A tap opens the detail screen with both ids; a long press opens the edit and delete
			// menu.
			holder.ll_check_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CheckDetailAndAgainActivity.class);
					intent.putExtra("checkResultId", mResults.get(position)
							.getId());
					intent.putExtra("checkIdDetialId",
							mResults.get(position).getCheckDetailId());
					startActivity(intent);
				}
			});
			holder.ll_check_list.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longClickItem(position);
					return true;
				}
			});
			// The alarm shows only when the check result is 2 and recheckResultOk returns 2, that
			// is, when there are no recheck records or the last recheck value is neither 0 nor 1.
			if (mResults.get(position).getCheckResult() == 2) {
				List<Integer> resultList = udb
						.getCheckAgainResultByCheckResultID(mResults
								.get(position).getId());
				if (recheckResultOk(resultList) == 2) {
					holder.iv_state.setVisibility(View.VISIBLE);
					holder.iv_state.setImageResource(R.drawable.alarm);
				} else {
					holder.iv_state.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on every bind, so a recycled view acts on its current
			// position.
			holder.ibtn_upload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadNormalCheck(mResults.get(position).getId());
				}
			});
			// 推送检查记录给业主
			holder.btn_push.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mResults.get(position).getPushed() == 0) {

						checkResultID = mResults.get(position).getId();
						pushOwenrInfo(mResults.get(position));
					}

				}
			});

			return convertView;
		}

		/**
		 * Looks only at the last recheck value. An empty list gives 2, a last value of 0 gives 0,
		 * 1 gives 1, and any other value gives 2.
		 */
		private int recheckResultOk(List<Integer> resultList) {
			return resultList.size() == 0 ? 2 : resultList.get(resultList
					.size() - 1) == 0 ? 0 : resultList.get(resultList.size() - 1) == 1 ? 1
					: 2;
		}

		class ViewHolder {
			ImageView iv_state;
			TextView tv_check_time;
			TextView tv_check_des;
			LinearLayout ll_check_list;
			View title;// 日期标题
			TextView tv_date;// 日期
			ImageButton ibtn_upload;// 上传
			Button btn_push;
		}
	}

	// 长按
	private void longClickItem(final int position) {
		// Offers edit for item 0 and delete for any other item; cancel does nothing. The row
		// position is captured when the menu is built and used when an item is picked.
		MyPopBottom popBottom = new MyPopBottom(mContext, "取消", new String[] {
				"修改", "删除" }, true);
		popBottom
				.setOnMyPopClickListener(new MyPopClickListener() {

					@Override
					public void myListItemClick(int itemPosition,
							String itemContent) {
						if (itemPosition == 0) {
							alterCheckItem(position);
						} else {
							deleteCheckItem(position);
						}
					}

					@Override
					public void myCancleClick(String cancleContent) {
					}
				});

	}

	/**
	 * Id of the row whose push button was pressed, set before pushOwenrInfo; it is marked as
	 * pushed in the database when the push finishes.
	 */
	private String checkResultID = "";
	/**
	 * Filled on the push worker thread from the check's pictures, and read in mHnadler for 275 and
	 * in the photo callback for the completion count.
	 */
	List<Bean_CheckPicture> pushPictures; // 照片对象类

	/**
	 * Reset at the start of each photo run in 275. requestCount counts the photo requests sent,
	 * respondCount counts the successful answers, and success becomes false on a failed photo.
	 */
	private int requestCount = 0;
	private int respondCount = 0;
	private boolean success = true;
	/**
	 * The no-argument Handler is built with the activity, on the main thread, so all UI work from
	 * worker threads and callbacks lands here. 273 marks the check in normalCheckId as uploaded
	 * and refreshes the list; 274 shows a fixed failure text and ignores msg.obj.
	 */
	private Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				udb.updateNormalCheckState(normalCheckId);
				closeConnectionProgress();
				mCheckListAdapter.notifyDataSetChanged();
			} else if (msg.what == 274) {
				String obj = (String) msg.obj;
				Toast.makeText(mContext, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
				closeConnectionProgress();
			} else if (msg.what == 275) {
				// With pictures, each one is converted to Base64 from its file path and sent with
				// the tag pushPhotoData; the push completes later through 277.
				if (pushPictures != null && pushPictures.size() > 0) {
					// 每次推送重新计数
					requestCount = 0;
					respondCount = 0;
					success = true;
					for (int i = 0; i < pushPictures.size(); i++) {
						 // Checked on each pass, so no further photo requests are sent after a
						 // failure.
						 if (success) {
						 String id =  pushPictures.get(i).getPictureID();
						String checkId = pushPictures.get(i).getCheckID();
						String photoData = "";
						 try {
						 photoData = CloudPlatformUtil
						 .bitmapToBase64(pushPictures.get(i)
						 .getPicturePath());
						 } catch (IOException e) {
						 // If reading the image fails, the push stops: no text is sent in place
						 // of the image data and the check is not marked pushed.
						 photoData = "照片转化失败，请联系app开发人员";
						 e.printStackTrace();
						 success = false;
						 showShortToast("推送失败,请重试！");
						 closeConnectionProgress();
						 break;
						 }
						requestCount++;
						MobileEduServiceNew.getInstance(context)
								.pushFeedBackPhotos(id,
										checkId, photoData,
										"pushPhotoData",
										uploadAQNormalCheckCallBack);
						 }else {
							showShortToast("推送失败,请重试！");
							closeConnectionProgress();
						}
					}
				} else {
					// With no photos, the owner push alone completes the push: the row is marked
					// as pushed, the page numbered pager is reloaded for Constants.PROJECT_ID, and
					// the dialog closes.
					Toast.makeText(context, "推送成功", Toast.LENGTH_SHORT).show();
					udb.updatePushState(checkResultID, 1);
					mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager,
							pagerCount, Constants.USER_ID);
					mCheckListAdapter.notifyDataSetChanged();
					closeConnectionProgress();
				}
			} else if (msg.what == 276) {
				String ms = (String) msg.obj;
				// The server text is appended after the failure prefix.
				Toast.makeText(context, "推送失败" + ms, Toast.LENGTH_SHORT).show();
				closeConnectionProgress();
			} else if (msg.what == 277)  {
				showShortToast("推送成功！");
				udb.updatePushState(checkResultID, 1);
				mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager,
						pagerCount, Constants.USER_ID);
				mCheckListAdapter.notifyDataSetChanged();
				closeConnectionProgress();
			}else if(msg.what == 278){
				showShortToast("推送失败,请重试！");
				closeConnectionProgress();
			}
		}
	};

	/** 修改检查记录 */
	private void alterCheckItem(int position) {
		// Editing is allowed only when canAlterNormalCheck says so; its toast covers checks
		// already uploaded or with rechecks. The edit screen is chosen by build version and
		// receives the result id, the check date reformatted with formatTime3, the detail id and
		// flag 2. Constants.PROJECT_ID is set to this screen's project before launching.
		String checkResultId = mResults.get(position).getId();
		if (!udb.canAlterNormalCheck(checkResultId)) {
			Toast.makeText(mContext, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = null;
			if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
				intent = new Intent(mContext, NewCheckActivity_DanJiBan.class);
			} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
				intent = new Intent(mContext, NewCheckActivity.class);
			}
			intent.putExtra("checkResultId", checkResultId);
			String time = TimeUtil.formatTime3(mResults.get(position)
					.getCheckTime());
			intent.putExtra("checkDate", time);
			intent.putExtra("checkDetailId", mResults.get(position)
					.getCheckDetailId());
			intent.putExtra("flag", 2);
			Constants.PROJECT_ID = projectId;
			startActivity(intent);
		}

	}

	/** 删除一条记录，级联删除 */
	private void deleteCheckItem(final int position) {
		// After confirmation, the detail and the result are deleted through
		// deleteNormalCheckDetail. The row is then removed from mResults in place, and the list
		// refreshes without querying the database again.
		new SimpleDialog(mContext, "警告", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						udb.deleteNormalCheckDetail(
								mResults.get(position).getCheckDetailId(),
								mResults.get(position).getId());
						mResults.remove(position);
						mCheckListAdapter.notifyDataSetChanged();
						showShortToast("删除成功");

					}

					@Override
					public void onMyCancle() {
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first; then the two check buttons are told apart by
		// view id.
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.iv_random_checks) {
			randomCheck();

		} else if (viewId == R.id.iv_item_check) {
			itemCheck();
		}

	}

	private void itemCheck() {
		// Passes this project's name and today's date to the item selection screen.
		Intent intent = new Intent(mContext, SafetyItemSelectActivity.class);
		intent.putExtra("projectName", projectName);
		intent.putExtra("checkDate", checkDate);
		startActivity(intent);
	}

	private void randomCheck() {
		// Opens the new-check screen for the build version with flag 1 and no checkResultId,
		// unlike the flag 2 that alterCheckItem passes.
		Intent intent = null;
		if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
			intent = new Intent(mContext, NewCheckActivity_DanJiBan.class);
		} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
			intent = new Intent(mContext, NewCheckActivity.class);
		}
		intent.putExtra("projectId", Constants.PROJECT_ID);
		intent.putExtra("checkDate", checkDate);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

}
