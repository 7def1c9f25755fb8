/*
 * Lists a unit's side-station check records from the local database in a pull-to-refresh list, 20
 * rows per page, and uploads one date's records with their photos. The pager field drives getData,
 * which appends a page to mCheckSides and hands the list to the adapter after a delay. An upload
 * first sends the project tree if it is flagged as not uploaded. An AsyncTask then reads the
 * records and pictures off the main thread and posts the records. The shared listener sends one
 * photo request per picture once the records succeed, and counts responses to tell when all have
 * answered; success then marks the records uploaded and reloads the pages already shown.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.adapter.CheckSideAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.UploadCheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.mobilejlpz.net.RequestCallBackModel;
import com.ixvivel.mobilejlpz.net.RequestListener;
import com.ixvivel.mobilejlpz.util.BitmapUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SideListActivity extends BaseActivity {

	private Button btn_start_side;

	private ListView listview;
	private Context context;

	private UserDBOperation udb;

	private PullToRefreshListView pullToRefreshListView;
	private View mNoDataView;
	private TextView mNoDataTv;

	/**
	 * Backing list passed to the adapter; getData clears it on page 1 and appends later pages, and
	 * uploadedSuccess replaces it with a fresh query result.
	 */
	private List<CheckSide> mCheckSides = new ArrayList<CheckSide>();

	/**
	 * One-based page number and page size for udb.getCheckSides; pull-up raises pager, while
	 * pull-down, onResume and delete reset it to 1.
	 */
	private int pager = 1;
	private int pagerCount = 20;

	private String sideid = "";

	private String projectId;
	private String jsonRecords = "";
	private List<UploadCheckSide> checkSides;
	private String mDate;

	/**
	 * Upload bookkeeping: requestCount is how many record and photo requests were sent and
	 * resultCount how many of them have answered; the upload is finished when they match.
	 */
	private int requestCount = 0;
	private int resultCount = 0;
	private List<Picture> pictures = new ArrayList<Picture>();

	private CheckSideAdapter mSideAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_side_list);
		initView();
	}

	private void initView() {
		context = this;
		udb = UserDBOperation.getInstance();

		// Falls back to the global unit id when the caller passes no monomer_id extra.
		projectId = Constants.MONOMER_ID;
		if (getIntent().hasExtra("monomer_id")) {// 单体树，单体id
			projectId = getIntent().getStringExtra("monomer_id");
		}

		if (getIntent().hasExtra("side_id")) {// 旁站id
			sideid = getIntent().getStringExtra("side_id");
		}

		mEditTitle.setText("监理旁站");

		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_jlpz));
		btn_start_side = (Button) findViewById(R.id.btn_start_side);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = pullToRefreshListView.getRefreshableView();

		ibtn_add.setOnClickListener(this);
		btn_start_side.setOnClickListener(this);

		ibtn_add.setVisibility(View.GONE);
		ibtn_add.setImageResource(R.drawable.check);

		mSideAdapter = new CheckSideAdapter(mCheckSides, this);
		listview.setAdapter(mSideAdapter);

		pullToRefreshListView.setOnRefreshListener(refreshListener);

		// Upload runs only with a logged-in user; otherwise the login screen opens and nothing is
		// sent.
		mSideAdapter.setOnUploadListener(new CheckSideAdapter.OnUploadListener() {

			@Override
			public void onUpload(String date) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					Toast.makeText(context, "您还没有登录，请先登录！",
							Toast.LENGTH_LONG).show();

					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// 单体数据上传
					upLoadeProject();
					// mDate must be set before the task starts, because doInBackground reads it to
					// pick that date's records.
					mDate = date;
					new UploadedSideRecords().execute();
				}
			}
		});

		mSideAdapter
				.setOnDeleteRecordListener(new CheckSideAdapter.OnDeleteRecordListener() {
					@Override
					public void onDelete(final String id, final int position) {
						// Index 0 is the only item, "删除", so any item pick leads to the delete
						// confirmation.
						new MyPopBottom(context, "取消", new String[] { "删除" },
								true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
								@Override
								public void myListItemClick(int itemPosition,
										String content) {
									if (itemPosition == 0) {
										deleteReocrd(id, position);
									}
								}
								@Override
								public void myCancleClick(String cancleContent) {
								}
							});
					}
				});

		// 收到通知后关闭页面
		AppObserverUtils.registerObserver(1004, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				finish();
			}
		});
	}

	/**
	 * A page-1 load starts from an empty list; later pages append, so pull-up keeps earlier rows.
	 * A page that returns null or is empty adds nothing but still refreshes the view.
	 */
	private void getData() {
		if (pager == 1) {
			mCheckSides.clear();
		}
		List<CheckSide> sides = udb.getCheckSides(sideid, projectId, pager,
				pagerCount);

		if (sides != null && sides.size() > 0) {
			mCheckSides.addAll(sides);
			Log.e("wtt", "yibu" + mCheckSides.toString());
		}

		// The adapter, the empty-state view and the end of the refresh animation all update one
		// second after loading; the no-data view shows only when the whole list is empty, not when
		// only the last page was.
		pullToRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSideAdapter.setDatas(mCheckSides);
				if (mCheckSides.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}
				pullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page each time the screen returns.
		pager = 1;
		getData();
	}

	/**
	 * Listens to both pull directions, since the mode is BOTH: pull-down reloads from page 1 and
	 * pull-up loads the next page.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pager = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pager += 1;
			getData();
		}
	};

	/**
	 * 验收上传，先检查单体是否被修改
	 */
	private void upLoadeProject() {
		// 在上传以前检查单体是否被修改，如果未上传，则先上传
		Project project_xmxt = UserDBOperationXMXTCommom
				.getInstance().getProjectById(Constants.PROJECT_ID);
		// The project tree is sent only when the stored project exists and its uploaded flag is 0,
		// with its child projects attached as unit projects.
		if (project_xmxt != null) {
			if (project_xmxt.getUploaded() == 0) {
				// 需要上传
				List<Project> projects = UserDBOperationXMXTCommom
						.getInstance().getProjectsByPid(Constants.PROJECT_ID);
				project_xmxt.setUnitProject(projects);
				String projectJson = CreateJsonUtil
						.getUploadProjectJson_XMXT(project_xmxt);

				// Shares the listener with the record upload; the uploadProjectNew tag keeps its
				// reply out of the request count.
				MobileEduService_new.getInstance(context).uploadProject_new(
						projectJson, "uploadProjectNew", listener);
			}
		}
	}

	// 上传旁站记录 和 图片
	class UploadedSideRecords extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showConnectionProgressUpload();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread, filling checkSides, pictures and jsonRecords for
			// onPostExecute; pictures is reset each time so stale photos from an earlier upload
			// are not resent.
			checkSides = udb.getUploadCheckSides(projectId, mDate);
			pictures = new ArrayList<Picture>();
			if (checkSides != null && checkSides.size() > 0) {
				pictures = udb.getSideRecordPictures(checkSides);
			}
			Gson gson = new Gson();
			jsonRecords = gson.toJson(checkSides);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Counting restarts per upload, with the record request as request number 1.
			requestCount = 1;
			resultCount = 0;
			MobileEduService_new.getInstance(context).uploadCheckSideRecord(
					Constants.USER_ID, jsonRecords, listener,
					"UploadCheckSideRecord");
			super.onPostExecute(result);
		}
	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Only the record and photo responses are counted, as requestCount counts only those
			// requests; the unit's own upload ("uploadProjectNew") may answer at any time.
			if (!"uploadProjectNew".equals(tag)) {
				resultCount += 1;
			}
			if (code == 0) {// 上传成功状态
				if ("UploadCheckSideRecord".equals(tag)) {// 上传检查旁站记录
					// For example, with 3 pictures requestCount grows from 1 to 4. After the
					// record reply resultCount is 1, and the third photo reply brings it to 4,
					// which ends the upload. With no pictures the upload ends right away.
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							String picId = pictures.get(i).getId();
							String path = pictures.get(i).getPath();
							String photoString = BitmapUtils.getPhotoString(path);

							requestCount += 1;
							MobileEduService_new.getInstance(context)
									.uploadPictures(picId, Constants.USER_ID,
											pictures.get(i).getRecordId(),
											photoString, listener,
											"UploadPhoto");
						}
					} else {
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("UploadPhoto".equals(tag)) {
					if (resultCount == requestCount) {
						closeConnectionProgress();
						uploadedSuccess();
					}
				}  else if ("uploadProjectNew".equals(tag)) {// 单体上传
					// 单体上传成功后置为上传状态
					UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
				}
			} else {
				// A non-zero code from any tag, including the project upload, closes the progress
				// dialog and reports a partial failure.
				closeConnectionProgress();
				showShortToast("部分数据上传失败，请重试！");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// A network failure from any request ends the progress the same way. Responses still
			// pending are counted but can no longer reach success if an earlier one failed.
			closeConnectionProgress();
			showShortToast("部分数据上传失败，请重试！");
		}
	};

	/**
	 * Called only after every request has succeeded; it flags each uploaded record locally so the
	 * list can show its new state.
	 */
	private void uploadedSuccess() {
		for (int i = 0; i < checkSides.size(); i++) {
			udb.changeCheckSideUploaded(checkSides.get(i).getId());
		}
		showShortToast("上传成功");		
		pullToRefreshListView.setPullToRefreshEnabled(true);
		// Reloads everything shown so far as one query: with pager 3 it asks page 1 with 60 rows,
		// keeping the scroll depth.
		mCheckSides = udb.getCheckSides(sideid, projectId, 1, pager * pagerCount);
		// Fewer rows than asked means no more pages, so pulling is disabled. For example, 45 rows
		// for pager 3 is less than 60.
		if (mCheckSides.size() < pager * pagerCount) {
			pullToRefreshListView.setPullToRefreshEnabled(false);
		}
		mSideAdapter.setDatas(mCheckSides);
	}

	private void deleteReocrd(final String id, int position) {
		new SimpleDialog(context, "温馨提示", "确定删除这条检查记录？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						// After a confirmed delete the list reloads from page 1, so page offsets
						// stay correct.
						udb.deleteCheckSide(id);
						pager = 1;
						getData();
					}

					@Override
					public void onMyCancle() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer registered in initView so the finished screen no longer receives
		// the close notification.
		AppObserverUtils.unRegisterObserver(1004);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 新增按钮和开始旁站按钮都进入旁站选择
		if (id == R.id.ibtn_add_jlpz || id == R.id.btn_start_side) {
			// Passes the current unit id so the selection screen works on the same unit.
			Intent intent = new Intent(context, SelectCheckSideActivity.class);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}
		super.onClick(v);
	}
}
