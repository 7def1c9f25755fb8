/*
 * Lists the witness-sampling check records of one project in a list grouped under date headers,
 * filtered by an optional material and a status code from 0 to 6, and uploads a date group of
 * records to the server. Records are read from the local database on a background task or thread,
 * and the results are handed to the adapter on the main thread. Any notification under HZ_DETAIL
 * reloads the list. An upload runs as a chain: the records JSON is sent first, then each photo one
 * at a time, each response sending the next. Only after the last photo succeeds are the records,
 * attachments and photos marked as uploaded. The row click handler fills the shared fields
 * uploadCheckrecords, uploadRecordsAttacheds and recordPhotos, and the response listeners read
 * them later, so those fields must be set before the first request goes out.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.RecordsInfo;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.mobilejzqy.net.RequestListener;
import com.ixvivel.mobilejzqy.util.BitmapUtils;
import com.ixvivel.mobilejzqy.util.PopMaterialNew;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function:见证取样 明细
 */
public class HzDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each query replaces this list with a new object rather than changing it, so after every
	 * reload the new reference must be handed to the adapter through setData.
	 */
	private List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
	private HzAdapter mAdapter;
	private ListView lv_hz_detail;// 见证详情列表
	/**
	 * Set by a row click just before it is sent to ReportInputActivity as "flag". Because it is a
	 * field, a case that no branch matches keeps the value from the previous click.
	 */
	private boolean initFlag;
	private View mNoDataView;
	private TextView mTvNoData;
	/**
	 * Stays an empty string when the intent has no "project_id" extra.
	 */
	private String projectId = "";
	/**
	 * An empty value means no material filter; getData sends "0" to the query in that case.
	 */
	private String material_id = "";
	/**
	 * The status popup. onDismiss clears it, so the next showPopView builds a new one, and Threads
	 * uses it to close the popup after filtering.
	 */
	private PopupWindow pop;
	private TextView tv_material, tv_material_state;
	/**
	 * The status filter chosen in onClick, from 0 (all) to 6 (failed). Later calls to getData read
	 * it, so the filter stays in effect across reloads.
	 */
	private int type = 0;
	/**
	 * Built while the activity is constructed on the main thread. Worker threads post their UI
	 * updates through it.
	 */
	private Handler handler = new Handler();
	/**
	 * requestCount is the 1-based number of the photo in flight, and responseCount counts photo
	 * responses with Code 0. The upload is finished when both equal totalRequestCount.
	 */
	private int requestCount = 0; // 请求次数
	private int responseCount = 0; // 响应次数
	private int totalRequestCount = 0; // 总的请求次数（等于图片个数）
	/**
	 * Any failed photo response or request clears this flag, which blocks the completion branch.
	 */
	private boolean uploadPicSuccess = true; // 判断是否上传图片成功,false失败
	private RecordsInfo recordsInfo;
	/**
	 * Filled by the row upload click and uploadJzqyDetail. The upload listeners read these lists
	 * once the server answers.
	 */
	private List<RecordsInfo.CheckrecordInfo> uploadCheckrecordsInfos; // 实体机
	private List<Simplingpoint> simplingpoint;// 取样点
	private List<Checkrecords> uploadCheckrecords; // 上传的checkrecords
	private List<Photo> recordPhotos; // 上传的图片
	private List<RecordsAttached> uploadRecordsAttacheds; // 上传的附件
	private List<MaterialStandard> materials; // 材料数据
	private UserDBOperation_JZQY udb;
	/**
	 * Set to half the screen's height and width; used as the size of the status popup.
	 */
	private int height, width;

	private TextView mDjzNumTv;
	private TextView mPopDjzNumTv;
	private ObserverListener mDetailListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hz_detail_jz);
		// Registered before the first load. The listener is kept in mDetailListener so that
		// onDestroy can remove exactly this one. It also fires on the notifications this screen
		// sends itself after an upload or a delete, which makes the list reload.
		AppObserverUtils.registerObserver(JzqyApplication.HZ_DETAIL, mDetailListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle re, Object o) {
				getData();
			}
		});
		// A missing extra leaves the field at its empty default.
		Intent i = getIntent();
		if (i.hasExtra("project_id")) {
			projectId = i.getStringExtra("project_id");
		}
		if (i.hasExtra("material_id")) {
			material_id = i.getStringExtra("material_id");
		}
		setTitle("见证取样");
		udb = UserDBOperation_JZQY.getInstance();
		findView();
		getData();
	}

	private void findView() {
		lv_hz_detail = (ListView) findViewById(R.id.lv_hz_detail);
		// The adapter starts with the initial empty list; getData later replaces it through
		// setData.
		mAdapter = new HzAdapter(this, checkrecords);
		lv_hz_detail.setAdapter(mAdapter);
		mNoDataView = this.findViewById(R.id.no_data_view);
		mTvNoData = (TextView) this.findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_jzqy));
		this.findViewById(R.id.btn_start_jz).setOnClickListener(this);
		this.findViewById(R.id.rl_select_material).setOnClickListener(this);
		this.findViewById(R.id.rl_material_state).setOnClickListener(this);
		tv_material = (TextView) findViewById(R.id.tv_material);
		tv_material_state = (TextView) findViewById(R.id.tv_material_state);
		mDjzNumTv = (TextView) findViewById(R.id.tv_djz_num_main);
		// The badge stays hidden until onResume calls setDjzNum.
		mDjzNumTv.setVisibility(View.GONE);
	}

	/**
	 * 设置待见证数量
	 */
	private void setDjzNum(TextView tv, int where) {
		// The count is taken for Constants.PROJECT_ID, not for the projectId field. With a count
		// of 3 and a where of 0 or 1, the view shows "3". Any other where value, or a count of 0,
		// hides it.
		int djzNum = UserDBOperation_JZQY.getInstance().getJzqyDJZNum(Constants.PROJECT_ID);
		if (djzNum > 0) {
			tv.setText(djzNum + "");
			if (where == 0 || where == 1) {
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// The badge is recomputed each time the screen returns to the front, so changes made on
		// other screens show up.
		setDjzNum(mDjzNumTv, 0);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only this screen's listener: HzRecordsActivity listens under HZ_DETAIL too.
		AppObserverUtils.unRegisterObserver(JzqyApplication.HZ_DETAIL, mDetailListener);
		super.onDestroy();
	}

	/**
	 * 获取数据
	 *
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// An empty material id is passed as "0". The type field is read when the task
				// runs, not when it was created.
				if (TextUtils.isEmpty(material_id)) {
					checkrecords =
							udb.getAllCheckRecords(projectId, "0", type);
				} else {
					checkrecords = udb.getAllCheckRecords(projectId, material_id, type);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread. It shows the no-data view for an empty
				// result and then swaps the adapter's list.
				if (checkrecords.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}
				mAdapter.setData(checkrecords);
			}

			;
		}.execute();
	}

	/**
	 * 上传见证记录信息
	 */
	private void uploadJzqyDetail(List<Checkrecords> records, List<RecordsAttached> recordsAttacheds) {
		// New containers are built on each call, so nothing carries over from an earlier upload.
		recordsInfo = new RecordsInfo();
		uploadCheckrecordsInfos = new ArrayList<RecordsInfo.CheckrecordInfo>();
		simplingpoint = new ArrayList<Simplingpoint>();
		for (int i = 0; i < records.size(); i++) {
			// The sampling points of every record are gathered into one flat list, which is sent
			// beside the records.
			List<Simplingpoint> mSimplingpoint = udb.getAllSimplingpointByckrId(records.get(i).getId());
			simplingpoint.addAll(mSimplingpoint);
			RecordsInfo.CheckrecordInfo checkrecordInfo = new RecordsInfo.CheckrecordInfo();
			// Most fields are converted by appending "", so a null value is sent as the text
			// "null". The two int fields, reportprogress and onecheckresult, are passed unchanged.
			checkrecordInfo.set_id(records.get(i).getId() + "");
			checkrecordInfo.setPid(records.get(i).getPid() + "");
			checkrecordInfo.setProject_id(records.get(i).getProjectID() + "");
			checkrecordInfo.setSimpling_name(records.get(i).getSampling_name() + "");
			checkrecordInfo.setMaterial_type(records.get(i).getMaterial_type() + "");
			checkrecordInfo.setSreportentrytime(records.get(i).getSreportentrytime() + "");
			checkrecordInfo.setCheckreportcode(records.get(i).getCheckreportcode() + "");
			checkrecordInfo.setReportentrytime(records.get(i).getReportentrytime() + "");
			checkrecordInfo.setReportprogress(records.get(i).getReportprogress());
			checkrecordInfo.setOnecheckresult(records.get(i).getOnecheckresult());
			checkrecordInfo.setPrimarytreatment(records.get(i).getPrimarytreatment() + "");
			checkrecordInfo.setT_chapter_id(records.get(i).getT_chapterID() + "");
			checkrecordInfo.setJzr_user_name(records.get(i).getJzr() + "");
			checkrecordInfo.setQyr_user_name(records.get(i).getQyr() + "");
			checkrecordInfo.setDb_num(records.get(i).getDbNum() + records.get(i).getDbUnit());
			checkrecordInfo.setQy_num(records.get(i).getQyNum() + "");
			checkrecordInfo.setSimplingPlace(records.get(i).getSimplingPlace() + "");
			checkrecordInfo.setTest_period(records.get(i).getTest_period() + "");
			checkrecordInfo.setSsfx_name(records.get(i).getSsfx_name() + "");
			// The ssfx id comes from a separate database lookup by record id, not from the record
			// object.
			checkrecordInfo.setSsfx_id(udb.getSsfxId(records.get(i).getId() + ""));
			// 赋值附件信息
			for (int j = 0; j < recordsAttacheds.size(); j++) {
				if (recordsAttacheds.get(j).getRecord_id().endsWith(records.get(i).getId())) {
					checkrecordInfo.setManufacture_factory(recordsAttacheds.get(j).getManufacture_factory() + "");
					checkrecordInfo.setFactory_number(recordsAttacheds.get(j).getFactory_number() + "");
					checkrecordInfo.setApproach_time(recordsAttacheds.get(j).getApproach_time() + "");
					checkrecordInfo.setApproach_number(recordsAttacheds.get(j).getApproach_number() + "");
					checkrecordInfo.setSpecimen_size(recordsAttacheds.get(j).getSpecimen_size() + "");
					checkrecordInfo.setSample_number(recordsAttacheds.get(j).getSample_number() + "");
					checkrecordInfo.setSubmission_time(recordsAttacheds.get(j).getSubmission_time() + "");
					checkrecordInfo.setInspection_unit(recordsAttacheds.get(j).getInspection_unit() + "");
					checkrecordInfo.setProduct_standard(recordsAttacheds.get(j).getProduct_standard() + "");
					checkrecordInfo.setCheck_standard(recordsAttacheds.get(j).getCheck_standard() + "");
					checkrecordInfo.setDesign_requirement(recordsAttacheds.get(j).getDesign_requirement() + "");
				}
			}
			uploadCheckrecordsInfos.add(checkrecordInfo);
		}
		recordsInfo.setCheckrecords(uploadCheckrecordsInfos);
		recordsInfo.setSimplingpoint(simplingpoint);
		// The whole payload is serialized with Gson and sent with the tag "uploadRecords", so the
		// answer reaches listener through that branch.
		Gson gson = new Gson();
		String jsonData = gson.toJson(recordsInfo);
		Log.e("json", jsonData);
		MobileEduService.getInstance(this).uploadJzqyRecords(jsonData, Constants.USER_ID, listener, "uploadRecords");
	}

	/**
	 * 上传项目
	 */
	private void upLoadeProject() {
		// Runs only when the current project exists and its uploaded flag is 0, with its child
		// projects attached. The records upload is started right after this call and does not wait
		// for its response.
		final Project mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
		if (mProject != null && mProject.getUploaded() == 0) {
			List<Project> projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
			mProject.setUnitProject(projects);
			String json = CreateJsonUtil.getUploadProjectJson_XMXT(mProject);
			com.ixvivel.activity.net.MobileEduService.getInstance(context)
					.uploadProject_new(json, "uploadProjectNew", new RequestCallBackBase<GsonObjModel<?>>() {

						@Override
						public void onSuccess(String response, String tag) {
							super.onSuccess(response, tag);
							// code is read from the base callback after super.onSuccess. A code of
							// 0 marks the project uploaded, so later clicks skip this step.
							if (code == 0) {
								UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
							} else {
								Toast.makeText(HzDetailActivity.this.context, "上传失败", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailed(VolleyError arg0) {
							super.onFailed(arg0);
							Toast.makeText(HzDetailActivity.this.context, "上传失败", Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	/**
	 * Handles the records upload. The response must be JSON with an int "Code"; if the key is
	 * missing or the JSON is malformed, the JSONException branch reports failure.
	 */
	private RequestListener listener = new RequestListener() {

		@Override
		public void onSuccess(String response, String tag) {
			Log.e(tag, response);
			try {
				JSONObject object = new JSONObject(response);
				int code = object.getInt("Code");
				if (code == 0) {// 上传记录成功
					if (tag.equals("uploadRecords")) {
						// The photo chain starts only after the server accepts the records. When
						// there are no photos, the records are finished right here.
						if (recordPhotos.size() > 0) {// 如果有上传图片
							uploadPhotos(recordPhotos);
						} else {
							// Marks records and attachments with 1 (uploaded). The notification
							// that follows reloads this list and any other list listening under
							// HZ_DETAIL.
							udb.updateJzRecorsdUpload(uploadCheckrecords, 1);
							udb.updateJzRecordAchedUpload(uploadRecordsAttacheds, 1);
							showShortToast("上传成功！");
							// 通知界面更新
							AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
							closeConnectionProgress();
						}
					} else if (tag.equals("GetReportFile")) {
					}
				} else {
					closeConnectionProgress();
					Toast.makeText(HzDetailActivity.this, "上传失败 ", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				closeConnectionProgress();
				showShortToast("上传失败！");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			closeConnectionProgress();
			showShortToast("响应异常！");
		}
	};

	/**
	 * 上传图片
	 */
	private void uploadPhotos(List<Photo> photos) {
		// Resets the chain state and sends only the first photo, at index requestCount - 1 = 0.
		// uploadPicListener sends the rest one at a time. With three photos, totalRequestCount is
		// 3 and requestCount starts at 1.
		requestCount = 1;
		responseCount = 0;
		totalRequestCount = photos.size();
		uploadPicSuccess = true;
		if (uploadPicSuccess) {
			Photo mPhoto = photos.get(requestCount - 1);
			// The photo file at the stored path is converted to a string by BitmapUtils and sent
			// together with the photo id, record id, photo type and user id.
			String mBitmap = BitmapUtils.getPhotoString(mPhoto.getPath());
			MobileEduService.getInstance(this).UploadPhoto(mPhoto.getId(), mPhoto.getCheckrecordsID(),
					mPhoto.getPhotoType() + "", mBitmap, Constants.USER_ID, uploadPicListener, "uploadPhoto");
		}
	}

	/**
	 * 响应
	 */
	private RequestListener uploadPicListener = new RequestListener() {

		@Override
		public void onSuccess(String response, String tag) {
			Log.e(tag, response);
			try {
				JSONObject object = new JSONObject(response);
				int code = object.getInt("Code");
				if (code == 0) {
					responseCount++;
					if (tag.equals("uploadPhoto")) {
						// With three photos: after the first success, responseCount 1 equals
						// requestCount 1 but not 3, so the photo at index 1 is sent. After the
						// third success, all three counts equal 3 and the upload is completed.
						if (responseCount == requestCount && requestCount == totalRequestCount && uploadPicSuccess) {
							closeConnectionProgress();
							// Photos are marked with 1 only here, together with the records and
							// attachments, so a partly uploaded set leaves everything unmarked.
							udb.updateJzRecorsdUpload(uploadCheckrecords, 1);
							udb.updateJzRecordAchedUpload(uploadRecordsAttacheds, 1);
							udb.updatPhotosUpload(recordPhotos, 1);
							showShortToast("上传成功！");
							AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null);
						} else {
							// Incremented before indexing because requestCount is 1-based. Going
							// from 1 to 2 selects the photo at index 1.
							requestCount++;
							Photo mPhoto = recordPhotos.get(requestCount - 1);
							String photoString = BitmapUtils.getPhotoString(mPhoto.getPath());
							MobileEduService.getInstance(HzDetailActivity.this).UploadPhoto(mPhoto.getId(),
									mPhoto.getCheckrecordsID(), mPhoto.getPhotoType() + "", photoString,
									Constants.USER_ID, uploadPicListener, "uploadPhoto");
						}
					}
				} else {
					// Nothing more is sent after a rejected photo, so the chain stops here and the
					// earlier photos stay unmarked locally.
					uploadPicSuccess = false;
					closeConnectionProgress();
					Toast.makeText(HzDetailActivity.this, "上传失败 ", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				uploadPicSuccess = false;
				closeConnectionProgress();
				showShortToast("上传失败！");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(VolleyError error) {// 上传图片失败
			uploadPicSuccess = false;
			closeConnectionProgress();
			showShortToast("响应异常！");
		}
	};

	/**
	 * 当开始见证操作的时候弹框显示材砖当前的状态
	 * 
	 * @param view
	 */
	private void showPopView(View view) {
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The popup covers half the screen in each direction.
		height = dm.heightPixels / 2;
		width = dm.widthPixels / 2;
		View popView = LayoutInflater.from(this).inflate(R.layout.layout_pop_hz_select_new, null);
		mPopDjzNumTv = (TextView) popView.findViewById(R.id.tv_djz_num);
		// Using a where of 1 lets the pending-witness badge show inside the popup when the count
		// is above zero.
		setDjzNum(mPopDjzNumTv, 1);
		popView.findViewById(R.id.tv_select_all).setOnClickListener(this);
		popView.findViewById(R.id.rel_select_djz).setOnClickListener(this);
		popView.findViewById(R.id.tv_select_dsy).setOnClickListener(this);
		popView.findViewById(R.id.tv_select_ecdjz).setOnClickListener(this);
		popView.findViewById(R.id.tv_select_ecdsy).setOnClickListener(this);
		popView.findViewById(R.id.tv_select_hege).setOnClickListener(this);
		popView.findViewById(R.id.tv_select_buhege).setOnClickListener(this);
		if (pop == null)
			pop = new PopupWindow(popView, width, height);
		pop.setFocusable(true);
		// A background drawable together with setFocusable(true) lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		backgroundAlpha(0.5f);
		// The popup always drops down under the status row, whatever view was passed in.
		pop.showAsDropDown(findViewById(R.id.rl_material_state), 0, 0);
		// Dismissing restores full window alpha and clears pop, so the next call builds a fresh
		// popup.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				pop = null;
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies to the whole window. The popups set 0.5 while they are open, and their dismiss
		// paths set 1 again.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		// Opens sample selection for this project and finishes this screen, so going back does not
		// return here.
		if (id == R.id.btn_start_jz) {
			Intent in_btn = new Intent(HzDetailActivity.this, ChooseSimpleActivity.class);
			in_btn.putExtra("project_id", projectId);
			startActivity(in_btn);
			finish();
		} else if (id == R.id.rl_select_material) {// 选择材料名称
			// The materials are read once and cached; they are read again only while the cache is
			// empty.
			if (materials == null || materials.size() == 0) {
				materials = udb.getAllMaterials(projectId);
			}
			PopMaterialNew pop = new PopMaterialNew(materials, this);
			pop.show(v);
			backgroundAlpha(0.5f);
			pop.setOnDismissListener(new PopMaterialNew.DismissListener() {

				@Override
				public void onDismiss(String mid, String name) {
					backgroundAlpha(1f);
					material_id = mid;
					if (!TextUtils.isEmpty(mid)) {
						checkrecords = udb.getAllCheckRecords(projectId, mid, type);
						mAdapter.setData(checkrecords);
						tv_material.setText(name);
					}
				}
			});
		} else if (id == R.id.rl_material_state) {// 材砖状态
			showPopView(v);
		} else if (id == R.id.tv_select_all) {// 全部
			// Each status option stores its code in type, so later HZ_DETAIL reloads keep the
			// filter, and queries on a worker thread. Only "all" (0) and "pending witness" (1) may
			// show the badge; the other options hide it.
			type = 0;
			new Threads(0).start();
			tv_material_state.setText("状态（全部）");
			setDjzNum(mDjzNumTv, 0);
		} else if (id == R.id.rel_select_djz) {// 待见证
			type = 1;
			new Threads(1).start();
			tv_material_state.setText("待见证");
			setDjzNum(mDjzNumTv, 0);
		} else if (id == R.id.tv_select_dsy) {// 待试验
			type = 2;
			new Threads(2).start();
			tv_material_state.setText("待试验");
			mDjzNumTv.setVisibility(View.GONE);

		} else if (id == R.id.tv_select_ecdjz) {// 二次待见证
			type = 3;
			new Threads(3).start();
			tv_material_state.setText("二次待见证");
			mDjzNumTv.setVisibility(View.GONE);
		} else if (id == R.id.tv_select_ecdsy) {// 二次待试验
			type = 4;
			new Threads(4).start();
			tv_material_state.setText("二次待试验");
			mDjzNumTv.setVisibility(View.GONE);
		} else if (id == R.id.tv_select_hege) {// 合格
			type = 5;
			new Threads(5).start();
			tv_material_state.setText("合格");
			mDjzNumTv.setVisibility(View.GONE);
		} else if (id == R.id.tv_select_buhege) {// 不合格
			type = 6;
			new Threads(6).start();
			tv_material_state.setText("不合格");
			mDjzNumTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs one filtered query off the main thread. Its type field shadows the activity's field,
	 * but onClick always passes the same value.
	 */
	class Threads extends Thread {
		private int type;

		public Threads(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			super.run();
			// Unlike getData, the material id is passed as it is, with no "0" put in place of an
			// empty value.
			checkrecords = udb.getAllCheckRecords(projectId, material_id, type);
			// The results are applied on the main thread. This also closes the status popup and
			// undims the window.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (checkrecords.size() <= 0) {
						mNoDataView.setVisibility(View.VISIBLE);
					} else {
						mNoDataView.setVisibility(View.GONE);
					}
					mAdapter.setData(checkrecords);
					if (pop != null)
						pop.dismiss();
					backgroundAlpha(1f);
				}
			});
		}

	}

	/**
	 * Keeps its own reference to the list. setData replaces that reference and redraws the rows.
	 */
	private class HzAdapter extends BaseAdapter {
		private Context context;
		private List<Checkrecords> checkrecords;

		public HzAdapter(Context context, List<Checkrecords> checkrecords) {
			super();
			this.context = context;
			this.checkrecords = checkrecords;
		}

		public void setData(List<Checkrecords> checkrecords) {
			this.checkrecords = checkrecords;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return checkrecords.size();
		}

		@Override
		public Object getItem(int position) {
			return checkrecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view is inflated once and its child lookups are cached in the tag. Recycled
			// views reuse them, so every bind below must reset every visible state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_hz_detail_item, parent, false);
				holder.sampling_name = (TextView) convertView.findViewById(R.id.tv_sampling_name);
				holder.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
				holder.reportentrytime = (TextView) convertView.findViewById(R.id.tv_reportentrytime);
				holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
				holder.title = convertView.findViewById(R.id.title);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Checkrecords checkrecord = checkrecords.get(position);
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
			if (checkrecord.getSourceType() == 1) {
				holder.iv_user_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_user_icon.setVisibility(View.INVISIBLE);
			}
			// A date header appears on the first row and wherever the date differs from the row
			// above. Rows with the same date share a header only when they are next to each other
			// in the list.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				String nowTime = checkrecord.getSreportentrytime().toString().trim();
				String preTime = checkrecords.get(position - 1).getSreportentrytime().toString().trim();
				if (!TextUtils.equals(nowTime, preTime)) {
					holder.title.setVisibility(View.VISIBLE);
				} else {
					holder.title.setVisibility(View.GONE);
				}
			}
			if (holder.title.getVisibility() == View.VISIBLE) {
				holder.date.setText(checkrecord.getSreportentrytime().toString().trim());
			}
			holder.sampling_name.setText(checkrecord.getSampling_name().toString().trim());
			FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.sPoint,
					checkrecord.getQybw().toString().trim());
			// The status text comes from the length of this time string and from reportprogress.
			// Example: a 10-character value with progress 3 and onecheckresult 1 shows "不合格". An
			// empty value with progress 4 shows "待见证". Any combination not covered leaves the text
			// blank.
			final String s = checkrecord.getReportentrytime().toString().trim();
			final int reportprogress = checkrecord.getReportprogress();
			// One database query runs per bind, to get the pass or fail result.
			int onecheckresult = udb.getOnecheckResult(projectId, checkrecord.getId());
			// Cleared first because a recycled row may still show the text of another record.
			holder.reportentrytime.setText("");
			if (!TextUtils.isEmpty(s)) {
				if (s.length() == 10 && reportprogress == 1) {
					holder.reportentrytime.setText("二次待见证");
				} else if (s.length() == 10 && reportprogress == 2) {
					holder.reportentrytime.setText("二次待试验");
				} else if (s.length() == 10 && reportprogress == 3) {
					// 看录入结果是合格还是不合格
					if (onecheckresult == 0) {
						holder.reportentrytime.setText("合格");
					} else if (onecheckresult == 1) {
						holder.reportentrytime.setText("不合格");
					}
				} else if (s.length() > 10 && reportprogress == 3) {
					if (onecheckresult == 0) {
						holder.reportentrytime.setText("合格");
					} else if (onecheckresult == 1) {
						holder.reportentrytime.setText("不合格");
					}
				}
			} else {
				if (reportprogress == 4) {
					holder.reportentrytime.setText("待见证");
					holder.reportentrytime.setTextColor(getResources().getColor(R.color.red));
				} else {
					holder.reportentrytime.setText("待试验");
				}
			}
			// The colour is chosen from the final text, so recycled rows go back to black unless
			// this row shows "待见证".
			if (holder.reportentrytime.getText().toString().trim().equals("待见证")) {
				holder.reportentrytime.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.reportentrytime.setTextColor(getResources().getColor(R.color.black));
			}
			// The button is enabled with the view_uploaded icon only when the query returns true
			// for this row's date. Otherwise it is disabled and shows uploaded_new.
			boolean flag = udb.HasUploadCheckRecordsByproId(projectId,
					checkrecord.getSreportentrytime().toString().trim());
			if (!flag) {
				holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
				holder.ibtn_upload.setEnabled(false);
			} else {
				holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
				holder.ibtn_upload.setEnabled(true);
			}
			// Set again on each bind so that the click uses the current row's date.
			holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty USER_ID sends the user to login, and nothing is uploaded.
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						Toast.makeText(context, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
						Intent inLogin = new Intent(HzDetailActivity.this, LoginActivity.class);
						startActivity(inLogin);
					} else {
						// The project upload starts first. Then every record with this row's date
						// is loaded, so one click uploads the whole date group.
						showConnectionProgressUpload();
						upLoadeProject();
						// 首先获取当前点的见证取样信息
						uploadCheckrecords = udb.getCheckrecordsByCreateTime(
								checkrecord.getSreportentrytime().toString().trim(), projectId);
						// These fields must be filled before uploadJzqyDetail, because the
						// response listeners read them to mark the data as uploaded.
						uploadRecordsAttacheds = udb.getRecordsattachedByRecordIds(uploadCheckrecords); // 记录附加字段
						recordPhotos = udb.getPhotos(uploadCheckrecords);
						uploadJzqyDetail(uploadCheckrecords, uploadRecordsAttacheds); // 上传检测项目信息
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					new MyPopBottom(context, "取消", new String[] { "修改", "删除" }, true)
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int positionItem, String content) {
									// The edit flag follows the same rules as the status text: 1
									// and 2 for second pending witness and test, 3 and 4 for the
									// two results cases, and 0 otherwise, including an empty time.
									if (positionItem == 0) {
										int editflag = 0;
										if (!TextUtils.isEmpty(s)) {
											if (s.length() == 10 && reportprogress == 1) {
												editflag = 1;
											} else if (s.length() == 10 && reportprogress == 2) {
												editflag = 2;
											} else if (s.length() == 10 && reportprogress == 3) {
												editflag = 3;
											} else if (s.length() > 10 && reportprogress == 3) {
												editflag = 4;
											}
										}
										Intent in = new Intent(HzDetailActivity.this, ModifyActivity.class);
										in.putExtra("checkrecordId", checkrecord.getId());
										in.putExtra("project_id", checkrecord.getProjectID());
										in.putExtra("material_id", checkrecord.getT_chapterID());
										in.putExtra("editflag", editflag);
										startActivity(in);
									} else if (positionItem == 1) {
										new SimpleDialog(context, "提示", "将删除该记录下下的所有信息数据，您确认删除吗？", "取消", "确定", true)
												.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

													@Override
													public void onMySure() {
														// The database delete runs on a worker thread. The
														// UI follow-up is posted to the main thread: a list
														// reload through HZ_DETAIL, the plan detail update
														// with false, a refresh of the message count, and a
														// new badge count.
														new Thread(new Runnable() {
															@Override
															public void run() {
																// 删除本条记录
																udb.deleteRecords(checkrecord.getId());
																handler.post(new Runnable() {
																	@Override
																	public void run() {
																		AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null,
																				null);
																		// 更新样本状态
																		udb.updatePlanDetail(
																				checkrecord.getT_chapterID(), projectId,
																				false);
																		AppObserverUtils.notifyDataChange(JzqyApplication.UPDATE_MESSAGE_NUMBER_READ,
																				null, null);
																		setDjzNum(mDjzNumTv, 0);
																	}
																});

															}
														}).start();
													}

													@Override
													public void onMyCancle() {

													}
												});
									}
								}

								@Override
								public void myCancleClick(String content) {

								}
							});
					// Returning true consumes the long press, so the row's click handler does not
					// also fire.
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Progress 4 (pending witness) opens the witness screen. Every other case
					// opens report entry, with flag true only for a 10-character time with
					// progress 1 or 2.
					if (reportprogress == 4) {
						Intent inWaizhi = new Intent(HzDetailActivity.this, NewCheckActivityWzPush.class); // 待见证
						inWaizhi.putExtra("jzqyRecordId", checkrecord.getId());
						startActivity(inWaizhi);
					} else {
						if (!TextUtils.isEmpty(s)) {
							if (s.length() == 10 && reportprogress == 1) {
								initFlag = true;
							} else if (s.length() == 10 && reportprogress == 2) {
								initFlag = true;
							} else if (s.length() == 10 && reportprogress == 3) {
								initFlag = false;
							} else if (s.length() > 10 && reportprogress == 3) {
								initFlag = false;
							}
						} else {
							initFlag = false;
						}
						Intent in = new Intent(HzDetailActivity.this, ReportInputActivity.class);
						in.putExtra("checkrecordId", checkrecord.getId());
						in.putExtra("project_id", checkrecord.getProjectID());
						in.putExtra("material_id", checkrecord.getT_chapterID());
						in.putExtra("flag", initFlag);
						startActivity(in);
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView sampling_name;
			TextView sPoint;
			TextView reportentrytime;
			LinearLayout ll_check_list;
			TextView date;
			ImageButton ibtn_upload;
			View title;
			ImageView iv_user_icon;
		}
	}
}
