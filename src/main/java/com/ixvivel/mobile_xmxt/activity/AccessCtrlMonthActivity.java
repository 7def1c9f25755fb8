/*
 * Shows one person's attendance as a year view (a grid of twelve months) and a month view (a grid
 * of days), plus a list of past projects with a total. Both pagers start at Integer.MAX_VALUE / 2,
 * so a page's distance from that middle maps to years or months away from today. Paging months
 * steps mSetYear/mSetMonth and requests that month's attendance days. Paging years changes
 * mSetYear and redraws the month grid. Tapping a month in the year grid selects it and switches to
 * the month view. Both requests share one listener, and a tag picks which adapter and counter a
 * response updates.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.commonlib.view.CustomViewPager;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlHisProjectAdapter;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlMonthAdapter;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlMonthVpAdapter;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlYearAdapter;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlYearVpAdapter;
import com.ixvivel.mobile_xmxt.bean.MyDay;
import com.ixvivel.mobile_xmxt.bean.OnDuty;
import com.ixvivel.mobile_xmxt.bean.mpchart.AccessControlHisProject;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.MonthDayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 项目名称：mobile_xmxt， 类名称：AccessCtrlMonthActivity， 类描述：入场按月显示
 */
public class AccessCtrlMonthActivity extends BaseActivity {

	private TextView mCurrentYearTv, mMonthAttendanceDaysTv,
			mTotalAttendanceDaysTv, mCurrentMonthTv;
	private CustomViewPager mYearVp, mMonthVp;
	private View mYearView, mMonthView;
	private AccessCtrlYearAdapter mMonthAdapter;
	private AccessCtrlMonthAdapter mDayAdapter;
	private AccessCtrlHisProjectAdapter mHistoryAdapter;
	private List<String> mMonthList = new ArrayList<>();
	private List<MyDay> mDayList = new ArrayList<>();
	/**
	 * mRealYear/mRealMonth hold today's date and stay fixed; mSetYear/mSetMonth hold the month on
	 * screen and are the values getDetailData sends.
	 */
	private int mRealYear, mRealMonth, mSetYear, mSetMonth;
	private ListViewForScrollView mListView;
	/**
	 * Starts empty so the day adapter can be built before the first response arrives.
	 */
	private OnDuty mOndDuty = new OnDuty();
	private AccessControlHisProject mHistoryProject = new AccessControlHisProject();

