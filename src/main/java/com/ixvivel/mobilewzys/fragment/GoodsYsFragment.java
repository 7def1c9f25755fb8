/*
 * Shows the stored acceptance records of the current project as a list grouped under date headers,
 * and uploads a chosen record with its pictures. setMainProject finds the project saved for the
 * current user in shared preferences, shows its name and copies its id into Constants.PROJECT_ID.
 * getGoodsList then loads the records for that id through UserDBOperation. App-wide observers
 * refresh the project and the list, and an upload chains a record request and picture requests
 * whose replies are counted in fields shared between the AsyncTask and the listener.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity_Personal;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_Personal;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.List;

public class GoodsYsFragment extends BaseFragment{

	private View view;

	private TextView  title_name;
	private ImageView sel_project;
	private Button btn_start_ys;
	private ListView lv_record;
	
	/**
	 * Project id read from preferences by setMainProject; null or empty means no project is
	 * chosen.
	 */
	private String mProJectId = "";
	private RecordAdapter adapter;
	/**
	 * Adapter data; replaced wholesale by getGoodsList, never edited in place.
	 */
	private List<GoodsList> goodsLists;
	private UserDBOperation udb;
	private ProgressDialog dialog;
	private ObserverListener mChangeProjectListener, mLogoutListener, mUpdateListener, mSdlrListener, mNotifyListener;
	
	/**
	 * Message 529 reloads the title first, so Constants.PROJECT_ID is current before the list is
	 * queried.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 529:
				setMainProject();
				goodsLists=getGoodsList();
				adapter.notifyDataSetChanged();
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goodsys, container, false);
		initView();
		initEvent();
		
		return view;
	}

	@Override
	public void onDestroyView() {
		// Drops the listeners initView registered, so a closed list is no longer told. Only this
		// fragment's: other screens listen under the same ids.
		AppObserverUtils.unRegisterObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.LOGOUT, mLogoutListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.WZYS_UPDATE, mUpdateListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.WZYS_SDLR, mSdlrListener);
		AppObserverUtils.unRegisterObserver(WZYSApplication.NOTIFY, mNotifyListener);
		super.onDestroyView();
	}

	private void initView() {
		title_name = (TextView) view.findViewById(R.id.title_name);
		sel_project = (ImageView) view.findViewById(R.id.sel_project);
		btn_start_ys = (Button) view.findViewById(R.id.btn_start_ys);
		lv_record = (ListView) view.findViewById(R.id.lv_record);
		
		goodsLists = new ArrayList<>();
		udb = UserDBOperation.getInstance();
		// Loads the list before the adapter is set, so the first layout already has rows;
		// setMainProject runs later in initEvent.
		goodsLists = getGoodsList();
		adapter = new RecordAdapter();
		lv_record.setAdapter(adapter);
		
		// Observers CHANGE_PROJECT and LOGOUT refresh both project and list through mHandler. Observers WZYS_UPDATE,
		// WZYS_SDLR and NOTIFY reload only the list, directly in the callback.
		AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object object) {
				// Debug print only.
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
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE, mUpdateListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object object) {
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR, mSdlrListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object object) {
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.NOTIFY, mNotifyListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object object) {
				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both login branches do the same thing: load by Constants.PROJECT_ID if it is set, else use
	 * an empty list. The result is also stored in goodsLists, which is why the observers can
	 * ignore the return value.
	 */
	private List<GoodsList> getGoodsList() {

		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<>();
			}
		} else {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<>();
			}
		}
		return goodsLists;
	}

	private void initEvent() {
		sel_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SwapProjectActivityNew.class);
				startActivity(intent);
			}
		});

		btn_start_ys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting a new acceptance requires a logged-in user.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("您还没有登录！");
				} else {
					Intent intent = new Intent(getActivity(), ManualTakeInActivity_Personal.class);
					startActivity(intent);
				}
			}
		});
		
		setMainProject();
	}

	/**
	 * Preferences key is the user id, or "default_user" when nobody is logged in, so each user
	 * keeps their own chosen project.
	 */
	private void setMainProject() {
		String key = "";
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			key = "default_user";
		} else {
			key = Constants.USER_ID;
		}
		mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);
		// Once set, the "cancle" flag suppresses the no-project prompt for every later call.
		boolean cancled = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
		if (TextUtils.isEmpty(mProJectId)) {
			if (!cancled) {
				showNoPorjectDialog();
			}
			title_name.setText(getResources().getString(R.string.choose_check_project));
		} else {
			// A saved id with no matching project row is treated as no project: the title resets
			// and the saved value is cleared.
			Project project = UserDBOperation.getInstance().getProjectById(mProJectId);
			if (project == null) {
				title_name.setText(getResources().getString(R.string.choose_check_project));
				mProJectId = null;
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, null).commit();
			} else {
				
				// Only set when the project exists; otherwise Constants.PROJECT_ID keeps whatever
				// it held before.
				Constants.PROJECT_ID=mProJectId;
				title_name.setText(project.getProjecName());
			}
		}
	}

	/**
	 * Both buttons store the same flag, so either answer stops the prompt from coming back.
	 */
	private void showNoPorjectDialog() {
		SimpleDialog dialog = new SimpleDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_check_project), "取消", "确定", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
			}

			@Override
			public void onMyCancle() {
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
			}
		});
	}	
	
	
	/**
	 * Rows read goodsLists directly, so notifyDataSetChanged must follow every reassignment of
	 * that field.
	 */
	private class RecordAdapter extends BaseAdapter {
		
		

		/**
		 * A null list counts as empty.
		 */
		@Override
		public int getCount() {
			int size = 0;
			if (goodsLists != null && goodsLists.size() > 0) {
				size = goodsLists.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			GoodsList goods ;
			// A null entry is replaced by an empty GoodsList so getView can still read its fields.
			if (goodsLists.get(position) != null) {
				goods = goodsLists.get(position);
			}else{
				goods = new GoodsList();
			}
			return goods;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ys_record, parent,false);
				holder = new ViewHolder();
				holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.img_upload = (ImageView) convertView.findViewById(R.id.img_upload);
				holder.tv_continue = (TextView) convertView.findViewById(R.id.tv_continue);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The first row always shows its date header. A later row shows it only when its date
			// differs from the row above. For example, dates A, A, B show headers on rows 0 and 2.
			if (position == 0) {
				holder.ll_date.setVisibility(View.VISIBLE);
			}
			
			final GoodsList goods = (GoodsList) getItem(position);
			holder.tv_date.setText(goods.getDate());
			holder.tv_time.setText(goods.getTime());
			holder.tv_name.setText(goods.getMaterial_name());
			if (position>0) {
				GoodsList goodlist =  (GoodsList) getItem(position-1);
				String time1 = goodlist.getDate();
				String time2 = goods.getDate();
				if (TextUtils.equals(time1, time2)) {
					holder.ll_date.setVisibility(View.GONE);
				}else{
					holder.ll_date.setVisibility(View.VISIBLE);
				}
			}
			
			// State 0 shows the continue label; state 1 shows the view_uploaded icon; any other
			// state shows uploaded_new.
			final int state = goods.getState();
			if (state == 0) {
				holder.tv_continue.setVisibility(View.VISIBLE);
				holder.img_upload.setVisibility(View.GONE);
			}else{
				holder.tv_continue.setVisibility(View.GONE);
				holder.img_upload.setVisibility(View.VISIBLE);
				if (state == 1) {
					holder.img_upload.setImageResource(R.drawable.view_uploaded);
				}else{
					holder.img_upload.setImageResource(R.drawable.uploaded_new);
				}
			}
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), GoodsMessageActivity.class);
					if (Constants.IS_PERSONAL) {
						intent = new Intent(getActivity(), GoodsMessageActivity_Personal.class);
					}else{
						intent = new Intent(getActivity(), GoodsMessageActivity.class);
					}
					intent.putExtra("goodsId", goods.getId());
					// The state is captured when the row is bound: state 0 opens the detail screen
					// with flag 1, and every other state opens it with flag 2.
					if (state == 0) {
						intent.putExtra("flag", 1);
					} else {
						intent.putExtra("flag", 2);
					}
					startActivity(intent);
				}
			});
			// Upload needs a login. The state is read at click time, so a record already marked 2
			// is refused without a request.
			holder.img_upload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else{
						if (goods.getState() == 2) {
							showShortToast("该记录已上传！");
						}else{
							new uploadedYsRecord().execute(goods);
						}
					}
				}
			});
			
			return convertView;
		}
		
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
	
	
	
	
	/**
	 * 上传所选验收记录，成功后改变状态
	 */
	private GoodsList itemGoods;
	private String goodJson ="";
	
	/**
	 * Uploads one record and its pictures. The counters reset in onPreExecute belong to the
	 * fragment, so they are shared with the listener that finishes the job.
	 */
	class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void>{

		@Override
		protected void onPreExecute() {
			
			// Starts at 1 for the record request itself; each picture request adds one more.
			requestCount = 1;
			resultCount = 0;
			uploadFailed = false;
			showConnectionProgress();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(GoodsList... params) {
			
			itemGoods = params[0];
			// Blank JzMan values are replaced with "" before serialization, so the JSON carries an
			// empty string rather than omitting the field.
			for (int j = 0; itemGoods.getGoodsDetails() != null && j < itemGoods.getGoodsDetails().size(); j++) {
				if (itemGoods.getGoodsDetails().get(j).getJzMan() == null) {
					itemGoods.getGoodsDetails().get(j).setJzMan("");
				}
			}
			// Cleared so pictures from an earlier upload are not sent again for a record without
			// details.
			pictures = null;
			if (itemGoods != null && itemGoods.getGoodsDetails() != null && itemGoods.getGoodsDetails().size() > 0) {
				String departmentID = "";
				// If the department lookup throws, the record is sent with an empty departmentID.
				try {
					departmentID = UserDBOperationXMXTCommom.getInstance().getDepProjectId(Constants.MONOMER_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				itemGoods.setDepartmentID(departmentID);
				// Pictures are loaded only when the record has details; they are sent after the
				// record request succeeds.
				pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
			}
			Gson gson = new Gson();
			goodJson = gson.toJson(itemGoods);
			
			// The request is only queued here; its outcome arrives through listener with the tag
			// "uploadGoodsRecord".
			MobileEduService.getInstance(getActivity()).uploadGoodsRecord(Constants.USER_ID, goodJson, listener, "uploadGoodsRecord");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Marks the record in itemGoods as uploaded (state 2) and reloads the list so its icon
	 * changes.
	 */
	protected void uploadedSuccess() {
		udb.changeGoodsState(itemGoods.getId(), 2);
		showShortToast("上传成功");
		goodsLists = getGoodsList();
		adapter.notifyDataSetChanged();
	}


	private int requestCount = 0;
	private int resultCount = 0;
	/**
	 * Set by a reply with a nonzero code; afterwards, later picture replies no longer finish the
	 * upload.
	 */
	private boolean uploadFailed = false;
	private Handler handler = new Handler();
	/**
	 * Filled by the upload task and read by the listener once the record reply arrives.
	 */
	private List<GoodsPicture> pictures;
	
	/**
	 * One listener serves the record request and every picture request; the tag says which one
	 * replied.
	 */
	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			resultCount += 1;
			// A code of 0 counts as success; any other code shows the retry message.
			if (code == 0) {
				if ("uploadGoodsRecord".equals(tag)) {
					// With no pictures, the record reply alone completes the upload.
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							final GoodsPicture pic = pictures.get(i);
							String picId = pic.getId();
							String goodDetailId = pic.getGoods_detail_id();
							String userId = Constants.USER_ID;
							final String picType = pic.getPicture_type() + "";
							String photoString = BitmapUtils.getPhotoString(pic.getPath());
							// Counted before each request is sent. For example, with 3 pictures
							// requestCount goes from 1 to 4; the record reply makes resultCount 1,
							// and the third picture reply brings it to 4 and finishes the upload.
							requestCount += 1;
							MobileEduService.getInstance(getActivity()).uploadPicture(picId, goodDetailId, userId, picType, photoString, listener, "uploadPicture");
						}
					} else {
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("uploadPicture".equals(tag)) {
					// finish only once every picture upload has answered
					if (resultCount != requestCount || uploadFailed) {
						return;
					}
					closeConnectionProgress();
					uploadedSuccess();
				}

			} else {
				// Also stops the counter check above from completing, even when the remaining
				// replies succeed.
				uploadFailed = true;
				closeConnectionProgress();
				showShortToast("部分数据上传失败，请重试！");
			}
		}

		// A network error shows the same retry message and closes the progress dialog.
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("部分数据上传失败，请重试！");
		}
	};
	
	
}
