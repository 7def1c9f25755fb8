/*
 * Runs the safety-check home screen, which shows a looping banner carousel, a list of documents
 * and four buttons that open other check screens. onCreate builds the views, sends the document
 * and banner requests through getData, and draws a placeholder carousel at once. The shared
 * listener fills the document list, replaces mBannerList and posts message 10002, so the carousel
 * is rebuilt on the main thread. mHandler drives auto-scrolling with message 273 every 2 s and the
 * indicator dots with 274, and onDestroy clears every pending message.
 */
package com.ixvivel.cloudaqjc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.InstitutionalManagementAdapter;
import com.ixvivel.cloudaqjc.bean.Banner;
import com.ixvivel.cloudaqjc.bean.InstitutionaBean;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.cache.BitmapCache;
import com.ixvivel.commonlib.util.cache.CacheHandler;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AqjcHomeActivity extends BaseActivity {
	private ViewPager mViewPager;
	private LinearLayout mViewGroupLl;
	private ListViewForScrollView mInstitutionalLv;
	private BitmapCache mBitmapCache;
	/**
	 * Built over the initial empty mList; after loading, the listener hands it the new list
	 * through setData.
	 */
	private InstitutionalManagementAdapter mAdapter;
	//文件列表
	private List<InstitutionaBean.DataBean> mList = new ArrayList<>();
	//轮播图
	private List<Banner> mBannerList;
	//轮播图Handler
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 10001){
				
			}else if(msg.what == 10002){//初始化图片
				// 10002 is posted by the banner callback once mBannerList has been replaced, so
				// the dots and pager are rebuilt from the loaded banners.
				initPhotoView();
			}else if(msg.what == 273){//viewpager自动轮播
				// The index only ever grows; the adapter reports Integer.MAX_VALUE pages and maps
				// each page to a banner by modulo, so no wrap-around is needed.
				int index = mViewPager.getCurrentItem()+1;
				mViewPager.setCurrentItem(index, true);
				// The message re-posts itself, so one queued 273 keeps a 2 s loop going; callers
				// remove it before posting so that two loops never run at once.
				sendEmptyMessageDelayed(273, 2000);
			}else if(msg.what == 274){//切换提示小图标
				// obj carries the banner index that onPageSelected already reduced with modulo.
				Integer pos = (Integer) msg.obj;
				swapTip(pos);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqjc_home);
		initView();
		getData();
		// This runs before any response arrives, so it shows the single placeholder Banner until
		// message 10002 rebuilds the carousel.
		initPhotoView();
		// the special and score checks of the host's projects
		new GetProjectUtilAQJC(Constants.USER_ID, this).synSpecialAndScoreCheck(Constants.USER_ID);
	}
	private void initView() {
		setTitle("安全检查");
		findViewById(R.id.safety_evaluation_tv).setOnClickListener(this);
		findViewById(R.id.safety_assessment_tv).setOnClickListener(this);
		findViewById(R.id.special_check_tv).setOnClickListener(this);
		findViewById(R.id.item_check_tv).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewGroupLl = (LinearLayout) findViewById(R.id.viewGroup);
		mInstitutionalLv = (ListViewForScrollView) findViewById(R.id.institutional_lv);
		mAdapter = new InstitutionalManagementAdapter(this,mList);
		mInstitutionalLv.setAdapter(mAdapter);
		/*
		 * 列表项的点击事件，跳转到文件详情界面
		 */
		mInstitutionalLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both storage permissions must already be granted; when they are missing, this
				// tap only requests them with code 10086 and does not open the file.
				String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				// mList is read through the field, so after the listener replaces it, positions
				// match what the adapter shows.
				String filePath = mList.get(position).getUrl();
				String title = mList.get(position).getName();
				if (!EasyPermissions.hasPermissions(AqjcHomeActivity.this, perms)) {
					EasyPermissions.requestPermissions(AqjcHomeActivity.this, "需要访问手机存储权限！", 10086, perms);
				} else {
					FileDisplayActivity.show(AqjcHomeActivity.this, filePath,
							title);
				}
			}
		});
	}
	
	
	/**
	 * 轮播图
	 */
	protected void initPhotoView() {
		 // A null or empty list becomes one default Banner, so there is still one dot and one
		 // repeating page.
		 if(mBannerList == null || mBannerList.size() <= 0){
			 mBannerList = new ArrayList<Banner>();
			 mBannerList.add(new Banner());
		 }
		 // This method runs again after the banners load, so the old dots must be cleared first or
		 // they would pile up.
		 mViewGroupLl.removeAllViews();
		 for(int i = 0; i < mBannerList.size(); i++){
			ImageView bannerIv = new ImageView(this);
			// The first dot starts highlighted because the start page set below always maps to
			// banner 0.
			if (i==0) {
				bannerIv.setBackgroundResource(R.drawable.tap2);
			}else{
				bannerIv.setBackgroundResource(R.drawable.tap1);
			}
			mViewGroupLl.addView(bannerIv);
			// Converts 5 dp to pixels for this screen's density; at density 2.0 that gives 10 px
			// on each side.
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
			bannerIv.setLayoutParams(params);
		 }
		
		 mViewPager.setAdapter(new MyPagerAdapter());
		 
		 // Starting at size*200 leaves room to swipe backwards, and being a multiple of size it
		 // maps to banner 0: with 3 banners the start page is 600, and 600 % 3 = 0.
		 mViewPager.setCurrentItem(mBannerList.size() * 200);
		 
		 mHandler.removeMessages(273);
		 mHandler.sendEmptyMessageDelayed(273, 2000);
		 
		 mViewPager.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A finger down pauses auto-scroll, and lifting it resumes after 10 s
							// rather than 2 s; returning false lets the ViewPager still handle the
							// swipe.
							mHandler.removeMessages(273);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							mHandler.removeMessages(273);
							mHandler.sendEmptyMessageDelayed(273, 10000);
							break;
						default:
							break;
						}
						return false;
					}
				});
		 
		// viewpager设置监听
 		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 			@Override
 			public void onPageSelected(int arg0) {
 				// 切换tip
 				if (mBannerList == null || mBannerList.size() <= 0) {
 					return;
 				}
 				// Maps the virtual page back to a banner: with 3 banners, page 601 gives dot 1.
 				int pos = arg0 % mBannerList.size();
 				Message msg = new Message();
 				msg.obj = pos;
 				msg.what = 274;
 				mHandler.sendMessage(msg);
 			}
 			@Override
 			public void onPageScrolled(int arg0, float arg1, int arg2) {
 			}
 			@Override
 			public void onPageScrollStateChanged(int arg0) {
 			}
 		});
	}
	/**
	 * swap the points in view group
	 * 
	 * @param position
	 */
	private void swapTip(int position) {

		// The dots were added one per banner in initPhotoView, so child index i is banner i and
		// only the dot at position gets tap2.
		for (int i = 0; i < mViewGroupLl.getChildCount(); i++) {
			if (position == i) {
				mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	/**
	 * 适配轮播图
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Pool of detached page views: destroyItem appends them here and instantiateItem reuses
		 * the oldest before inflating a new one.
		 */
		private LinkedList<View> views;
		{
			views = new LinkedList<View>();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String photoUrl = "";
			// The image path comes from position modulo the list size, and stays the empty string
			// while the list is null or empty.
			if(mBannerList != null && mBannerList.size() > 0){
				photoUrl = mBannerList.get(position
					% mBannerList.size()).getPath();
			}
			View view;
			// A recycled view keeps its layout, and only its image is reloaded for the new
			// position.
			if(views.size() > 0){
				view = views.getFirst();
				views.removeFirst();
				ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
				PicassoUtil.displayImage(AqjcHomeActivity.this, photoUrl, R.drawable.defelt_icon, imageView);
				
			}else{
				view = LayoutInflater.from(AqjcHomeActivity.this).inflate(R.layout.item_index_photo, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
				PicassoUtil.displayImage(AqjcHomeActivity.this, photoUrl, R.drawable.defelt_icon, imageView);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (object != null) {
				views.addLast((View) object);
			}
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	/*
	 * 获取网络数据
	 */
	private void getData() {
		// With no network there is only a toast; no request is sent and the placeholder carousel
		// stays.
		if (!PhoneUtil.checkNetInfo(context)) {
			ToastUtil.showToast(context, "请检查网络连接");
		}else{
			// One dialog covers both requests, and it is closed by whichever callback arrives
			// first.
			LoadingDialog.ShowProgressDialog(context);
			MobileEduServiceNew.getInstance(context).getDocumentsList("getDocumentsList", listener);
			MobileEduServiceNew.getInstance(context).getBannerList("getBannerList",listener);
		}
	}
	/*
	 * 网络请求回调接口
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(context, "数据获取失败");
		}

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			LoadingDialog.CloseProgressDialog();
			if ("getDocumentsList".equals(tag)) {// 文件列表
				if (code == 0) {
					if (!TextUtils.isEmpty(result)) {
						InstitutionaBean bean = JsonTools.fromJson(result, InstitutionaBean.class);
						if (bean != null) {
							// The field is replaced rather than filled, so the click handler and
							// the adapter both switch to the new list.
							mList = bean.getData();
							mAdapter.setData(mList);
						}
					}
				} else {
					ToastUtil.showToast(context, msg);
				}
			}else if(TextUtils.equals("getBannerList", tag)){//轮播图列表
				if (code == 0) {
					 // The list is reset first, so empty data leaves it empty and initPhotoView
					 // falls back to the placeholder.
					 mBannerList = new ArrayList<Banner>();
					if(!TextUtils.isEmpty(data)){
						mBannerList = JsonTools.jsonToArrayList(data, Banner.class);
						if(mBannerList!=null&&mBannerList.size()>0){
							for(Banner banner:mBannerList){
								String path=banner.getPath();
								// Each path is prefixed with the backstage URL and trimmed, so a
								// relative path like "/img/a.png" is turned into an address under
								// that URL.
								banner.setPath((ServerConst.getBackstageURL()+path).toString().trim());
							}
						}
						Log.i("wtt",mBannerList.toString());
						CacheHandler.saveResultToCache(data.toString(), Constants.XMXT_BANNER_CACHEKEY);
			        }
					// This is posted even when data is empty, but only when code is 0; on any
					// other code the carousel is left unchanged and no toast is shown.
					mHandler.sendEmptyMessage(10002);
				}
				
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Drops the pending 273, 274 and 10002 messages so the handler never touches this
		// activity's views after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each of the four buttons registered in initView opens its own screen; any other id does
		// nothing beyond super.onClick.
		int id = v.getId();
		if (id == R.id.item_check_tv) {
			Intent intent = new Intent(this,AqjcDataListActivity.class);
			startActivity(intent);
		} else if (id == R.id.safety_evaluation_tv) {
			Intent intent = new Intent(this,SafetyEvaluationActivity.class);
			startActivity(intent);
		} else if (id == R.id.safety_assessment_tv) {
			Intent intent = new Intent(this,SafetyAssessmentActivity.class);
			startActivity(intent);
		} else if (id == R.id.special_check_tv) {
			Intent intent = new Intent(this,SafeSpecialCheckActivity.class);
			startActivity(intent);
		}
	}
}