	private String mPersonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_ctrl_month);
		initView();
	}

	private void initView() {
		setTitle(getIntent().getStringExtra("name"));
		// Sent with both requests; it is null if the caller gave no "personId" extra.
		mPersonId = getIntent().getStringExtra("personId");
		mCurrentYearTv = (TextView) findViewById(R.id.tv_current_year);
		mYearVp = (CustomViewPager) findViewById(R.id.cus_viewpager_year);
		mMonthVp = (CustomViewPager) findViewById(R.id.cus_viewpager_month);

		mMonthAttendanceDaysTv = (TextView) findViewById(R.id.tv_month_attendance_days);
		mTotalAttendanceDaysTv = (TextView) findViewById(R.id.tv_total_attendance_days);

		mListView = (ListViewForScrollView) findViewById(R.id.listview);
		mCurrentMonthTv = (TextView) findViewById(R.id.tv_current_month);

		mYearView = findViewById(R.id.view_year);
		mMonthView = findViewById(R.id.view_month);
		ViewClickAbleUtil.setOnClickListener(this,
				findViewById(R.id.iv_previous_year),
				findViewById(R.id.iv_next_year),
				findViewById(R.id.iv_previous_month),
				findViewById(R.id.iv_next_month), mCurrentMonthTv);
		
		Calendar calendar = Calendar.getInstance();
		mRealYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, e.g. March gives 2 + 1 = 3.
		mRealMonth = calendar.get(Calendar.MONTH) + 1;

		mCurrentYearTv.setText(mRealYear + "年");
		mCurrentMonthTv.setText(mRealYear + "年" + mRealMonth + "月");
		mSetYear = mRealYear;
		mSetMonth = mRealMonth;

		// Twelve fixed labels that the year grid shows for every year.
		for (int i = 1; i <= 12; i++) {
			String month = i + "月";
			mMonthList.add(month);
		}
		mDayList = MonthDayUtil.getMonthDayList(mRealYear, mRealMonth);

		// 测试数据

		getHistoryProjectData();

		mHistoryAdapter = new AccessCtrlHisProjectAdapter(context,
				mHistoryProject.getHisProjectList());
		mListView.setAdapter(mHistoryAdapter);

		mMonthAdapter = new AccessCtrlYearAdapter(context, mMonthList);

		mYearVp.setAdapter(new AccessCtrlYearVpAdapter(mMonthAdapter, context));
		mDayAdapter = new AccessCtrlMonthAdapter(context, mDayList,
				mOndDuty);
		mMonthVp.setAdapter(new AccessCtrlMonthVpAdapter(mDayAdapter, context));

		// Starting in the middle, 1073741823, leaves about a billion pages in each direction for
		// both pagers.
		mYearVp.setCurrentItem(Integer.MAX_VALUE / 2);
		mMonthVp.setCurrentItem(Integer.MAX_VALUE / 2);

		mYearVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The offset from the middle page is added to today's year, e.g. position
				// 1073741824 with mRealYear 2020 gives 2021.
				int currentYear = (position - Integer.MAX_VALUE / 2)
						+ mRealYear;
				// Only the year and the month grid change here; mSetMonth stays and no request is
				// sent.
				mCurrentYearTv.setText(currentYear + "年");
				mMonthAdapter.freshData(mMonthList, currentYear);
				mSetYear = currentYear;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mMonthVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the last selected page so each new selection can be read as one step right
			// or one step left.
			int currentPosition = Integer.MAX_VALUE / 2;

			@Override
			public void onPageSelected(int position) {
				// Each selection moves exactly one month, however far the position jumped, e.g.
				// December moving right becomes January of mSetYear + 1.
				if (position > currentPosition) {// 右滑动
					if (mSetMonth == 12) {
						mSetYear++;
						mSetMonth = 1;

						int currentYearPosition = mYearVp.getCurrentItem();
						// Moving the year pager fires its own listener, which recomputes mSetYear
						// from that page and redraws the month grid.
						mYearVp.setCurrentItem(currentYearPosition + 1, true);
					} else {
						mSetMonth++;
					}
					currentPosition = position;

				} else if (position < currentPosition) {// 左滑
					if (mSetMonth == 1) {
						mSetYear--;
						mSetMonth = 12;

						int currentYearPosition = mYearVp.getCurrentItem();
						mYearVp.setCurrentItem(currentYearPosition - 1, true);

					} else {
						mSetMonth--;
					}
					currentPosition = position;
				}

				mCurrentMonthTv.setText(mSetYear + "年" + mSetMonth + "月");
				mDayList.clear();
				mDayList = MonthDayUtil.getMonthDayList(mSetYear, mSetMonth);
				mDayAdapter.freshData(mDayList, mOndDuty);
				// The month grid takes a zero-based index, so month 5 highlights item 4.
				mMonthAdapter.setSelect(mSetMonth - 1);
				// The days are redrawn with the previous mOndDuty until this request answers.
				getDetailData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mMonthAdapter.setOnMyClickListener(new OnMyClickListener() {

			@Override
			public void onMyClick(Object object) {
				// The month grid's click value is cast straight to Integer and used as the month
				// number.
				mSetMonth = (Integer) object;
				mCurrentMonthTv.setText(mSetYear + "年" + mSetMonth + "月");
				mDayList.clear();
				mDayList = MonthDayUtil.getMonthDayList(mSetYear, mSetMonth);
				
				mDayAdapter.freshData(mDayList, mOndDuty);

				// Picking a month switches from the year view to the month view.
				mYearView.setVisibility(View.GONE);
				mMonthView.setVisibility(View.VISIBLE);
				
				getDetailData();

			}
		});

		// 500毫秒后隐藏月视图
		new Thread(new Runnable() {
			// Polls the clock on a background thread until 500 ms have passed, then hides the
			// month view on the UI thread, since views may only be changed there.
			public void run() {
				long startTime = System.currentTimeMillis();
				long sleepTime = 500;
				while (true) {
					if (System.currentTimeMillis() - startTime < sleepTime)
						continue;
					runOnUiThread(new Runnable() {
						public void run() {
							mMonthView.setVisibility(View.GONE);
						}

					});
					break;
				}
			}
		}).start();
		
		getDetailData();
	}

	/**
	 * Both requests use this listener; the tag passed with each call picks the branch that handles
	 * it.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			closeConnectionProgress();
			// code and data are inherited fields read after the super call; any non-zero code only
			// shows a failure toast.
			if (code == 0) {
				if (TextUtils.equals("getHisProjectList", tag)) {
					mHistoryProject = JsonTools.fromJson(data,
							AccessControlHisProject.class);
					mHistoryAdapter.freshData(mHistoryProject.getHisProjectList());
					mTotalAttendanceDaysTv.setText(mHistoryProject.getTotalDutys());

				} else if (TextUtils.equals(
						"getAccessControlDays", tag)) {
					mOndDuty = JsonTools.fromJson(data,
							OnDuty.class);
					mDayAdapter.freshData(mDayList, mOndDuty);
					
					// The month's attendance count is the number of entries in the duty date list,
					// turned into text by appending "".
					mMonthAttendanceDaysTv.setText(mOndDuty
							.getDutyDateList().size() + "");
				}
			} else {
				showShortToast("获取数据失败");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("获取数据失败");
		}
	};
	private void getHistoryProjectData() {
		List<AccessControlHisProject.HisProject> historyList = new ArrayList<>();
		// Builds 15 entries whose id is the index; i % 3 cycles through three fixed names and day
		// counts.
		for (int i = 0; i < 15; i++) {
			AccessControlHisProject.HisProject hisProject = new AccessControlHisProject.HisProject();
			hisProject.setId(i + "");
			int mad = i % 3;
			if (mad == 0) {
				hisProject.setName("王者峡谷");
				hisProject.setDays("128");
			} else if (mad == 1) {
				hisProject.setName("墨家机关道");
				hisProject.setDays("365");
			} else if (mad == 2) {
				hisProject.setName("深渊大乱斗");
				hisProject.setDays("188");
			}

			historyList.add(hisProject);
		}

		mHistoryProject.setHisProjectList(historyList);
		mHistoryProject.setTotalDutys("365");

		// When offline only a toast is shown, and the local entries stay in the list.
		if (!(PhoneUtil.checkNetInfo(context))) {
			showShortToast("请检查网络连接");
		} else {


			showConnectionProgress();
			MobileEduService.getInstance(context).getHisProjectList(mPersonId,
					"getHisProjectList", listener);
			
			// Also requests the current month's days, so onCreate sends that request once here and
			// once more at the end of initView.
			getDetailData();
		}
	}

	private void getDetailData() {
		if (!(PhoneUtil.checkNetInfo(context))) {
			showShortToast("请检查网络连接");
		} else {
			showConnectionProgress();
			MobileEduService.getInstance(context).getAccessControlDays(
					mPersonId, mSetYear + "", mSetMonth + "",
					"getAccessControlDays", listener);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The arrow buttons only move a pager one page with animation; the state changes happen in
		// the page listeners above.
		switch (v.getId()) {

		case R.id.iv_previous_year:
			int currentYearPosition = mYearVp.getCurrentItem();
			mYearVp.setCurrentItem(currentYearPosition - 1, true);

			break;
		case R.id.iv_next_year:
			currentYearPosition = mYearVp.getCurrentItem();
			mYearVp.setCurrentItem(currentYearPosition + 1, true);

			break;
		case R.id.iv_previous_month:
			int currentMonthPosition = mMonthVp.getCurrentItem();
			mMonthVp.setCurrentItem(currentMonthPosition - 1, true);

			break;
		case R.id.iv_next_month:
			currentMonthPosition = mMonthVp.getCurrentItem();
			mMonthVp.setCurrentItem(currentMonthPosition + 1, true);

			break;
		case R.id.tv_current_month:
			// Tapping the month title goes back to the year view.
			mYearView.setVisibility(View.VISIBLE);
			mMonthView.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

}
