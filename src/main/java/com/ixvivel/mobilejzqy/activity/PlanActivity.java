/*
 * Shows a year-by-year calendar of sampling plan counts for one project, with pull-to-refresh that
 * syncs plans from the server into the local database. The ViewPager's page index maps to a year,
 * and each page's grid is bound to the single shared CalendarAdapter. Selecting a page, resuming,
 * or finishing a sync reloads the counts for the current year through getYearPlan. A refresh posts
 * message 0x111 to the handler, which calls SyncJZPlan. paseJzPlan then stores each returned plan
 * and replaces its detail rows, keeping the actual numbers already recorded locally.
 */
package com.ixvivel.mobilejzqy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.adapter.CalendarAdapter;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfo;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfos;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.mobilejzqy.net.RequestCallBackModel;
import com.ixvivel.mobilejzqy.net.RequestListener;
import com.ixvivel.mobilejzqy.util.JsonParse;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.Calendar;
import java.util.List;

/**
 * 材料抽样计划日历
 * 
 */
public class PlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ViewPager mViewPager;
	private CalendarAdapter mCalendarAdapter;
	private ImageButton ibtn_backward, ibtn_forward;
	private TextView tv_year;
	private int mYear;
	private GridView gv_plan;
	private UserDBOperation_JZQY udb;
	private String projectId;
	private List<PlanCount> planCounts;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Runs on the main thread and handles only 0x111. Without a logged-in user it stops the
	 * spinner and shows a toast instead of calling the server.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x111:
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					// The latest set time stored locally for this user is passed to SyncJZPlan
					// together with the user id.
					String setTime = udb.getPlanMaxSetTime(Constants.USER_ID);
					MobileEduService.getInstance(PlanActivity.this)
							.SyncJZPlan(setTime, Constants.USER_ID, listener,
									"SyncJZPlan");
				} else {
					mSwipeRefreshWidget.setRefreshing(false);
					showShortToast("您还没有登录！");
				}
				break;
			}
		}
	};
	private final Runnable mRefreshDone = new Runnable() {
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
	/**
	 * code and data are fields of RequestCallBackModel, read here after super.onSuccess(result,
	 * tag) has run. Every branch stops the refresh spinner, and only a "SyncJZPlan" reply with
	 * code 0 is parsed.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (TextUtils.isEmpty(result)) {
				mSwipeRefreshWidget.setRefreshing(false);
			} else {
				if ("SyncJZPlan".equals(tag)) {
					Log.e("SyncJZPlan", result);
					if (code == 0) {
						paseJzPlan(data);
						mSwipeRefreshWidget.setRefreshing(false);
					} else {
						showShortToast("获取失败，请重试！");
						mSwipeRefreshWidget.setRefreshing(false);
					}
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mSwipeRefreshWidget.setRefreshing(false);
		};
	};
	/**
	 * head and end wrap the returned data into an object, so a bare array [...] becomes {"plans":
	 * [...]}, which JsonParse maps onto PlanDetailInfos.plans.
	 */
	private String head = "{\"plans\": ";
	private String end = "}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		udb = UserDBOperation_JZQY.getInstance();
		// The current year when the screen opens. It is the year of the pager's middle page, which
		// all year arithmetic below is offset from.
		mYear = Calendar.getInstance().get(Calendar.YEAR);
		projectId = getIntent().getStringExtra("project_id");
		initView();
	}

	private void initView() {
		tv_year = (TextView) findViewById(R.id.tv_year);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ibtn_backward = (ImageButton) findViewById(R.id.ibtn_backward);
		ibtn_forward = (ImageButton) findViewById(R.id.ibtn_forward);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mCalendarAdapter = new CalendarAdapter(projectId, this);
		setTitle(getIntent().getStringExtra("project_name"));
		// Stored globally so that MonthPlanActivity can use it as its title.
		Constants.PROJECT_NAME = getIntent().getStringExtra("project_name");
		tv_year.setText(mYear + "年");
		ibtn_forward.setOnClickListener(this);
		ibtn_backward.setOnClickListener(this);
		mViewPager.setAdapter(new YearPagerAdapter());
		// Starts at the middle page, Integer.MAX_VALUE / 2 = 1073741823. Year = position -
		// 1073741823 + mYear, so position 1073741824 is mYear + 1 and 1073741821 is mYear - 2.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		// The page listener is attached after the jump to the middle page, so that jump does not
		// trigger onPageSelected. The first year's counts are therefore loaded explicitly here.
		getYearPlan(mYear);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int year = position - Integer.MAX_VALUE / 2 + mYear;
				tv_year.setText(year + "年");
				getYearPlan(year);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same position-to-year formula as onPageSelected, so returning to this screen
		// reloads the year currently shown.
		int year = mViewPager.getCurrentItem() - Integer.MAX_VALUE / 2 + mYear;
		getYearPlan(year);
	}

	private void getYearPlan(int year) {
		// Counts come from the local database for this project, year and user. Because every
		// page's grid shares mCalendarAdapter, setting the counts changes the grid on whichever
		// page is visible.
		planCounts = udb.getPlanNums(projectId, year, Constants.USER_ID);
		mCalendarAdapter.setPlanCounts(planCounts);
	}

	class YearPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE, starting from the middle, lets the user page far into
			// the past and the future.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates a new grid. gv_plan is overwritten with the most recently created
			// one, and all of them share the same adapter.
			View view = pagerView();
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private View pagerView() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_year,
				null);
		gv_plan = (GridView) view.findViewById(R.id.gv_plan);
		gv_plan.setAdapter(mCalendarAdapter);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Each arrow moves one page, which is one year, with animation. onPageSelected then
		// updates the year label and the counts.
		if (id == R.id.ibtn_backward) {
			int current = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(current - 1, true);
		} else if (id == R.id.ibtn_forward) {
			int cur = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(cur + 1, true);
		}
	}

	@Override
	public void onRefresh() {
		// The refresh is routed through mHandler as message 0x111.
		Message mg = new Message();
		mg.what = 0x111;
		mHandler.sendMessage(mg);
	}

	/**
	 * 解析计划
	 * 
	 * @param result
	 */
	private void paseJzPlan(String result) {
		// If nothing parses or the list is empty, nothing is written and no toast is shown. The
		// caller stops the spinner either way.
		PlanDetailInfos plans = JsonParse.toObject(head + result + end,
				PlanDetailInfos.class);
		if (plans != null && plans.plans != null && plans.plans.size() != 0) {
			for (int i = 0; i < plans.plans.size(); i++) {
				PlanDetailInfo planDetailInfo = plans.plans.get(i);
				List<PlanDetailInfo.Detail> details = planDetailInfo.getPlanDetails();
				SamplingPlan plan = new SamplingPlan();
				plan.setId(planDetailInfo.getId());
				plan.setPlanTime(planDetailInfo.getPlan_time());
				plan.setProjectId(planDetailInfo.getProjectId());
				plan.setCreateTime(planDetailInfo.getCreate_time());
				// Plans from the server are stored as already uploaded and are assigned to the
				// current user.
				plan.setUploaded(1);
				plan.setUserId(Constants.USER_ID);
				udb.insertSamplingPlan(plan);
				// The existing local rows are read before they are deleted, so their actual
				// numbers can be carried over to the new rows.
				List<PlanDetail> mPlanDetails = udb.getHzPlanDetails(plan
						.getId());
				udb.deletePlanDetailByPid(plan.getId());
				for (int j = 0; j < details.size(); j++) {
					PlanDetail e = new PlanDetail();
					e.setActualNumber(details.get(j).getActual_number());
					e.setClassificationId(details.get(j).getClassification_id());
					e.setDetailId(details.get(j).getMaterialId());
					e.setId(details.get(j).getId());
					e.setPid(planDetailInfo.getId());
					e.setPlanNumber(details.get(j).getPlan_number());
					e.setSetTime(details.get(j).getSet_time());
					e.setTestPeriod(details.get(j).getTest_period());
					e.setItemId(details.get(j).getItem_id());
					e.setMaterialName(details.get(j).name);
					e.setUploaded(1);
					// Matches rows by id, and the first local row with the same id supplies its
					// actual number, overriding the server value. For example, server actual 0 and
					// local actual 3 for the same id store 3.
					if (mPlanDetails != null && mPlanDetails.size() > 0) {
						for (int k = 0; k < mPlanDetails.size(); k++) {
							PlanDetail plan1 = mPlanDetails.get(k);
							if (TextUtils.equals(e.getId(), plan1.getId())) {
								e.setActualNumber(plan1.getActualNumber());
								break;
							}
						}
					}
					udb.insertPlanDetail(e);
				}
			}
			showShortToast("刷新成功！");
			// After the writes, the counts for the year on screen are reloaded.
			int year = mViewPager.getCurrentItem() - Integer.MAX_VALUE / 2
					+ mYear;
			getYearPlan(year);
		}
	}
}
