/*
 * Lists the goods records stored locally for the current project, grouped under date headers, and
 * lets the user open a record or upload it. The current project id is read from shared preferences
 * under the user id (or "default_user") and kept in Constants.PROJECT_ID, which getGoodsList reads
 * to load records. Uploading runs in two stages. The uploadedYsRecord task posts the record as
 * JSON, and the shared listener then posts each of its pictures, counting sent requests against
 * successful replies. When every request has succeeded, uploadedSuccess marks the record as state
 * 2 and reloads the list. App-wide observer events reload the project and the list while the
 * screen is open.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecordsActivity extends BaseActivity {
	private TextView title_name;
	private ImageView sel_project;
	private Button btn_start_ys;
	private ListView lv_record;

	/**
	 * Stored project id for the current user key, or empty or null when none is chosen or the
	 * stored one no longer exists.
	 */
	private String mProJectId = "";

	private RecordAdapter adapter;
	private List<GoodsList> goodsLists;
	/**
	 * The record currently being uploaded. uploadedYsRecord sets it, and the listener and
	 * uploadedSuccess read it later.
	 */
	private GoodsList itemGoods;
	/**
	 * Pictures of the record being uploaded, sent one by one after the record itself succeeds;
	 * null when the record has no details.
	 */
	private List<GoodsPicture> pictures;
	private Context context;
	private UserDBOperation udb;
	private ObserverListener mChangeProjectListener, mLogoutListener, mUpdateListener, mSdlrListener, mNotifyListener;

	/**
	 * Listeners post message 529 here so the refresh runs on the thread that created the activity,
	 * where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 刷新当前工程及记录列表
			if (msg.what == 529) {
				setMainProject();
				goodsLists = getGoodsList();
				adapter.notifyDataSetChanged();
			}
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_record);
		// initView loads the list using whatever PROJECT_ID Constants already holds. initEvent
		// then runs setMainProject, which may change PROJECT_ID and the title but does not reload
		// the list.
		initView();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		// Drops the listeners initView registered, so a closed screen is no longer told. Only this
		// screen's: other screens listen under the same ids.
		AppObserverUtils.unRegisterObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.LOGOUT, mLogoutListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.WZYS_UPDATE, mUpdateListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.WZYS_SDLR, mSdlrListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.NOTIFY, mNotifyListener);
		super.onDestroy();
	}

	private void initView() {
		hideHeadBar();
		context = this;
		title_name = (TextView) findViewById(R.id.tv_title_name);
		sel_project = (ImageView) findViewById(R.id.sel_project);

		btn_start_ys = (Button) findViewById(R.id.btn_start_ys);
		lv_record = (ListView) findViewById(R.id.lv_record);
		goodsLists = new ArrayList<GoodsList>();
		// udb must be set before the getGoodsList call below, which queries it.
		udb = UserDBOperation.getInstance();

		goodsLists = getGoodsList();
		adapter = new RecordAdapter();
		lv_record.setAdapter(adapter);
		// Events CHANGE_PROJECT and LOGOUT refresh both the project and the list through the handler. Events
		// WZYS_UPDATE, WZYS_SDLR and NOTIFY only reload the list.
		AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				System.out.println("GoosYs监听生效");
				mHandler.sendEmptyMessage(529);
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				mHandler.sendEmptyMessage(529);
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE,mUpdateListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				// The return value is not needed because getGoodsList also stores its result in
				// goodsLists.
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR,mSdlrListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.NOTIFY,mNotifyListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Whether or not a user is logged in, the result depends only on PROJECT_ID: records of that
	 * project from the local database, or a new empty list when no project is set. The method
	 * assigns goodsLists as well as returning it.
	 */
	private List<GoodsList> getGoodsList() {

		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<GoodsList>();
			}
		} else {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<GoodsList>();
			}
		}
		return goodsLists;
	}

	/**
	 * Called before each record upload. It sends the current project together with its unit
	 * sub-projects (looked up by parent id) only when the project is marked not yet uploaded. The
	 * call is not awaited, so the record upload starts in parallel.
	 */
	private void upLoadeProject() {
		// 上传未上传的工程
		Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
		if (project != null && project.getUploaded() == 0) {
			List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
			project.setUnitProject(unitProject);
			String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
			com.ixvivel.activity.net.MobileEduService
					.getInstance(context).uploadProject_new(projectJson, "uploadProjectNew",
					new RequestCallBackBase<GsonObjModel<?>>() {
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							// A code of 0 means the server accepted the project, so it is marked
							// uploaded locally and will not be sent again.
							if (this.code == 0) {
								UserDBOperationXMXTCommom.getInstance()
										.updateProjectuploaded(Constants.PROJECT_ID);
							} else {
								Toast.makeText(GoodsRecordsActivity.this.context, "上传失败", Toast.LENGTH_SHORT)
										.show();
							}

						}

						@Override
						public void onFailed(VolleyError error) {
							super.onFailed(error);
							Toast.makeText(GoodsRecordsActivity.this.context, "上传失败", Toast.LENGTH_SHORT)
									.show();

						}
					});
		}
	}

	private void initEvent() {
		sel_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SwapProjectActivityNew.class);
				startActivity(intent);
			}
		});
		btn_start_ys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering a record needs a logged-in user; without one only a toast is shown.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("您还没有登录！");
				} else {
					Intent intent = new Intent(context,
							ManualTakeInActivity_Personal.class);
					startActivity(intent);
				}
			}
		});
		setMainProject();
	}

	/**
	 * The preference key is the user id, or "default_user" when logged out, so each user keeps
	 * their own chosen project. The method sets PROJECT_ID and the title to match.
	 */
	private void setMainProject() {
		String str;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			str = "default_user";
		} else {
			str = Constants.USER_ID;
		}
		mProJectId = context
				.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
				.getString(str, null);

		// 获取“取消”状态
		boolean cancleState = context.getSharedPreferences(
				"sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean(
				"cancle", false);
		// No project is stored: PROJECT_ID is cleared, and the choose prompt is shown unless the
		// user has already dismissed it once.
		if (TextUtils.isEmpty(mProJectId)) {
			Constants.PROJECT_ID = "";
			// 提示选择工程
			if (!cancleState) {
				showNoPorjectDialog();
			}
			title_name
					.setText(getResources().getString(R.string.choose_check_project));
		} else {
			com.ixvivel.mobilewzys.bean.Project project = UserDBOperation.getInstance().getProjectById(
					mProJectId);
			// The stored id no longer matches a local project, so both PROJECT_ID and the stored
			// preference are cleared. The next call then takes the empty branch above.
			if (project == null) {
				title_name
						.setText(getResources().getString(R.string.choose_check_project));
				mProJectId = null;
				Constants.PROJECT_ID = "";
				context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE).edit().putString(str, null).commit();
			} else {
				Constants.PROJECT_ID = mProJectId;
				title_name.setText(project.getProjecName());
			}
		}
	}

	/**
	 * Both buttons store the same "cancle" flag, so either answer stops setMainProject from
	 * showing this prompt again.
	 */
	private void showNoPorjectDialog() {
		new SimpleDialog(context, "温馨提示", getResources().getString(
				R.string.no_check_project), "取消", "确定", true)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						context.getSharedPreferences("sp_Mobile_XMXT",
								Context.MODE_PRIVATE).edit()
								.putBoolean("cancle", true).commit();
					}

					@Override
					public void onMyCancle() {
						context.getSharedPreferences("sp_Mobile_XMXT",
								Context.MODE_PRIVATE).edit()
								.putBoolean("cancle", true).commit();
					}
				});
	}

	/**
	 * Starts one record upload. It prepares the record off the main thread, then hands the
	 * response to the shared listener; onPostExecute adds no work of its own.
	 */
	class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgressUpload();
			// Counts start at one request, the record itself. The listener adds one for each
			// picture it sends.
			requestCount = 1;
			resultCount = 0;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(GoodsList... params) {
			itemGoods = params[0];
			/** 补全为空的 jzMan */
			for (int i = 0; itemGoods.getGoodsDetails() != null && i < itemGoods.getGoodsDetails().size(); i++) {
				if (itemGoods.getGoodsDetails().get(i)
						.getJzMan() == null) {
					itemGoods.getGoodsDetails().get(i).setJzMan("");
				}
			}
			pictures = null;
			if (itemGoods != null && itemGoods.getGoodsDetails() != null
					&& itemGoods.getGoodsDetails().size() > 0) {
				String departmentID = "";
				try {
					// If the department lookup throws, the record is still sent, with an empty
					// departmentID.
					departmentID = UserDBOperationXMXTCommom.getInstance()
							.getDepProjectId(Constants.MONOMER_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				itemGoods.setDepartmentID(departmentID);
				// The pictures are gathered here but sent only after the server confirms the
				// record.
				pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
			}
			
			Gson gson = new Gson();
			goodJson = gson.toJson(itemGoods);
			MobileEduService.getInstance(context).uploadGoodsRecord(
					Constants.USER_ID, goodJson, listener, "uploadGoodsRecord");
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	private String goodJson = "";
	/**
	 * Shared by all uploads. onPreExecute resets them, so a new upload started before an earlier
	 * one finishes resets the counts the earlier one relies on.
	 */
	private int requestCount = 0, resultCount = 0;
	/**
	 * Handles both the record reply ("uploadGoodsRecord") and every picture reply
	 * ("uploadPicture"). Each reply with code 0 adds one to resultCount.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(final String result, String tag) {
			super.onSuccess(result, tag);
			if (code == 0) {
				resultCount++;
				if ("uploadGoodsRecord".equals(tag)) {
					// 开始上传图片
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							GoodsPicture pic = pictures.get(i);
							String picId = pic.getId();
							String goodDetailId = pic.getGoods_detail_id();
							String userId = Constants.USER_ID;
							String picType = pic.getPicture_type() + "";
							String photoString = BitmapUtils.getPhotoString(pic
									.getPath());
							// Example: a record with two pictures ends with requestCount 3. The
							// record reply makes resultCount 1, and the two picture replies raise
							// it to 2 and then 3, which completes the upload.
							requestCount++;
							MobileEduService.getInstance(context)
									.uploadPicture(picId, goodDetailId, userId,
											picType, photoString, listener,
											"uploadPicture");
						}
					} else {
						// 上传成功
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("uploadPicture".equals(tag)) {
					// 有图片上传后的回调
					if (resultCount == requestCount){
						// 上传成功
						closeConnectionProgress();
						uploadedSuccess();
					}
				}
			} else {
				// A non-zero code on any reply ends the progress display. Requests already sent
				// are not cancelled, and the record keeps its old state.
				closeConnectionProgress();
				showShortToast("部分数据上传失败，请重试！");
			}
		}
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("部分数据上传失败，请重试！");
		}
	};

	/**
	 * State 2 is the value that the upload icon treats as already uploaded. Reloading the list
	 * makes the row show the uploaded_new icon.
	 */
	protected void uploadedSuccess() {
		// 更改状态
		udb.changeGoodsState(itemGoods.getId(), 2);
		showShortToast("上传成功");
		// 刷新列表
		goodsLists = getGoodsList();
		adapter.notifyDataSetChanged();
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int i = 0;
			if (goodsLists != null && goodsLists.size() > 0) {
				i = goodsLists.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {

			// A null entry is replaced by an empty GoodsList, so getView never receives null for
			// an existing position.
			if (goodsLists.get(position)!=null) {
				return goodsLists.get(position);
			}else {
				return new GoodsList();
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_ys_record, parent, false);
				holder = new ViewHolder();
				holder.ll_date = (LinearLayout) convertView
						.findViewById(R.id.ll_date);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.ll_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_detail);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_upload = (ImageView) convertView
						.findViewById(R.id.img_upload);
				holder.tv_continue = (TextView) convertView
						.findViewById(R.id.tv_continue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The date header shows on the first row and on any row whose date differs from the
			// row above. Every branch sets visibility, so recycled views do not keep a stale
			// header.
			if (position == 0) {
				holder.ll_date.setVisibility(View.VISIBLE);
			}
			final GoodsList goods = (GoodsList) getItem(position);
			holder.tv_date.setText(goods.getDate());
			holder.tv_time.setText(goods.getTime());
			holder.tv_name.setText(goods.getMaterial_name());
			if (position > 0) {
				GoodsList goods2 = (GoodsList) getItem(position - 1);
				String time1 = goods2.getDate();
				String time2 = goods.getDate();
				if (TextUtils.equals(time1, time2)) {
					holder.ll_date.setVisibility(View.GONE);
				} else {
					holder.ll_date.setVisibility(View.VISIBLE);
				}
			}

			// State 0 shows the continue label instead of the upload icon. State 1 shows
			// view_uploaded, and any other state shows uploaded_new.
			final int state = goods.getState();
			if (state == 0) {
				// 未上传
				holder.tv_continue.setVisibility(View.VISIBLE);
				holder.img_upload.setVisibility(View.GONE);
			} else {
				holder.tv_continue.setVisibility(View.GONE);
				holder.img_upload.setVisibility(View.VISIBLE);
				if (state == 1) {
					holder.img_upload
							.setImageResource(R.drawable.view_uploaded);
				} else {
					holder.img_upload.setImageResource(R.drawable.uploaded_new);
				}
			}

			holder.ll_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsMessageActivity.class);
					// IS_PERSONAL chooses which detail screen opens; the intent created on the
					// line above is always replaced.
					if (Constants.IS_PERSONAL) {
						intent = new Intent(context, GoodsMessageActivity_Personal.class);
					}else {
						intent = new Intent(context, GoodsMessageActivity.class);
					}
					intent.putExtra("goodsId", goods.getId());
					// The detail screen receives flag 1 for records in state 0 and flag 2 for all
					// others.
					if (state == 0) {
						intent.putExtra("flag", 1);
					} else {
						intent.putExtra("flag", 2);
					}
					startActivity(intent);
				}
			});

			holder.img_upload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The icon is hidden for state 0, so only rows in state 1 or higher can start
					// an upload, and state 2 rows get a toast instead. Logged-out users are sent
					// to login and nothing is uploaded.
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						//登录后上传
						startActivity(new Intent(context,LoginActivity.class));
					}else {
						upLoadeProject();
						if (goods.getState() == 2) {
							showShortToast("该记录已上传！");
						} else {
							new uploadedYsRecord().execute(goods);
						}
					}
					
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout ll_date;
			TextView tv_date;
			LinearLayout ll_detail;
			TextView tv_time;
			TextView tv_name;
			ImageView img_upload;
			TextView tv_continue;
		}
	}
}
