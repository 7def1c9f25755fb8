/*
 * Runs the home screen: a looping banner carousel, the current project and unit label, and badge
 * counts of records waiting for a check or a recheck. On resume it reloads the current unit from
 * the local database in a background task and counts its records. It then posts the results to the
 * main-thread handler through message codes. App-wide observers refresh the unit after uploads,
 * login or a project choice. When a project is chosen, that unit's stored drawings are downloaded
 * on a worker thread. praseProject stores server projects and requests drawing info for each unit.
 * State is shared through static Constants fields and the "sp_Mobile_XMXT" preferences. The
 * navigation entries require a current unit id and pass the filtered record lists on to the next
 * screen.
 */
package com.ixvivel.zlys.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.NewProjectUtils.OnDismiss;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.activity.CheckingActivity;
import com.ixvivel.zlys.activity.CommonJypActivity;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.activity.SwapProjectActivity;
import com.ixvivel.zlys.bean.BluePrint;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.zlys.net.RequestCallBackModel;
import com.ixvivel.zlys.net.RequestListener;
import com.ixvivel.zlys.views.AbstractListViewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements OnClickListener{
	/**
	 * Set to the hosting activity in onCreateView; the badges, the unit-list adapter and the
	 * network services use it.
	 */
	Context context;
	private View mView;
	private ImageView mSelProIb;
	private FocusedTextView mProjectNameTv;
	
	private ViewPager mViewPager;
	private LinearLayout mViewGroupLl;
	
	private View mCheckingTv;
	private View mNoCheckingTv;
	private BadgeView mCheckBadgeView;
	private BadgeView mNoCheckBadgeView;
	
	private PopupWindow mPopupWindow;
	
	/**
	 * Copied from Constants in onResume, before getCategoryInfo compares them with "", so they
	 * hold the latest selection each time the screen returns.
	 */
	private String mProjectId;
	private String mMonomerId;
	/**
	 * The project that owns the current unit, loaded by setMonomer; showUnitPop and the unit
	 * adapter read its name and unit list.
	 */
	private Project mProject;
	private Project mMonomer;
	/**
	 * Per-date groups of records that need a recheck; GetZlysRecordTask replaces the whole list on
	 * the main thread, and intoNextAct passes it as an extra.
	 */
	private ArrayList<List<JypRecord>> mScreenRecheckList;
	private ArrayList<List<JypRecord>> mScreenjypRecordList;
	/**
	 * Read with integer keys 0 to size-1, so each key is treated as a position and not as a date
	 * value.
	 */
	private Map<Integer,List<JypRecord>> mJypRecordMap;
	/**
	 * Reset and counted on the background thread, then copied into the 0x555 message arguments.
	 */
	private int mCheckNums=0;
	private int mRecheckNums=0;
	
	private UserDBOperation mUdb;
	private SimpleDialog simpleDialog;
	/**
	 * Set to 0 for the to-check entry and 1 for the to-recheck entry; every intoNextAct call sends
	 * the last value set.
	 */
	private int flag;
	/**
	 * The exact instances are kept so onDestroyView can unregister only this fragment's listeners.
	 */
	private ObserverListener mRecordListener, mUploadListener, mLoginProjectListener, mChooseListener, mLoginListener;
	

	/**
	 * Runs on the main thread and receives work from timers, observers, the record task and the
	 * drawing download thread, keyed by msg.what.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Carousel tick: moves one page forward and reposts itself every 2000 ms. The adapter
			// count is Integer.MAX_VALUE, so the index keeps growing instead of wrapping. The loop
			// stops only when 0x111 is removed.
			if(msg.what == 0x111){
				int index = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(index, true);
				sendEmptyMessageDelayed(0x111, 2000);
			}else if(msg.what == 0x112){
				swapTip((Integer) msg.obj);
			}else if(msg.what == 0x211){
				setMonomer();
				mCheckBadgeView.setBadgeCount(0);
				mNoCheckBadgeView.setBadgeCount(0);
			}else if(msg.what == 0x212){
				setMonomer();
			}else if(msg.what==0x555){
				int checkNums = msg.arg1;
				int recheckNums = msg.arg2;
				mCheckBadgeView.setBadgeCount(checkNums);
				mNoCheckBadgeView.setBadgeCount(recheckNums);
			}else if(msg.what == 0x880){ //图纸下载成功
				closeConnectionProgress();
				showShortToast("图纸下载成功！");
			}else if(msg.what == 0x881){  //图纸文件不存在
				closeConnectionProgress();
				showShortToast("图纸文件不存在！");
			}else if(msg.what == 0x882){ // 图纸下载失败请重试
				closeConnectionProgress();
				showShortToast("图纸下载失败请重试！");
			}
		}
	};
	
	/**
	 * code and data are read after super.onSuccess runs; the tag tells which request answered.
	 */
	private RequestListener listener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Only a failure needs handling for this tag; success needs no further step here.
			if(TextUtils.equals("getProject", tag)){ //获取工程
				if(code!=0){
					closeConnectionProgress();
					showShortToast("工程获取失败请重试！");
				}
			}else if(tag.startsWith("getDrawingInfo")){ //获取图纸信息 (the tag ends with the unit id)
				if(code ==0){
					// Strips the prefix to recover the unit id, for example tag "getDrawingInfo42"
					// gives "42". Code 99 falls through with no message.
					parseDrawingInfo(result, tag.substring("getDrawingInfo".length()));
				}else if(code != 99){
					closeConnectionProgress();
					showShortToast("图纸获取失败请重试！");
				}
			}else if(TextUtils.equals("getToken", tag)){
				// A successful token is kept in Constants.USER_TOKEN and saved under "user_token";
				// code 99 logs the user out through confirmDialg.
				if(code==0){
					try {
						JSONObject jsonObject = new JSONObject(data);
						Constants.USER_TOKEN = jsonObject.getString("Token");
						PreferenceUtil.init(getActivity(),"sp_Mobile_XMXT");
						PreferenceUtil.putString("user_token",Constants.USER_TOKEN);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(code==99){
					confirmDialg();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Any network failure, whatever its tag, closes the progress and shows the same toast.
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("获取失败请重试！");
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_page, container, false);
		context = getActivity();
		// findView must run first, because setListener attaches to those views and its setMonomer
		// call uses mUdb, which findView sets.
		findView();
		setListener();
		AppObserverUtils.registerObserver(ZlysApplication.JYP_RECORD_CHANGE, mRecordListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle extras, Object ob) {
				getCategoryInfo();
			}
		});
		AppObserverUtils.registerObserver(25, mUploadListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle extras, Object ob) {
				mHandler.sendEmptyMessage(0x211);
			}
		});
		AppObserverUtils.registerObserver(17, mLoginProjectListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle extras, Object ob) {
				mHandler.sendEmptyMessage(0x212);
			}
		});
		return mView;
	}
	/**
	 * 获取token
	 */
	public void getToken() {

		// Requests a token for the current account with this device's MAC address; the answer
		// arrives in listener under the "getToken" tag.
		String mac = PhoneUtil.getMac(getActivity());
		MobileEduService.getInstance(getActivity()).getToken(Constants.USER_ACCOUNT, mac, "getToken", listener);

	}
	
	public void onResume() {
		super.onResume();
		// Refreshes the ids and badge counts on every return to the screen; the token is requested
		// only when a user id is set.
		mProjectId = Constants.PROJECT_ID;
		mMonomerId = Constants.MONOMER_ID;
		getCategoryInfo();
		if(!TextUtils.isEmpty(Constants.USER_ID)){
			getToken();
		}
	}
	 
	private void getCategoryInfo(){
		// Does nothing when either id is empty, so the badges keep their previous counts. The unit
		// lookup runs in the background, and the count task starts only in onPostExecute on the
		// main thread, so the count sees any updated MONOMER_ID.
		if(!mProjectId.equals("") && !mMonomerId.equals("")){
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					mMonomer = mUdb.getProjectById(mMonomerId);
					return null;
				}
				protected void onPostExecute(Void result) {
					if(mMonomer!=null){
						// A unit found in the database has its id written back to the global
						// current unit.
						Constants.MONOMER_ID  = mMonomer.getId();
					}
					new GetZlysRecordTask().execute();
				};
			}.execute();
		}
	}
	/**
	 * Splits the stored records into to-check and to-recheck groups and counts them. It then hands
	 * both lists and both counts to the main thread.
	 */
	class GetZlysRecordTask extends AsyncTask<Void, Void, Void>{
		private ArrayList<List<JypRecord>> screenRecheckList;
		private ArrayList<List<JypRecord>> screenjypRecordList;

		@Override
		protected Void doInBackground(Void... params) {
			screenRecheckList = new ArrayList<>();
			screenjypRecordList = new ArrayList<>();
			mCheckNums = 0;
			mRecheckNums = 0;
			// Falls back to the project id when no unit is selected.
			if(!TextUtils.isEmpty(Constants.MONOMER_ID)){
				mJypRecordMap = mUdb.getJypRecordGroupDate(Constants.MONOMER_ID, Constants.USER_ID);
			}else{
				mJypRecordMap = mUdb.getJypRecordGroupDate(Constants.PROJECT_ID, Constants.USER_ID);
			}
		
			
			// A record with check result 0 is counted as to check. A record with check result 2
			// and recheck result -1 or 0 is counted as to recheck. For example, a group with [0],
			// [2,-1], [2,1] and [1] adds one record to each list and 1 to each counter.
			for(int i=0;i<mJypRecordMap.size();i++){
				List<JypRecord> records = mJypRecordMap.get(i);
				List<JypRecord> screenList = new ArrayList<>();
				List<JypRecord> recheckList = new ArrayList<>();
				for(int j=0;j<records.size();j++){
					if(records.get(j).getCheckResult()==0){
						screenList.add(records.get(j));
						mCheckNums++;
					}
					if(records.get(j).getCheckResult()==2 &&(records.get(j).getRecheckResult() == -1 || records.get(j).getRecheckResult() == 0 )){
						recheckList.add(records.get(j));
						mRecheckNums++;
					}
				}
				// Groups with no matching record are dropped, so each stored group holds at least
				// one record.
				if(screenList.size()!=0){
					screenjypRecordList.add(screenList);
				}
				if(recheckList.size()!=0){
					screenRecheckList.add(recheckList);
				}
			}
		
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Assigned on the main thread, so intoNextAct never sees a half-built list.
			mScreenRecheckList = screenRecheckList;
			mScreenjypRecordList = screenjypRecordList;
			Message msg = mHandler.obtainMessage(0x555);
			msg.arg1 = mCheckNums;
			msg.arg2 = mRecheckNums;
			mHandler.sendMessage(msg);
		}
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the carousel reposts, which would otherwise keep moving a pager whose view has
		// been destroyed.
		mHandler.removeMessages(0x111);
		// Only this fragment's listeners: the record screen and other modules' screens listen
		// under the same ids.
		AppObserverUtils.unRegisterObserver(ZlysApplication.JYP_RECORD_CHANGE, mRecordListener);
		AppObserverUtils.unRegisterObserver(25, mUploadListener);
		AppObserverUtils.unRegisterObserver(17, mLoginProjectListener);
		AppObserverUtils.unRegisterObserver(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, mChooseListener);
		AppObserverUtils.unRegisterObserver(33, mLoginListener);
	}

	/**
	 * Besides looking up views, sets mUdb, the drawing list and the update URL. It attaches one
	 * badge to each counter view and starts the app update check on its own thread.
	 */
	private void findView() {
		mUdb = UserDBOperation.getInstance();
		bluePrints = new ArrayList<>();
		mSelProIb = (ImageView) mView.findViewById(R.id.sel_project_imgbtn);
		mProjectNameTv = (FocusedTextView) mView.findViewById(R.id.tv_project_name);
		mViewPager =(ViewPager)mView.findViewById(R.id.viewPager);
		mViewGroupLl =(LinearLayout)mView.findViewById(R.id.viewGroup);
		mCheckingTv= mView.findViewById(R.id.tv_checking);
		mNoCheckingTv = mView.findViewById(R.id.tv_no_recheck);
		mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
		mCheckBadgeView = new BadgeView(context);
		mCheckBadgeView.setTextSize(10);
		mCheckBadgeView.setTargetView(mCheckingTv);
		
		mNoCheckBadgeView = new BadgeView(context);
		mNoCheckBadgeView.setTextSize(10);
		mNoCheckBadgeView.setTargetView(mNoCheckingTv);
		
		//应用升级
		new Thread(new CheckAppUpdate(getActivity(), mUrl, "32", false,1)).start();
		
	}

	private void setListener() {
		mSelProIb.setOnClickListener(this);
		mView.findViewById(R.id.rll_start_check).setOnClickListener(this);
		mView.findViewById(R.id.rll_common_jyp).setOnClickListener(this);
		mView.findViewById(R.id.rll_checking).setOnClickListener(this);
		mView.findViewById(R.id.rll_no_recheck).setOnClickListener(this);
		mProjectNameTv.setOnClickListener(this);
		// When a project or unit is chosen, the label is refreshed. Every drawing stored for the
		// new unit is then passed to downloadBluePrint.
		AppObserverUtils.registerObserver(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, mChooseListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle extras, Object ob) {
				setMonomer();
				bluePrints = mUdb.getDrawingByUnitID(Constants.MONOMER_ID);
				if (bluePrints != null && bluePrints.size() > 0) {
					downloadBluePrint(bluePrints);
				}
			}
		});
		AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle extras, Object ob) {
				// Observer id 33 fetches the user's projects from the server with a progress
				// dialog, but only when a user id is set.
				if(!TextUtils.isEmpty(Constants.USER_ID)){
					showConnectionProgress();
					com.ixvivel.activity.net.MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID, new ProjectListener(HomePageFragment.this), "getProjectsMethod");
				}

			}
		});
	
		// The banners are built and the current unit is resolved once, while the view is created.
		initPhotoView();
		setMonomer();
	}

	/**
	 * Logs out before building the dialog. With the cancel button hidden, the only action opens
	 * the login screen.
	 */
	public void confirmDialg(){
		ZlysApplication.getInstance().logOut();
		simpleDialog = new SimpleDialog(getActivity(), "温馨提示", "您的登陆状态已经失效，请重新登陆。", "取消", "确定",false);
		simpleDialog.SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			@Override
			public void onMyCancle() {

			}
		});
		simpleDialog.setCancleBtnVisibility(false);
	}

	private String mUrl;
	private List<BluePrint> bluePrints;

	/**
	 * 解析图纸信息
	 */
	private void parseDrawingInfo(String result, String unitId) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("Data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2 = (JSONObject) jsonArray.get(i);
				String id = object2.getString("id");
				String imgName = object2.getString("imageName");
				String imgUrl = object2.getString("imageUrl");
				BluePrint bluePrint = new BluePrint();
				bluePrint.setId(id);
				bluePrint.setName(imgName);
				bluePrint.setNetUrl(imgUrl);
				bluePrint.setState(0);
				String extention = imgUrl.substring(imgUrl.lastIndexOf("."));
				String savePath = Constants.DRAWING_PATH + imgName + extention;
				// Entries whose name would resolve outside the drawing folder, through ".." or
				// separators, are skipped rather than stored.
				if (!isInsideFolder(Constants.DRAWING_PATH, savePath)) {
					continue;
				}
				bluePrint.setSavePath(savePath);
				bluePrint.setSingleID(unitId);
				mUdb.insertDrawing(bluePrint);
			
			}
			if(jsonArray.length()==0){
				closeConnectionProgress();
			}else{
				showShortToast("图纸获取成功！");
			}
		} catch (Exception e) {
			closeConnectionProgress();
			Log.e("wangbing", e.toString());
		}
	}
	/**
	 * Compares canonical paths and adds a separator to the base, so "/d/drawings2/x" does not
	 * count as inside "/d/drawings". A path equal to the base itself is also rejected.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	private List<Project> unitPros;
	/**
	 * An empty or null list only closes the progress. Each project is tagged with the user id,
	 * type 1 and from-net 1, then stored. The first one becomes the current project when none is
	 * set.
	 */
	protected void praseProject(List<Project> pros) {
		if(pros==null ||pros.size()==0){
			closeConnectionProgress();
			return;
		}
		
		unitPros = new ArrayList<Project>();
		for (int i = 0; i < pros.size(); i++) {
			Project p = pros.get(i);
			p.setUserId(Constants.USER_ID);
			p.setProjectType(1);
			p.setFromNet(1);
			if (i == 0 && Constants.PROJECT_ID.equals("")) {
				String proId = pros.get(i).getId();
				context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
						.putString(Constants.PROJECT_ID, proId).commit();
				Constants.PROJECT_ID = proId;
			}
			// Both branches store the project; those with a parent id are also collected as units
			// for the drawing requests.
			if(TextUtils.isEmpty(p.getParentId())){
				mUdb.insertProject_net(p);
			}else{
				mUdb.insertProject_net(p);
				unitPros.add(p);
			}
		}
		for(int i=0;i<unitPros.size();i++){
			// Each unit's id is appended to the tag so the response can be matched back to that
			// unit in onSuccess.
			MobileEduService.getInstance(context).getDrawingInfo(unitPros.get(i).getId(), "getDrawingInfo" + unitPros.get(i).getId(), listener);
		}
		
	}

	private List<BannerIcon> photoList = new ArrayList<BannerIcon>();
	
	/**
	 * @Description 初始化图片自动切换
	 */
	private void initPhotoView(){
		
		UpUtils.getBannerList(VerEnum.MobileZLYS, photoList);
		if(photoList != null){
			mViewGroupLl.removeAllViews();
			for (int i = 0; i < photoList.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.tap2);
				} else {
					imageView.setBackgroundResource(R.drawable.tap1);
				}
				mViewGroupLl.addView(imageView);
				// Converts a 5 dp margin to pixels for the current screen density.
				int j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(j, j, j, j);
				imageView.setLayoutParams(layoutparams);
			}
			mViewPager.setAdapter(new MyPagerAdapter());
			mViewPager.setCurrentItem(photoList.size() * 200);
			// Removing before posting keeps only one pending tick, even if this runs again.
			mHandler.removeMessages(0x111);
			mHandler.sendEmptyMessageDelayed(0x111, 2*1000);
			mViewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://手指按下
						// Touch pauses autoplay; lifting the finger resumes it after 10 seconds
						// instead of the usual 2.
						mHandler.removeMessages(0x111);
						break;
					case MotionEvent.ACTION_UP://手指抬起
						mHandler.removeMessages(0x111);
						mHandler.sendEmptyMessageDelayed(0x111, 10*1000);
						break;
					default:
						break;
					}
					// Returning false leaves the swipe itself to the pager.
					return false;
				}
			});
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					position = position % photoList.size();
					Message msg = new Message();
					msg.obj = position;
					msg.what = 0x112;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
	}

	/**
	 * Highlights the dot at the given index and resets all others.
	 */
	private void swapTip(int selposition) {
		int count = mViewGroupLl.getChildCount();
		for (int i = 0; i < count; i++) {
			if (selposition == i) {
				mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	/**
	 * Shows a dropdown of the current project's units, or a toast when there is no project or it
	 * has no units.
	 */
	private void showUnitPop(){
		
		
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unitpop, null);
		TextView tv_maxlength = (TextView)contentView.findViewById(R.id.tv_maxlength);
		String maxLengthUnit="";
		if(mProject!=null){
			List<Project> monolist = mProject.getUnitProject();
			if(monolist==null ||monolist.size()<=0){
				showShortToast("请选择工程");
				return;
			}
		
			for(Project monomer:monolist){
				String mName= monomer.getProjectName();
				// The longest unit name is put into tv_maxlength so the measured popup is wide
				// enough for every row.
				if(mName.length()>maxLengthUnit.length()){
					maxLengthUnit = mName;
				}
			}
			tv_maxlength.setText(maxLengthUnit);
			contentView.measure(0, 0);
			mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ListView lv_units = (ListView)contentView.findViewById(R.id.lv_units);
			lv_units.setAdapter(new TypeSelectAdapter(getActivity(), mProject.getUnitProject()));
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
			int tvWide = mProjectNameTv.getWidth();
			int tvHeight = mProjectNameTv.getHeight();
		
			int popWide = mPopupWindow.getContentView().getMeasuredWidth();
			// Offsetting by the label width minus the popup width lines up their right edges; for
			// example, a 600 px label and a 250 px popup give an x offset of 350.
			mPopupWindow.showAsDropDown(mProjectNameTv, tvWide-popWide, 0);
		}else {
			showShortToast("请选择工程");
		}
		
	}
	/**
	 * @Description 图片自动切换适配器
	 */
	public class MyPagerAdapter extends PagerAdapter{  
	    /**
	     * Pool of pages removed by destroyItem; instantiateItem reuses the first pooled page
	     * before inflating a new one.
	     */
	    private LinkedList<View> views = new LinkedList<View>();  
	    @Override  
	    public int getCount() {
	        return Integer.MAX_VALUE;  
	    }  
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;  
	    }  
	    @Override  
	    public Object instantiateItem(ViewGroup container, final int position) {  
	        View view;
	        ImageView img;
	        if(views.size() > 0){  
	            view = views.getFirst();
	            views.removeFirst();
	            img = (ImageView) view.findViewById(R.id.imageview);  
	            // The endless position is mapped back to a banner, for example position 601 with 3
	            // banners gives index 1.
	            img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
	        }else{  
	            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);  
	            img = (ImageView) view.findViewById(R.id.imageview);  
	            img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
	        } 
	        img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String url = photoList.get(position % photoList.size()).getUrl();
					// The part after the first "=" is compared with this app's package; a banner
					// for this app does nothing on click, and any other is handed to OpenYYBUtil.
					String urlPakageName = url.split("=")[1];
					if(getActivity().getPackageName().equals(urlPakageName)){
						
					}else{
						OpenYYBUtil.bannerOnclick(context,url);
					}
				}
			});
	        
	        container.addView(view);  
	        return view;  
	    }
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);  
	        if(object != null){  
	            views.addLast((View) object);  
	        }  
	    }  
	}
	/**
	 * Resolves the current unit id. A pending id under "default_user" wins; when a user is logged
	 * in, it is moved to the user's own key and the pending value is cleared. Otherwise a
	 * logged-in user's saved unit is used.
	 */
	private void setMonomer(){
		String unit_id = PreferenceUtil.getString("default_user", "");
		if(!TextUtils.isEmpty(unit_id)){ //当前用户初次创建单位
			Constants.MONOMER_ID = unit_id;
			if(!TextUtils.isEmpty(Constants.USER_ID)){
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, Constants.MONOMER_ID).commit();
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
			}
		}else if(!TextUtils.isEmpty(Constants.USER_ID)){
			Constants.MONOMER_ID = PreferenceUtil.getString(Constants.USER_ID, "");
		}
		String monomerKey;
		if(TextUtils.isEmpty(Constants.USER_ID)){
			monomerKey = "default_user";
		}else{
			monomerKey = Constants.USER_ID;
		}
		
		// Ensures the no-project prompt is shown only once: the flag is committed before the
		// prompt opens.
		boolean isFirstInteApp = ZlysApplication.getContext().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("is_first_init_app", false);
		if(TextUtils.isEmpty(Constants.MONOMER_ID)){
			if(!isFirstInteApp){
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("is_first_init_app", true).commit();
				showNoPorjectDialog2();
			}
			mProjectNameTv.setText("选择工程");
		}else {
			mProject = mUdb.getProjectsByUnitid(Constants.MONOMER_ID);
			// A saved unit that is no longer in the database clears both global ids and the saved
			// key, so later clicks prompt for a project.
			if(mProject == null){
				mProjectNameTv.setText("选择工程");
				Constants.MONOMER_ID = "";
				Constants.PROJECT_ID = "";
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(monomerKey, "").commit();
				return;
			}
			Constants.PROJECT_ID = mProject.getId();
			List<Project> monoList = mProject.getUnitProject();
			if(monoList == null || monoList.size() <= 0){
				return;
			}
			// The label becomes "project—unit" only when the unit is found in the project's list;
			// otherwise the label is left as it was.
			for(Project monomer:monoList){
				if(TextUtils.equals(Constants.MONOMER_ID,monomer.getId())){
					mProjectNameTv.setText(mProject.getProjectName()+"—"+monomer.getProjectName());
					return;
				}
			}
		}
	}
	/**
	 * Loads local projects with their units. With none, it opens the add-project dialog; when that
	 * closes, the first unit of the first project becomes current, is saved under the user key or
	 * "default_user", and HOMEPAGER_PROJECT_CHANGE is fired, which this fragment's own observer
	 * handles. Otherwise it opens the project switcher.
	 */
	private void showNoPorjectDialog2() {
		projects = UserDBOperationXMXTCommom.getInstance().getSimpleProjects();
		for(Project project:projects){
			List<Project> monomers = UserDBOperationXMXTCommom.getInstance().getProjectsByPid2(project.getId());
			project.setUnitProject(monomers);
		}
		if(projects == null || projects.size() <= 0){
			NewProjectUtils pro = new NewProjectUtils(getActivity());
			pro.showAddProdialog(null,null);
			pro.setOndimissListener(new OnDismiss(){
				@Override
				public void onDismiss() {
					projects = UserDBOperationXMXTCommom.getInstance().getSimpleProjects();
					for(Project project:projects){
						project.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid2(project.getId()));
					}
					if(projects == null || projects.size() == 0 || projects.get(0).getUnitProject() == null || projects.get(0).getUnitProject().size() == 0){
						return;
					}
					if(TextUtils.isEmpty(Constants.USER_ID)){
						context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
						.putString("default_user", projects.get(0).getUnitProject().get(0).getId()).commit();
					}else{
						context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
						.putString(Constants.USER_ID, projects.get(0).getUnitProject().get(0).getId()).commit();
					}
					Constants.PROJECT_ID = projects.get(0).getId();
					Constants.MONOMER_ID = projects.get(0).getUnitProject().get(0).getId();
					AppObserverUtils.notifyDataChange(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, null, null);
				}
			});
		}else{
			intoNextAct(SwapProjectActivity.class);
		}
	}
	private List<Project> projects;
	/**
	 * The flag parameter shadows the field: 0 opens the project switcher, 1 switches the main tab
	 * to the project page and marks first init. Cancel also marks first init.
	 */
	private void showNoPorjectDialog(String str, final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (flag == 0) {
					intoNextAct(SwapProjectActivity.class);
				} else if (flag == 1) {
					MainActivity.mTabGroup.check(R.id.rb_my_project);
					getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("is_first_init_app", true).commit();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("is_first_init_app", true).commit();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// The four record entries below need a current unit; without one they show the project
		// prompt instead.
		if (v.getId() == R.id.sel_project_imgbtn) { //选择工程
			intoNextAct(SwapProjectActivity.class);
		} else if (v.getId() == R.id.rll_start_check) { //开始检测
			if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
				showNoPorjectDialog2();
			} else{
				intoNextAct(JypSelectActivity.class);
			}
		}else if (v.getId() == R.id.rll_common_jyp){ //常用检测点
			if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
				showNoPorjectDialog2();
			} else{
				intoNextAct(CommonJypActivity.class);
			}
			
		}else if (v.getId() == R.id.rll_checking) { //待检测
			if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
				showNoPorjectDialog2();
			} else {
				// 0 tells CheckingActivity to show the to-check list; the recheck entry uses 1
				// with the same activity.
				flag = 0;
				intoNextAct(CheckingActivity.class);
			}

		} else if (v.getId() == R.id.rll_no_recheck) { //待复测
			if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
				showNoPorjectDialog2();
			}else{
				flag = 1;
				intoNextAct(CheckingActivity.class);
			}	
		} else if(v.getId()== R.id.tv_project_name){
			showUnitPop();
		}
	}
	
	private void intoNextAct(Class<?> cls){
		Intent intent = new Intent(getActivity(), cls);
		// Both lists are null until the first count task has finished.
		intent.putExtra("checkingList", mScreenjypRecordList);
		intent.putExtra("recheckList",mScreenRecheckList);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	private int index=0;
	/**
	 * Shared with the download thread. It is updated inside the loop so the catch block still has
	 * the ids collected before a failure.
	 */
	private String printIds="";


	/**
	 * @param noDownloadBluePrint
	 * @Description 下载图纸放在子线程中
	 */
	private void downloadBluePrint(final List<BluePrint> noDownloadBluePrint) {

		new Thread() {
			public void run() {
				try {
					StringBuilder id_sb = new StringBuilder();
					String id = "";
					for (int i = 0; i < noDownloadBluePrint.size(); i++) {
						BluePrint temp = noDownloadBluePrint.get(i);
						id = MobileEduService.getInstance(context).downLoadPdfFile(temp);

						if (!TextUtils.isEmpty(id) && !TextUtils.equals("null,", id)) {
							id_sb.append(id).append(",");
							printIds = id_sb.toString();
						}
					}
					printIds = id_sb.toString();
					if (!TextUtils.isEmpty(printIds) && printIds.length() > 1 && !TextUtils.equals("null,", printIds)) {
						printIds = printIds.substring(0, printIds.length() - 1);
						mUdb.updateDrawingDownLoad(printIds);
						printIds = "";
						mHandler.sendEmptyMessage(0x880); //下载图纸成功
					} else {
						mUdb.updateDrawingDownLoad(printIds);
						printIds = "";
						mHandler.sendEmptyMessage(0x881); //图纸文件不存在
					}
				} catch (Exception e) {
					e.printStackTrace();
					mUdb.updateDrawingDownLoad(printIds);
					printIds = "";
					mHandler.sendEmptyMessage(0x882); //图纸下载失败
				}

			}
		}.start();
	}

	/**
	 * @ClassName TypeSelectAdapter
	 * @Description 类型选择适配器
	 */
	class TypeSelectAdapter extends AbstractListViewAdapter<Project>{

		public TypeSelectAdapter(Context context, List<Project> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unit_item, parent,false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String unitName = lists.get(position).getProjectName();
			final String unitId = lists.get(position).getId();
			holder.text.setText(unitName);
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates the label right away and closes the popup; mProject is the project
					// whose units fill this list.
					mProjectNameTv.setText(mProject.getProjectName()+"—"+unitName);	
					mPopupWindow.dismiss();
					// Picking a unit makes it current and saves it under the user id key, or "default_user" when logged out.
					Constants.MONOMER_ID = unitId;
					getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
					.putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, Constants.MONOMER_ID).commit();
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView text;
		}

	}
}
