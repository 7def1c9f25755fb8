/*
 * Drives the home screen. It works out the selected unit project from preferences and the local
 * database, shows its name in the title, and keeps a badge with today's recheck count current. The
 * feature tiles route through onClick, and each one is guarded by checkProject, which passes only
 * once setMainProject has put a real project name in the title. A banner carousel loops through an
 * adapter, with mHandler re-posting a scroll message; touch events and lifecycle callbacks pause
 * or restart it. Observers registered in initView re-run setMainProject or setRecheckNumber when
 * notified, and a camera photo returns through onActivityResult and mHandler to open a new-check
 * screen.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.MainActivity;
import com.ixvivel.cloudzljc.activity.MonthlyQuarterActivity;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//首页
public class HomePageFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * The same instance must open the camera in onClick and resolve the photo in onActivityResult,
	 * because the result is read back through it.
	 */
	private CreateBmpFactory mCreateBmpFactory;
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private LinearLayout viewGroup; // 显示索引小圆点的布局
	private View view; // 所在的View布局
	private UserDBHelperZLJC udb;
	private ImageView sel_project;
	private TextView projectName;
	private GetProjectUtil getProjectUtil;
	private Bean_UnitProject project; // 原子工程
	/**
	 * Empty means no project is resolved: setRecheckNumber then shows 0, and startToActivity
	 * passes an empty "projectId" extra.
	 */
	private String mProJectId = ""; // 原子工程ID
	private BadgeView mRecheckBadgeView; // 今日复查数量标记
	private TextView mTodayRecheckTv; // 今日复查
	/**
	 * Whenever this observer is notified, the badge count is recomputed through setRecheckNumber
	 * on the handler's thread.
	 */
	private ContentObserver notifyRecheck = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			setRecheckNumber();
		}
	};
	
	/**
	 * Filled by UpUtils.getBannerList in initPhotoView; the adapter and the page listener index it
	 * by position modulo its size.
	 */
	private List<BannerIcon> photoList = new ArrayList<BannerIcon>();
	private String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run after inflation, since every lookup it does goes through this view.
		view = inflater.inflate(R.layout.homefragment_layout, null);
		initView();
		return view;
	}
	
	//控件初始化
	private void initView() {
		// udb has to be assigned before setMainProject and setRecheckNumber run below, because
		// both query it.
		udb=UserDBHelperZLJC.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(HomePageFragment.this);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
		view.findViewById(R.id.random_check_rl).setOnClickListener(this);
		view.findViewById(R.id.item_check_rl).setOnClickListener(this);
		view.findViewById(R.id.quality_standard_rl).setOnClickListener(this);
		view.findViewById(R.id.hidden_trouble_rl).setOnClickListener(this);
		view.findViewById(R.id.special_check_rl).setOnClickListener(this);
		mTodayRecheckTv = (TextView) view.findViewById(R.id.tv_recheck);
		sel_project = (ImageView) view.findViewById(R.id.sel_project);
		projectName = (TextView) view.findViewById(R.id.title_name);
		mRecheckBadgeView = new BadgeView(getActivity());
		mRecheckBadgeView.setTextSize(10);
		mRecheckBadgeView.setTargetView(mTodayRecheckTv);
	    sel_project.setOnClickListener(this);
	    getProjectUtil = new GetProjectUtil(Constants.USER_ID, getActivity());
		// The project is resolved before setRecheckNumber runs further down, so the first badge
		// count uses the current mProJectId.
		setMainProject();
		initPhotoView();
		LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
		// Top padding equal to the status bar height keeps the title bar below the status bar.
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
		//观察者 当前选中的工程发生变化时
		AppObserverUtils.registerObserver(25, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				//当默认的工程发生变化，修改默认工程的数据
				mProJectId="";
				// mProJectId is cleared first because setMainProject leaves it untouched when both
				// "default_user" and Constants.USER_ID are empty; without the reset, the old
				// project would stay selected.
				setMainProject();
			}
		});
		
		// These handlers post MSG_ID_SET_MAIN_PROJECT instead of calling setMainProject directly,
		// so the title is rewritten later as a separate message on mHandler's thread.
		AppObserverUtils.registerObserver(17, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				mHandler.sendEmptyMessage(MSG_ID_SET_MAIN_PROJECT);
			}
		});
		
		AppObserverUtils.registerObserver(MobileZljcApplication.CHANGE_PROJECT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				mHandler.sendEmptyMessage(MSG_ID_SET_MAIN_PROJECT);
			}
		});
		
		AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHRECHECKNUM, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				setRecheckNumber();
			}
		});
		
		setRecheckNumber();
		if (projectName.equals("") || projectName.equals(null)) {
			projectName.setText(getResources().getString(R.string.choose_check_project));
		}
		AppObserverUtils.registerObserver(33, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				// A fresh task is created on every notification, because an AsyncTask instance can
				// only be executed once.
				getFrushProjectTask getFrushProjectTask=new getFrushProjectTask();
				getFrushProjectTask.execute();
			}
		});
		//检查应用更新
		url=ServerConst.getNewFullURL("/api/SYS/Update");
		// The update check runs on its own thread so that the network call does not block view
		// setup.
		new Thread(new CheckAppUpdate(getActivity(), url, "38",
				false, 1)).start();
		AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				//更新今日复查数量
				setRecheckNumber();
			}
		});
	}
	
	//更新今日复查标签上的数字
	private void setRecheckNumber(){
		//当前未选工程时数量为0
		int nums=0;
		// The count is the sum of two sources: udb.getTDCANums for the unit project plus the size
		// of the standard recheck list for the user and Constants.PROJECT_ID. For example, 2 plus
		// 3 gives a badge of 5.
		if(!TextUtils.isEmpty(mProJectId)){
			//获取今日复查数
			nums+=udb.getTDCANums(mProJectId);
			nums+=udb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID).size();
			Log.e("HomeDebug", "今日需复查数量为： "+nums);
		}
    	// Zero is set explicitly, so a badge left from an earlier project is reset when nothing
    	// needs rechecking.
    	if(nums>0){
    		mRecheckBadgeView.setBadgeCount(nums);
    	}else{
    		mRecheckBadgeView.setBadgeCount(0);
    	}
	}

	//设置默认工程名称
	private void setMainProject() {
		// A non-empty "default_user" preference wins. It is written under the user's own key and
		// then blanked in "sp_Mobile_XMXT" with synchronous commits, so later calls fall back to
		// the per-user key.
		String unit_id = PreferenceUtil.getString("default_user","");
		if (!TextUtils.isEmpty(unit_id)) {
		   this.mProJectId = unit_id;
		   if(!TextUtils.isEmpty(Constants.USER_ID)){
			   this.getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, unit_id).commit();
			   this.getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
		   }
		}else{
			// 获取默认工程ID
			if(!TextUtils.isEmpty(Constants.USER_ID)){
				this.mProJectId = PreferenceUtil.getString(Constants.USER_ID,"");
			}
		}
		//便于之后显示数据
		if(TextUtils.isEmpty(Constants.USER_ID)){
			Constants.USER_ID="";
		}else{
			Constants.USER_ID=Constants.USER_ID;
		}
		// These globals are refreshed from preferences on every call, so other screens read the
		// latest personal flag and project id.
		Constants.IS_PERSONAL=PreferenceUtil.getBool("u_isperson",true);
		Constants.PROJECT_ID=PreferenceUtil.getString("project_id","");
		final String nowProject=getResources().getString(R.string.choose_check_project);
		if (TextUtils.isEmpty(mProJectId)) {
			projectName.setText(nowProject);
		} else {
			// 获取原子工程实体类和工程实体类
			project = udb.getUnitProjectInfoByProId(mProJectId);
			// MONOMER_ID is only updated when a project is resolved; otherwise it keeps its
			// previous value.
			Constants.MONOMER_ID=mProJectId;
			// Each lookup is null-guarded, so a missing unit project or parent project falls back
			// to the prompt text. With names "A" and "B" the title becomes "A-B".
			Bean_Project pro = project == null ? null : udb.getProjectById(project.getProjectID());
			// 给工程名称赋值
			String pName = pro == null ? null : pro.getProjectName();
			String unitPName = project == null ? null : project.getUnitProjectName();
			if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(unitPName)) {
				projectName.setText(pName+"-"+unitPName);
			} else {
				projectName.setText(nowProject);
			}
		}
	}
	
	
	//切换到我的工程页并发送对应通知
	private void check(int flag) {
		// The host activity must be a MainActivity. check switches it to the my-project tab and
		// then broadcasts the notification for flag 1, 2 or 3; any other flag only switches the
		// tab.
		final MainActivity activity = (MainActivity)getActivity();
		activity.check(R.id.rb_my_project);
		if(flag==1){
			AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN,null, null);
		}else if(flag==2) {
			AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck,null, null);
		}else if (flag==3){
			AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ,null, null);
		}
	}
	
	/**
	 * Message ids that tell mHandler's tasks apart.
	 */
	private final static int MSG_ID_FWHG = 0x0111;
	private final static int MSG_SWAP_TIP = 0x0112;
	private final static int MSG_ID_SET_MAIN_PROJECT = 0x0211;
	private final static int MSG_ADD_PHOTO_FARM_LIBRARY=0x0222;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ID_FWHG) { // 分屏幕滚动轮播功能
				// The adapter's count is Integer.MAX_VALUE, so adding one always moves forward.
				// Re-posting keeps the loop going until removeMessages cancels it.
				int index = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(index, true);
				mHandler.sendEmptyMessageDelayed(MSG_ID_FWHG, 2000);
			} else if (msg.what == MSG_SWAP_TIP) { // 轮播图滚动时，对应tip背景的切换
				int index = (Integer) msg.obj;
				swapTip(index);
			}  else if (msg.what == MSG_ID_SET_MAIN_PROJECT) { // 设置默认工程
				setMainProject();
			}else if (msg.what == MSG_ADD_PHOTO_FARM_LIBRARY) { // 拍照完成后进入新建检查页面
				// Which new-check screen opens depends on the application's version enum.
				Intent intent=null;
					if(VerEnum.MobileZLJC==MobileZljcApplication.getInstance().mVerEnum){
						intent = new Intent(getActivity(),NewCheckActivity_DanJiBan.class);
					}else if(VerEnum.MobileXMXT==MobileZljcApplication.getInstance().mVerEnum){
						intent = new Intent(getActivity(),NewCheckActivity_XMXT.class);
					}
					intent.putExtra("flag", 1);
					intent.putExtra("photopath", (String)msg.obj);
					// The check date is taken from the moment the photo result arrives.
					String checkDate = TimeUtil.longToDate2(System
							.currentTimeMillis());
					if (project != null) {
						intent.putExtra("projectName",
								project.getUnitProjectName());
					}
					intent.putExtra("checkDate", checkDate);
					startActivity(intent);
			}
		}
	};
	
	
	/**
	 * 轮播图
	 */
	private void initPhotoView() {
		UpUtils.getBannerList(VerEnum.MobileZLJC,photoList);
		if (photoList != null) { 
			viewGroup.removeAllViews();
			for (int i = 0; i < photoList.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				// 第一个圆点为选中状态
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.tap2);
				} else {
					imageView.setBackgroundResource(R.drawable.tap1);
				}
				viewGroup.addView(imageView); // 将圆点图片添加到ViewGroup中
				int padding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewPager.LayoutParams.WRAP_CONTENT,
						ViewPager.LayoutParams.WRAP_CONTENT);
				params.setMargins(padding, padding, padding, padding); // 设置四周的间距
				imageView.setLayoutParams(params);
			}
			viewPager.setAdapter(new MyPagerAdapter());
			int size = photoList.size();
			// Starting deep inside the range lets the user swipe backwards. Because size*200 is a
			// multiple of size, the first banner shows: for example, 3 photos give 600, and 600 %
			// 3 is 0.
			viewPager.setCurrentItem(size * 200); // 设置初始条目并切换
			// Removing pending messages before posting keeps repeated calls from stacking several
			// timers.
			mHandler.removeMessages(MSG_ID_FWHG);
			mHandler.sendEmptyMessageDelayed(MSG_ID_FWHG, 2000);
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Autoplay stops while a finger is down, so the pager does not move under
						// the user.
						mHandler.removeMessages(MSG_ID_FWHG);
						break;
					case MotionEvent.ACTION_UP:
						mHandler.removeMessages(MSG_ID_FWHG);
						// After release, autoplay resumes after 10 seconds rather than the usual
						// 2.
						mHandler.sendEmptyMessageDelayed(MSG_ID_FWHG, 10000);
					default:
						break;
					}
					// Returning false leaves the swipe itself to the ViewPager.
					return false;
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int index, float v, int i) {
				}

				@Override
				public void onPageSelected(int index) {
					// The page position maps to a dot index: with 3 photos, position 601 gives dot
					// 1.
					index = index % photoList.size();
					Message msg = new Message();
					msg.obj = index;
					msg.what = MSG_SWAP_TIP;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onPageScrollStateChanged(int oldIndex) {
				}
			});
		}
	}

	private void swapTip(int index) {
		// Exactly the dot whose index matches gets the selected background, and every other dot is
		// reset.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (index == i) {
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * A recycle pool: destroyItem appends removed pages here, and instantiateItem reuses the
		 * first one before inflating a new view.
		 */
		private LinkedList<View> views = new LinkedList<View>();
		@Override
		public int getCount() {
			return Integer.MAX_VALUE; // 定义成最大数，使其可以无限滚动
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view=null;
			ImageView img=null;
			if (views.size() > 0) {
				view = views.getFirst();
				views.removeFirst();
				img = (ImageView) view.findViewById(R.id.imageview);
				// A reused view gets its image reset, because it may still show the banner from
				// its old position.
				img.setImageResource(photoList.get(position%photoList.size()).getImageResource());
			} else {
				   view = LayoutInflater.from(getActivity()).inflate(
						   R.layout.item_index_auto_scrollview , null);
				   img = (ImageView) view.findViewById(R.id.imageview);
				   img.setImageResource(photoList.get(position%photoList.size()).getImageResource());
			}
			// The click listener is set on every instantiation, so a recycled view opens the URL
			// for its current position.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url=photoList.get(position%photoList.size()).getUrl();
					OpenYYBUtil.bannerOnclick(getActivity(), url);
				}
			});
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Only non-null page objects are returned to the pool.
			if (null != object) {
				views.addLast((View) object);
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			 
			return view == object;
		}
	}
	
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This broadcasts the recheck refresh that initView subscribed to, so the badge is
		// recomputed when visibility changes.
		AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM,
				null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Autoplay restarts here because onPause cancels it.
		mHandler.removeMessages(MSG_ID_FWHG);
		mHandler.sendEmptyMessageDelayed(MSG_ID_FWHG, 2000); 
		AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM,
				null, null);
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeMessages(MSG_ID_FWHG);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.sel_project){
			startToActivity(SwapProjectActivityNew.class);
		}else if (v.getId() == R.id.random_check_rl) {
			if(checkProject()){
			    // The photo comes back through onActivityResult, which hands the path to mHandler.
			    mCreateBmpFactory.OpenCamera();
			}
		} else if (v.getId() == R.id.hidden_trouble_rl) {
			if (checkProject()) {
				//今日复查计数
				if(Constants.IS_PERSONAL){
					if (udb
							.getTodayCheckAgain(Constants.MONOMER_ID,
									0).size() == 0&&udb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID).size()==0) {
						Toast.makeText(getActivity(), "没有需复查的记录", Toast.LENGTH_SHORT).show();
					} else {
						startToActivity(ActivityFragmentTodayRecheck.class);
					}
					
				}else{
					startToActivity(ActivityFragmentTodayRecheck.class);
				}
				
			}
		} else if (v.getId() == R.id.item_check_rl) {
			if (checkProject()) {
				startToActivityButYouMustSetOneFlag(ItemSelectActivity.class, 3);
			}
		} else if (v.getId() == R.id.quality_standard_rl) {
			if (checkProject()) {
				// This module requires a non-empty Constants.USER_ID.
				if(!TextUtils.isEmpty(Constants.USER_ID)){
					Intent intent;
					intent = new Intent(getActivity(),MonthlyQuarterActivity.class);
					intent.putExtra("projectId", mProJectId);
					startActivity(intent);
				}else{
					ToastUtil
							.showToast(
									getActivity(),
									"当前工程无该模块使用权限！");
				}
			}
		} else if (v.getId() == R.id.special_check_rl) {
			if (checkProject()) {
				check(2);
			}
		}
	}
	
	
	/**
	 * 判断工程是否被选
	 * @return
	 */
	private boolean checkProject(){
		// The check passes whenever the title differs from this literal. It therefore depends on
		// the literal matching the prompt that setMainProject writes when no project is resolved.
		if (projectName.getText().toString().trim()
				.equals("选择当前检查工程")) {
			Toast.makeText(getActivity(), "请选择工程进行检查", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}
	
   @Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
		
		@Override
		public void onFilish(String path) {
			// An empty path, such as a cancelled capture, starts nothing.
			if(!TextUtils.isEmpty(path)){
			     Message msg=mHandler.obtainMessage();
			     msg.obj=path;
			     msg.what=MSG_ADD_PHOTO_FARM_LIBRARY;
			     mHandler.sendMessage(msg);
			}
		}
	});

}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void startToActivity(Class<?> cati) {
		Intent intent = new Intent(getActivity(), cati);
		intent.putExtra("projectId", mProJectId);
		String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
		intent.putExtra("checkDate", checkDate);
		// Opening a screen also sets the MONOMER_ID global to the current project id.
		Constants.MONOMER_ID=mProJectId;
        if(project!=null){
        	intent.putExtra("projectName", project.getUnitProjectName());
        }

		startActivity(intent);
	}

	private void startToActivityButYouMustSetOneFlag(Class<?> cati, int flg) {
		Intent intent = new Intent(getActivity(), cati);
		intent.putExtra("projectId", mProJectId);
		String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
		intent.putExtra("checkDate", checkDate);
		Constants.MONOMER_ID=mProJectId;
		if(project!=null){
			intent.putExtra("projectName", project.getUnitProjectName());
		}
		// Same as startToActivity, plus an integer "flag" extra that the target screen can read.
		intent.putExtra("flag", flg);
		startActivity(intent);
	}

	class  getFrushProjectTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// getProjectUtil is rebuilt for the current Constants.USER_ID before syncing, so a
			// user change since initView is picked up. No result is posted back.
			getProjectUtil = new GetProjectUtil(Constants.USER_ID, getActivity());
			getProjectUtil.synProjects(null);
			return null;
		}
	}
}
