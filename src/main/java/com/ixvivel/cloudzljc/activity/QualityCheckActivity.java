/*
 * Shows the quality-check screen as a two-page ViewPager, with tab labels in nav_layout and a
 * sliding indicator bar under them. Page one lists projects for normal checks; GetProjectTask
 * reads them from the local database in the background and binds them to the expandable list on
 * the main thread. Page two lists special checks per project, read synchronously from the database
 * unless Constants.IS_PERSONAL is set. onCreate registers a listener under the main-refresh
 * observer id that reruns the project load, and onDestroy unregisters that same listener. Call
 * order matters: initPagerViews must assign both list fields before the task finishes, and
 * loopAddLayout must fill tvLists before the first pre-draw pass reads it.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ProjectAdapter;
import com.ixvivel.cloudzljc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量检查页面
 */
public class QualityCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Context context;
	private int width = 0;
	private int height = 0;
	private UserDBHelperZLJC udb = null;
	private String current_date = "";
	private ObserverListener mRefreshListener;
	private TextView tv_normal_check;
	private TextView tv_special_check;
	private View moveView;
	private ViewPager viewPager;
	private boolean isFirstMove = true;
	private List<TextView> tvLists = new ArrayList<TextView>();
	private float lastMoveX = 0;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Checks connectivity before looking at the message. When offline it shows the network toast
	 * and stops the spinner, whatever what is. When online only what == 2 does anything: it shows
	 * the retry toast and stops the spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isOpenNet = Utils.checkNetInfo(context);
			if (isOpenNet) {
				switch (msg.what) {
				case 2:
					showShortToast("刷新失败，请重试！");
					mSwipeRefreshWidget.setRefreshing(false);
					break;
				}
			} else {
				showShortToast("网络连接失败，请检查网络！");
				mSwipeRefreshWidget.setRefreshing(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_check);
		context = this;

		// The listener is kept in mRefreshListener so onDestroy can unregister this exact
		// instance. Each notification starts a new GetProjectTask(8), which reloads the
		// normal-check projects.
		AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHMAIN, mRefreshListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle msg, Object data) {
				new GetProjectTask(8).execute();
			}
		});

		AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
		// udb must be set before initView, because initView reads the special-check lists
		// synchronously and GetProjectTask queries udb.
		udb = UserDBHelperZLJC.getInstance();
		// Today's date string, later handed to ProjectAdapter when the normal-check adapter is
		// first built.
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		initView();
		setListener();

	}

	private void initView() {
		setTitle("质量检查");
		findViewById(R.id.tv_start_quality_check).setOnClickListener(this);
		tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
		tv_special_check = (TextView) findViewById(R.id.tv_special_check);
		moveView = findViewById(R.id.move_view);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		// initPagerViews builds a fixed list of two page views and also assigns
		// elv_normal_check_pro and elv_special_check_pro, which the task and the special-check
		// loader use afterwards.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Fills tvLists. pageChangeListener and the pre-draw listener index into it by page
		// position, so the tabs' order and count must match the pager pages.
		loopAddLayout();
		new GetProjectTask(0).execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_start_quality_check:
				Intent intent = new Intent(this, ItemSelectActivity.class);
				intent.putExtra("flag", 3);
				startActivity(intent);
				break;
		}
	}

	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		// Inflated with no parent, so the page gets its layout params from the ViewPager when the
		// adapter adds it.
		View normalCheckView = LayoutInflater.from(context).inflate(R.layout.layout_normal_check, null);
		// The normal-check list is the ExpandableListView inside a pull-to-refresh wrapper, and
		// the task binds its adapter to this inner view.
		elv_normal_check_pro = ((PullToRefreshExpandableListView) normalCheckView.findViewById(R.id.pelv_normal_check_project)).getRefreshableView();
		views.add(normalCheckView);
		View specialCheckView = getSpecialCheckView();
		views.add(specialCheckView);
		return views;
	}

	/**
	 * On a change, it switches the pager and reloads the special-check list from the database.
	 */
	private ContentObserver refashSpecialcheck = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			viewPager.setCurrentItem(2);
			initSpecialCheckData();
		}
	};

	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the tab's Integer index set in loopAddLayout, so clicking a tab selects
			// the page at that index.
			viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				findViewById(R.id.tv_start_quality_check).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_start_quality_check).setVisibility(View.GONE);
			}
			for (int i = 0; i < tvLists.size(); i++) {
				if (i == position) {
					tvLists.get(position).setTextColor(0xFF196AC0);
				} else {
					tvLists.get(i).setTextColor(0xFF3D3B37);
				}

			}

			// The indicator slides from the last target to the selected tab's x over 150 ms, and
			// lastMoveX then stores that target. For example, with tabs at x=0 and x=360, choosing
			// page 1 animates 0→360, and returning to page 0 animates 360→0. TranslateAnimation
			// offsets are deltas from the view's laid-out spot, and that spot never moves.
			resetMoveViewW(tvLists.get(position).getWidth());
			float toX = tvLists.get(position).getX();
			moveFrontBg(moveView, lastMoveX, toX, 0, 0);
			lastMoveX = toX;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View getSpecialCheckView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_special_check_xmxt, null);
		// The special-check page uses a plain ExpandableListView, and its data is loaded
		// immediately while the page is built.
		elv_special_check_pro = (ExpandableListView) view.findViewById(R.id.elv_special);
		initSpecialCheckData();
		return view;
	}

	private ExpandableListView elv_normal_check_pro, elv_special_check_pro;

	private void initSpecialCheckData() {
		// In the non-personal branch, each call queries the lists for Constants.USER_ID, builds a
		// new adapter and re-attaches the child-click listener.
		if (!Constants.IS_PERSONAL) {
			mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
			mSpecialCheckAdapter = new SpecialCheckAdapter(this, mSpecialCheckLists);
			elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
			elv_special_check_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// Sets the global Constants.PROJECT_ID to the clicked group's project, then
					// starts SpecialCheckActivity with the child item's id and name. Returning
					// false reports the click as not consumed.
					Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition).getProjectId();
					Intent intent = new Intent(QualityCheckActivity.this, SpecialCheckActivity.class);
					Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
					intent.putExtra("id", item.getId());
					intent.putExtra("name", item.getName());
					intent.putExtra("projectId", mSpecialCheckLists.get(groupPosition).getProjectId());
					startActivity(intent);
					return false;
				}
			});

		} else { // 个人版，清空数据

			// In the personal edition, an already loaded list is emptied in place and the existing
			// adapter is notified. On a first call, with no list loaded yet, nothing happens.
			if (mSpecialCheckLists != null) {
				mSpecialCheckLists.clear();
				if (elv_special_check_pro != null)
					mSpecialCheckAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setListener() {
		// Pre-draw runs before every frame, so isFirstMove lets the body run only once, at the
		// first pass when tv_normal_check already has its measured width. Returning true lets the
		// frame draw.
		tv_normal_check.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isFirstMove) {// 加载完后获取宽高
					addMoveView(tv_normal_check.getWidth());
					isFirstMove = false;
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics dm = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(dm);
					float toX = (float) (dm.widthPixels / 3.0);
					// Start offset for the indicator's first slide: the first tab's position,
					// since no page-selected callback runs for page zero.
					lastMoveX = tvLists.get(0).getX();
					viewPager.setCurrentItem(0);
				}
				return true;
			}

		});
	}

	/**
	 * Builds the indicator bar: 4 dp high (converted to px), pinned to the parent's bottom,
	 * starting 40 px in and w − 80 px wide. For w=360 that spans x=40 to 320, centred under the
	 * first tab. The width given to the constructor is overwritten.
	 */
	private void addMoveView(int w) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, CalcPixelValues.dip2px(context, 4));
		param.leftMargin = 40;
		param.width = w - 80;
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(param);
	}

	/**
	 * Only TextView children are counted, and each gets its running count as tag and list index,
	 * so other children do not shift the indices. For example, children [TextView, View, TextView]
	 * get tags 0 and 1.
	 */
	private void loopAddLayout() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.nav_layout);
		int counts = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if (view instanceof TextView) {
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(counts);
				tvLists.add((TextView) view);
				counts++;
			}
		}
	}

	/**
	 * setFillAfter keeps the bar at the end offset after the 150 ms slide. The only caller passes
	 * 0 for both Y values, so the bar moves only horizontally.
	 */
	private void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(150);
		anim.setFillAfter(true);
		v.getLayoutParams();
		v.startAnimation(anim);
	}

	private void resetMoveViewW(int w) {
		ViewGroup.LayoutParams param = moveView.getLayoutParams();
		moveView.setLayoutParams(param);
	}

	/**
	 * Holds the prebuilt page views. instantiateItem adds the view for a position and returns the
	 * view itself as the key, so isViewFromObject compares by identity. Pages are re-added rather
	 * than re-inflated, so list state survives paging.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	private ProjectAdapter normalCheckAdpater;
	/**
	 * Replaced wholesale by each GetProjectTask's background query.
	 */
	private ArrayList<Bean_Project> mlArrayList = new ArrayList<Bean_Project>();
	private List<Bean_SpecialCheckList> mSpecialCheckLists;
	private SpecialCheckAdapter mSpecialCheckAdapter;

	@Override
	public void onDestroy() {
		// Only this screen's listener: MyProjectFragment listens under the same id.
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.observerREFRESHMAIN, mRefreshListener);
		super.onDestroy();
	}

	private ContentObserver handlerObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			new GetProjectTask(8).execute();
		}

	};

	/**
	 * doInBackground assigns mlArrayList off the main thread. onPostExecute then closes the
	 * progress dialog, creates ProjectAdapter the first time or calls setData on later runs, and
	 * re-sets the adapter on elv_normal_check_pro.
	 */
	class GetProjectTask extends AsyncTask<Void, Void, Void> {

		private int flag = 0;

		public GetProjectTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			mlArrayList = udb.getProUnitNorchkInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			if (normalCheckAdpater == null) {
				normalCheckAdpater = new ProjectAdapter(QualityCheckActivity.this, mlArrayList, current_date);
			} else {
				normalCheckAdpater.setData(mlArrayList);
			}
			elv_normal_check_pro.setAdapter(normalCheckAdpater);
		}
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshWidget.setRefreshing(true);
	}

}
