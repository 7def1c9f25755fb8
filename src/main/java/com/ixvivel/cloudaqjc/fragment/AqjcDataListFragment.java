/*
 * Shows the checks stored on the device for the current project and user, and lets each one be
 * opened, edited, deleted or uploaded. The list is reloaded from the database by initData whenever
 * fetchData runs, when the TO_NORMAL_CHECK observer fires, or after an upload or a delete. Every
 * click path first stores its row in mTempCheckResult, which the upload thread and the result
 * handler then read. An upload runs on a background thread; its callback posts a message to
 * mHnadler, which on success deletes the local record, reloads the list and notifies observer key
 * 10007.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.adapter.NormalCheckAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AqjcDataListFragment extends BasePageFragment {

	private PullToRefreshListView mRecordPlv;
	private ListView mRecordLv;
	private NormalCheckAdapter mAdapter;

	private List<CheckResult> mResults;
	private View mNoDataView;
	private TextView mNoDataTv;
	private Button mNewCheck;

	private CheckResult mTempCheckResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_aqjc_data_list,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mRecordPlv = (PullToRefreshListView) view
				.findViewById(R.id.record_pull_lv);
		mNoDataView = view.findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_rcjc));
		mNewCheck = (Button) view.findViewById(R.id.btn_start_ys);

		// Pull-to-refresh is switched off, so the list only changes through initData.
		mRecordPlv.setMode(PullToRefreshBase.Mode.DISABLED);
		mRecordLv = mRecordPlv.getRefreshableView();
		// mResults is still null at this point; rows appear once initData passes a list through
		// setData.
		mAdapter = new NormalCheckAdapter(getActivity(), mResults);
		mRecordLv.setAdapter(mAdapter);

		mAdapter.setOnMyClickListener(new OnMyClickListener() {

			@Override
			public void onMyClick(Object object) {
				// The adapter hands back the clicked row's CheckResult, which uploadNormalCheck
				// reads from this field.
				mTempCheckResult = (CheckResult) object;
				uploadNormalCheck();
			}
		});
		mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting one maps the list position back to an index in mResults, so position
				// 1 reads element 0.
				mTempCheckResult = mResults.get(position - 1);
				CheckDetailActivity.startCheckDetailActivity(getActivity(),
						mTempCheckResult.getId(), CheckDetailActivity.FLAG_LOCAL);

			}

		});
		mRecordLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The options array fixes the indexes seen by myListItemClick: 0 is edit and 1 is
				// delete.
				new MyPopBottom(getActivity(), "取消", new String[] { "修改", "删除" }
						, true
				    ).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

							@Override
							public void myListItemClick(int index,
									String content) {
								// The row is read only when an option is chosen, so cancelling
								// leaves mTempCheckResult unchanged.
								mTempCheckResult = mResults.get(position - 1);
								// Only index 0 edits; any other index goes to the delete
								// confirmation.
								if (index == 0) {
									alterCheckItem(mTempCheckResult);
								} else {
									deleteCheckItem(mTempCheckResult);
								}
							}

							@Override
							public void myCancleClick(String cance) {

							}
						});
				return true;
			}
		});

		mNewCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
                        SafetyItemSelectActivity.class);
				// The selection screen receives the current time, formatted by
				// TimeUtil.longToDate2, as its check date.
				intent.putExtra("checkDate",
						TimeUtil.longToDate2(System.currentTimeMillis()));
				startActivity(intent);
			}
		});

		// Registered each time the view is built and removed in onDestroy; a notification under
		// this key reloads the list from the database.
		AppObserverUtils.registerObserver(AqjcApplication.TO_NORMAL_CHECK,
				new ObserverListener() {

					@Override
					public void notifyChange(Bundle data, Object object) {
						initData();
					}
				});

		/**
		 * 随机检查
		 */
		view.findViewById(R.id.btn_random_check).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						randomCheck();
					}
				});

	}

	/**
	 * 随机检查
	 */
	private void randomCheck() {
		Intent intent = new Intent(getActivity(), NewCheckActivity.class);
		// Unlike the edit path, this starts NewCheckActivity with a project id and no
		// checkResultId, using flag 1 where the edit path uses 2.
		intent.putExtra("projectId", Constants.PROJECT_ID);
		String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
		intent.putExtra("checkDate", checkDate);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	private void initData() {
		// The result replaces mResults, so the click listeners index into the same list the
		// adapter shows.
		mResults = AqjcUserDBOperation.getInstance().getNormalChecks(
                Constants.PROJECT_ID, 1, 1000, Constants.USER_ID);
		mAdapter.setData(mResults);
		// A null or empty result shows the no-data view; any rows hide it.
		if (mResults != null && mResults.size() > 0) {
			mNoDataView.setVisibility(View.GONE);
		} else {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fetchData() {
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_NORMAL_CHECK);
	}

	/**
	 * 点击上传图标，上传检查
	 */
	private void uploadNormalCheck() {
		// Without a user id the upload is not attempted and the login screen opens instead.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else if (NetUtil.isNetWorkEnable(getActivity())) {

			// 开始上传检查
			LoadingDialog.ShowProgressDialog(getActivity());
			// The database reads and the service call run off the main thread; results return only
			// through uploadAQNormalCheckCallBack.
			new Thread() {
				@Override
				public void run() {
					// Both ids are looked up from the local record id and together select the rows
					// serialized for upload.
					String checkId = AqjcUserDBOperation.getInstance()
							.getNormalCheckId(mTempCheckResult.getId());
					String checkDetailId = AqjcUserDBOperation.getInstance()
							.getNormalCheckDetailId(mTempCheckResult.getId());

					Map<String, String> keyValues = new HashMap<String, String>();

					keyValues = AqjcUserDBOperation.getInstance()
							.getNormalCheckJson_single_new(checkId,
									checkDetailId);
					// The map supplies the five serialized lists under fixed keys, each passed as
					// its own argument to the service.
					String normalCheckList = keyValues.get("normalCheckList");
					String normalDetailList = keyValues
							.get("normalDetailList");
					String checkResultList = keyValues.get("checkResultList");
					String checkAgainList = keyValues.get("checkAgainList");
					String checkPictureList = keyValues.get("checkPictureList");
					// The tag given here is echoed back to onSuccess, which ignores responses
					// carrying any other tag.
					MobileEduServiceNew.getInstance(getActivity())
							.uploadAQNormalCheck_new(normalCheckList,
									normalDetailList, checkResultList,
									checkAgainList, checkPictureList,
									"upAQNormalCheckNew",
									uploadAQNormalCheckCallBack
                                    );

				}
			}.start();
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 上传结果回调
	 */
	private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("upAQNormalCheckNew".equals(tag)) {
				Message msg = new Message();
				// code is the inherited RequestCallBackModel field; 0 counts as success and any
				// other value sends the raw response text as the failure message.
				if (code == 0) {
					Message msg1 = new Message();
					msg1.what = MSG_UPLOAD_SUCCESS;
					mHnadler.sendMessage(msg1);
				} else {
					msg.what = MSG_UPLOAD_FAIL;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// A transport failure is logged and reported with a fixed message instead of the error
			// text.
			Log.e("upAQNormalCheckNew", error.toString());
			Message msg = new Message();
			msg.what = MSG_UPLOAD_FAIL;
			msg.obj = "上传失败，请重试！";
			mHnadler.sendMessage(msg);
		}
	};

	/**
	 * 更新检查结果状态，更新界面
	 */
	private final static int MSG_UPLOAD_SUCCESS = 0x111;
	/**
	 * These two codes are the only message types handleMessage acts on.
	 */
	private final static int MSG_UPLOAD_FAIL = 0x112;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * toasts and list updates here run on that thread rather than the upload thread.
	 */
	private Handler mHnadler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_UPLOAD_SUCCESS) {
				Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
				// After a successful upload the local record is removed, so the reload below no
				// longer lists it.
				AqjcUserDBOperation.getInstance().deleteNormalCheckDetail(
						mTempCheckResult.getCheckDetailId(),
						mTempCheckResult.getId());
				LoadingDialog.CloseProgressDialog();
				initData();
				// Key 10007 is the one AqjcNetDataListFragment listens on, so the server list
				// reloads after an upload.
				AppObserverUtils.notifyDataChange(10007,
                        null, null);

			} else if (msg.what == MSG_UPLOAD_FAIL) {
				String errorMsg = (String) msg.obj;
				Toast.makeText(getActivity(), "上传失败:" + errorMsg,
						Toast.LENGTH_SHORT).show();
				LoadingDialog.CloseProgressDialog();
			}
		}
	};

	/**
	 * 修改检查
	 */
	private void alterCheckItem(CheckResult checkResult) {
		String checkResultId = checkResult.getId();
		// When the database reports the check can't be changed, a toast is shown and no screen
		// opens.
		boolean canAlter = AqjcUserDBOperation.getInstance()
				.canAlterNormalCheck(checkResultId);
		if (!canAlter) {
			Toast.makeText(getActivity(), "已经上传或存在复查记录,不可修改！",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getActivity(), NewCheckActivity.class);
			intent.putExtra("checkResultId", checkResultId);
			// The stored check time is reformatted with TimeUtil.formatTime3 into the checkDate
			// extra, alongside the ids that identify the record.
			String time = TimeUtil.formatTime3(checkResult.getCheckTime());
			intent.putExtra("checkDate", time);
			intent.putExtra("checkDetailId", checkResult.getCheckDetailId());
			intent.putExtra("flag", 2);
			startActivity(intent);
		}
	}

	/**
	 * 删除检查
	 */
	private void deleteCheckItem(final CheckResult checkResult) {
		// Nothing is deleted until the user confirms; cancel does nothing.
		new SimpleDialog(getActivity(), "警告",
				"确定删除这条检查记录及其相关数据吗？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						// Deletes the same detail and result rows that a successful upload
						// removes, then reloads the list.
						AqjcUserDBOperation.getInstance().deleteNormalCheckDetail(
								checkResult.getCheckDetailId(),
								checkResult.getId());
						initData();
					}

					@Override
					public void onMyCancle() {
					}
				});
	}
}
