/*
 * Shows the equipment categories of one module as swipeable tabs. onCreate reads the module name
 * and number from the intent and calls getData, which requests the data only when a network is
 * available. The listener turns a successful response into the static title and ID arrays and the
 * detail bean, then calls initView to attach the pager adapter and tab strip. initView therefore
 * depends on those fields being filled first. An empty category list shows the no-data view
 * instead and builds no tabs.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.SpecialEquipmentAdapter;
import com.ixvivel.mobile_xmxt.bean.SpecialEquipBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 塔吊升降机
 * 
 * */
public class SpecialEquipActivity extends FragmentActivity implements View.OnClickListener{

	private TextView tv_title;
	
	private PagerSlidingTabStrip mSlideTabs;
	
	private DisplayMetrics mDm;
	
	private View mNoDataView;
	private TextView mTvNoData;
	
	private FragmentPagerAdapter mPagerAdapter;
	
	private int mModuleNum;
	
	/**
	 * Starts as an empty bean and is replaced by the response's detail object before initView
	 * passes it to the adapter.
	 */
	private SpecialEquipBean.DataBean.DataDetailBean mDetailBean = new SpecialEquipBean.DataBean.DataDetailBean();
	
	/**标题名*/
	private static String[] mTitleArr = new String[]{};
	
	/**标题ID*/
	private static String[] mIdArr = new String[]{};
	
	/** ViewPager 最大数目*/
	private static int VIEW_PAGE_SIZE = 5;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tower_crane);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		
		String title = getIntent().getStringExtra("modeName");
		tv_title.setText(title);
		
		// Defaults to 0 when the extra is missing. It selects both the request state in getData
		// and the adapter type in initView.
		mModuleNum = getIntent().getIntExtra("modeNum", 0);
		
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_tip));
		
		// Tabs are built later, from the request callback, not here.
		getData();
	}
	
	private void getData() {
		if (!PhoneUtil.checkNetInfo(this)) {
			ToastUtil.showToast(this, "请检查网络连接");
		} else {
			AnimationLoadingDialog.ShowProgressDialog(this);
			
			String state;			
			// Module 34 requests state "1" and any other module requests "2". The tag
			// "getDataBean" is what the listener matches to recognise this response.
			if (mModuleNum == 34) {
				state = "1";
			}else {
				state = "2";
			}
			MobileEduService.getInstance(this).getSpecialEquipData(state, "", "getDataBean", listener);
		}
	}
	
	private void initView() {
		// Module 34 builds the adapter with type 0 and every other module with type 1, the same
		// split as the state chosen in getData.
		if (mModuleNum == 34) {
			mPagerAdapter = new SpecialEquipmentAdapter(getSupportFragmentManager(), 0, mTitleArr, mIdArr, mDetailBean);
		}else {
			mPagerAdapter = new SpecialEquipmentAdapter(getSupportFragmentManager(), 1, mTitleArr, mIdArr, mDetailBean);
		}
		
		ViewPager mViewPager = (ViewPager)findViewById(R.id.pager);
		
		// The adapter is attached only once. If a second load builds a new mPagerAdapter, the
		// pager keeps the first one.
		if (mViewPager.getAdapter() == null) {
			mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			mViewPager.setAdapter(mPagerAdapter);			
		}
		
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSlideTabs =  (PagerSlidingTabStrip)findViewById(R.id.indicator);
		mSlideTabs.setViewPager(mViewPager);
		
		setTabsValue();
	}
	
	/**
	 * Sizes are given in dp and sp and converted to pixels for the current screen, truncated to
	 * int. For example, at density 2.0 the 2 dp underline becomes 4 px.
	 */
	private void setTabsValue() {
		// 获取屏幕宽度
		mDm = getResources().getDisplayMetrics();
		// 是否使用Tab自有宽度
		mSlideTabs .setShouldExpand(true);

		// H:2
		mSlideTabs .setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, mDm));

		// 游标高度
		mSlideTabs .setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		// 文字大小
		mSlideTabs .setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		// 游标颜色
		mSlideTabs .setIndicatorColor(getResources().getColor(
				R.color.common_blue));
		// 选中Tab颜色
		mSlideTabs .setSelectedTextColor(getResources().getColor(
				R.color.common_blue));
		// 取消点击Tab时的背景色
		mSlideTabs .setTabBackground(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		}
	}
		
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			AnimationLoadingDialog.CloseProgressDialog();
			//塔吊升降机
			if ("getDataBean".equals(tag)) {
				// code and msg are inherited fields, read after super.onSuccess has run on the
				// result.
				if (code == 0) {
					SpecialEquipBean bean = JsonParse.toObject(result, SpecialEquipBean.class);
					List<SpecialEquipBean.DataBean.CategoryDataBean> list = bean.getData().getCategoryData();
					// Assigned before the emptiness check, so the detail bean is updated even when
					// no tabs are shown.
					mDetailBean = bean.getData().getDataDetail();
					if (list == null || list.size() <= 0) {//is empty
						mNoDataView.setVisibility(View.VISIBLE);
					}else {
						mNoDataView.setVisibility(View.GONE);
						
						List<String> list1 = new ArrayList<String>();
						List<String> list2 = new ArrayList<String>();
						
						// Builds two parallel lists, so the title and ID at the same index
						// describe the same device category.
						for (int i = 0; i < list.size(); i++) {
							list1.add(list.get(i).getDeviceName());
							list2.add(list.get(i).getDeviceCode());
						}
						
						mTitleArr = list1.toArray(new String[list1.size()]);
						mIdArr = list2.toArray(new String[list2.size()]);
						
						// Setting the offscreen limit to the tab count keeps every page loaded
						// once created. For example, 3 categories give a limit of 3, which covers
						// all 3 pages from any position.
						VIEW_PAGE_SIZE = mTitleArr.length;
						
						initView();
					}
				} else {
					ToastUtil.showToast(SpecialEquipActivity.this, msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// Only the loading dialog is closed; the views are left as they were.
			AnimationLoadingDialog.CloseProgressDialog();
		}
	};
	
}
