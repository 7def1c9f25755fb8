/*
 * Shows today's items awaiting recheck in four swipeable pages (normal, score, special and
 * safety-acceptance checks), each filled from a list read from the local user database, and opens
 * a matching detail screen when a row is tapped. onCreate builds the pages, adapters and
 * empty-state views first and only then loads the data, because the loader toggles those views and
 * pushes lists into those adapters. onResume reloads all lists each time the screen comes back to
 * the front. Tab labels and pages share the index order 0 to 3, kept in step by the tab click
 * handler and the page-change listener. The flag-3 branch of checkAgain stores row identifiers in
 * fields that an observer registered in onCreate reuses to reopen SafeAcceptanceItemActivity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 今日日常检查复查
 */
public class TodayRecheckActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private TextView tv_special_check, tv_normal_check, tv_score_check, tv_safety_acceptance;
	private View move_view1, move_view2, move_view3, move_view4;
	/**
	 * Pre-inflated page views whose list position is the page index, so they must stay in the
	 * order normal, score, special, safety to match the tabs and the page-change listener.
	 */
	private List<View> mViews;
	private ListView normalCheckList, scoreCheckList, specialCheckList, safeAceptancList;
	private CheckAgainAdapter normalAdapter, scoreAdapter, specialAdapter, safeAdapter;
	private Context mContext;
	private AqjcUserDBOperation mDB;
	/**
	 * Row data per category, replaced on each getCheckAgains call and handed to the adapters
	 * through setDatas; any of them may be null, which the adapters and the empty-state checks
	 * treat as empty.
	 */
	private List<CheckAgain> mNormalCheckAgains, mScoreCheckAgains, mSpecialCheckAgains, mSafeCheckAgains;
	/**
	 * Identifier of today's score check for this project and user, refreshed in getCheckAgains and
	 * sent as recordID when a score row is opened.
	 */
	private String mScoreCheckId;

	/**
	 * Empty-state overlays, one per page, shown when that page's list is null or empty.
	 */
	private View mNoDataViewRCJC, mNoDataViewAQBZH, mNoDataViewZXJC, mNoDataViewAQYS;
	private TextView mTvNoDataRCJC, mTvNoDataAQBZH, mTvNoDataZXJC, mTvNoDataAQYS;
	private View safetyAcceptanceView;
	/**
	 * Values of the last row opened through the flag-3 branch of checkAgain, read later by the
	 * observer registered in onCreate; they stay null until such a row is opened.
	 */
	private String mPid;
	private String recordId;
	private String content;
	private int marked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_recheck_aqjc);
		mContext = this;
		mDB = AqjcUserDBOperation.getInstance();
		tv_special_check = (TextView) findViewById(R.id.tv_special_check);
		tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
		tv_score_check = (TextView) findViewById(R.id.tv_score_check);
		tv_safety_acceptance = (TextView) findViewById(R.id.tv_safety_acceptance);
		move_view1 = findViewById(R.id.move_view1);
		move_view2 = findViewById(R.id.move_view2);
		move_view3 = findViewById(R.id.move_view3);
		move_view4 = findViewById(R.id.move_view4);
		mViewPager = (ViewPager) findViewById(R.id.vp_today_recheck);
		safetyAcceptanceView = findViewById(R.id.view_safety_acceptance);
		// Today's date, formatted by TimeUtil.longToDate2, goes into the title; the same formatter
		// supplies the date keys for the database lookups in getCheckAgains and checkAgain.
		String currentTime = TimeUtil.longToDate2(System.currentTimeMillis());
		setTitle("隐患排查  " + currentTime);
		// Must run before getCheckAgains: it creates the adapters, so getCheckAgains takes its
		// setDatas branch, and the empty-state views, which getCheckAgains toggles and which would
		// still be null otherwise.
		getPagerViews();
		getCheckAgains();
		tv_special_check.setOnClickListener(this);
		tv_score_check.setOnClickListener(this);
		tv_normal_check.setOnClickListener(this);
		tv_safety_acceptance.setOnClickListener(this);
		// The pager only attaches and detaches the views already held in mViews; it never inflates
		// pages itself.
		mViewPager.setAdapter(new CheckAgainPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						tv_normal_check.setTextColor(getResources().getColor(
								R.color.text_sel_color));
						tv_score_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_special_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
						move_view1.setVisibility(View.VISIBLE);
						move_view2.setVisibility(View.INVISIBLE);
						move_view3.setVisibility(View.INVISIBLE);
						move_view4.setVisibility(View.INVISIBLE);
						break;

					case 1:
						tv_normal_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_score_check.setTextColor(getResources().getColor(
								R.color.text_sel_color));
						tv_special_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
						move_view1.setVisibility(View.INVISIBLE);
						move_view2.setVisibility(View.VISIBLE);
						move_view3.setVisibility(View.INVISIBLE);
						move_view4.setVisibility(View.INVISIBLE);
						break;
					case 2:
						tv_normal_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_score_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_special_check.setTextColor(getResources().getColor(
								R.color.text_sel_color));
						tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
						move_view1.setVisibility(View.INVISIBLE);
						move_view2.setVisibility(View.INVISIBLE);
						move_view3.setVisibility(View.VISIBLE);
						move_view4.setVisibility(View.INVISIBLE);
						break;
					case 3:
						tv_normal_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_score_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_special_check.setTextColor(getResources().getColor(
								R.color.black));
						tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_sel_color));
						move_view1.setVisibility(View.INVISIBLE);
						move_view2.setVisibility(View.INVISIBLE);
						move_view3.setVisibility(View.INVISIBLE);
						move_view4.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// When this event fires, reopens SafeAcceptanceItemActivity for the row last stored by
		// checkAgain's flag-3 branch, always with select_click 1 and a fixed marked of 3. If no
		// such row was opened yet, the pid, _id and content extras are null.
		AppObserverUtils.registerObserver(AqjcApplication.ENTER_AQYS_TODAYRECHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle mBundle, Object object) {
				// A stored marked of 2 is raised to 3; any other value is left as it is.
				if (marked == 2) {
					marked++;
				}
				Intent intent = new Intent(context, SafeAcceptanceItemActivity.class);
				intent.putExtra("pid", mPid);
				intent.putExtra("_id", recordId);
				intent.putExtra("select_click", 1);
				intent.putExtra("marked", 3);
				intent.putExtra("content", content);
				startActivity(intent);
			}
		});
	}

	/**
	 * Serves the four prebuilt page views from mViews, and each view doubles as its own page key,
	 * which is why isViewFromObject compares by identity.
	 */
	class CheckAgainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in mViews, so instantiateItem can add the same
			// instance again when the page comes back.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	/**
	 * Inflates the same page layout four times so that each category gets its own ListView and
	 * empty-state view, sets each empty message, binds one adapter per list and records the pages
	 * in tab order. In onCreate the list fields are still unloaded here, so the adapters start
	 * empty until getCheckAgains fills them.
	 */
	private void getPagerViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View normalCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
		View scoreCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
		View specialCheckVeiw = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
		View safeAceptanceView = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
		normalCheckList = (ListView) normalCheckVeiw
				.findViewById(R.id.lv_check_again);
		mNoDataViewRCJC = normalCheckVeiw.findViewById(R.id.no_data_view);
		mTvNoDataRCJC = (TextView) normalCheckVeiw.findViewById(R.id.no_data_tv);
		mTvNoDataRCJC.setText(this.getResources().getText(R.string.no_data_rcjcyh));
		scoreCheckList = (ListView) scoreCheckVeiw
				.findViewById(R.id.lv_check_again);
		mNoDataViewAQBZH = scoreCheckVeiw.findViewById(R.id.no_data_view);
		mTvNoDataAQBZH = (TextView) scoreCheckVeiw.findViewById(R.id.no_data_tv);
		mTvNoDataAQBZH.setText(this.getResources().getText(R.string.no_data_aqbzhyh));
		specialCheckList = (ListView) specialCheckVeiw.findViewById(R.id.lv_check_again);
		mNoDataViewZXJC = specialCheckVeiw.findViewById(R.id.no_data_view);
		mTvNoDataZXJC = (TextView) specialCheckVeiw.findViewById(R.id.no_data_tv);
		mTvNoDataZXJC.setText(this.getResources().getText(R.string.no_data_zxjcyh));
		safeAceptancList = (ListView) safeAceptanceView.findViewById(R.id.lv_check_again);
		mNoDataViewAQYS = safeAceptanceView.findViewById(R.id.no_data_view);
		mTvNoDataAQYS = (TextView) safeAceptanceView.findViewById(R.id.no_data_tv);
		mTvNoDataAQYS.setText(this.getResources().getText(R.string.no_data_aqpjyh));
		// The flag picks the click behaviour in checkAgain and the time format in getView: 0
		// normal, 1 score, 2 special, 4 safety acceptance.
		normalAdapter = new CheckAgainAdapter(mNormalCheckAgains, 0);
		scoreAdapter = new CheckAgainAdapter(mScoreCheckAgains, 1);
		specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains, 2);
		safeAdapter = new CheckAgainAdapter(mSafeCheckAgains, 4);
		normalCheckList.setAdapter(normalAdapter);
		scoreCheckList.setAdapter(scoreAdapter);
		specialCheckList.setAdapter(specialAdapter);
		safeAceptancList.setAdapter(safeAdapter);
		// The add order below defines page indexes 0 to 3, which onClick and onPageSelected rely
		// on.
		mViews = new ArrayList<>();
		mViews.add(normalCheckVeiw);
		mViews.add(scoreCheckVeiw);
		mViews.add(specialCheckVeiw);
		mViews.add(safeAceptanceView);
	}

	/**
	 * Binds CheckAgain rows of one category to item views; the flag is fixed per adapter and is
	 * passed to checkAgain when a row is tapped.
	 */
	class CheckAgainAdapter extends BaseAdapter {
		private List<CheckAgain> checkAgains;
		private int flag;

		public CheckAgainAdapter(List<CheckAgain> checkAgains, int flag) {
			this.checkAgains = checkAgains;
			this.flag = flag;
		}

		/**
		 * Swaps in a new list reference, where null is allowed, and redraws the list.
		 */
		public void setDatas(List<CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a page whose query returned null shows no rows.
			return (checkAgains == null) ? 0 : checkAgains.size();
		}

		@Override
		public Object getItem(int position) {
			return checkAgains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Uses the view-holder pattern: findViewById runs only when a row view is first
			// inflated, and recycled views reuse the holder kept in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_check_again_aqjc, parent, false);
				holder = new ViewHolder();
				holder.tv_check_des = (TextView) convertView
						.findViewById(R.id.tv_check_des);
				holder.tv_recheck_time = (TextView) convertView
						.findViewById(R.id.tv_recheck_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CheckAgain checkAgain = checkAgains.get(position);
			// Cuts the time of day out of the planned check time. Score rows keep the six
			// characters from index 11 through 16 when the string has at least 17 characters.
			// Other rows need exactly 19 characters and keep indexes 11 to 15 with dashes turned
			// into colons, so a value reading 12-30 there becomes 12:30. Empty values, and values
			// of any other length, are shown unchanged.
			String time = checkAgain.getCheckTimePlan();
			if (!TextUtils.isEmpty(time)) {
				if (flag == 1) {
					if (time.length() >= 17) {
						time = time.substring(11, 17);
					}
				} else {
					if (!TextUtils.isEmpty(time) && time.length() == 19) {
						time = time.substring(11, 16).replace("-", ":");
					}
				}
			}
			holder.tv_recheck_time.setText(time);
			holder.tv_check_des.setText(checkAgain.getResultDescription());
			// A fresh listener is set on every bind, so a recycled view always opens the row it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkAgain(flag, checkAgain.getCheckResultId(), checkAgain);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_recheck_time;
			TextView tv_check_des;
		}
	}

	/**
	 * Builds the intent for the tapped row according to its flag and starts it. Every branch
	 * except flag 3 keeps the checkResultId and projectId extras set here; flag 3 replaces the
	 * intent, so those two extras are dropped. A flag outside 0 to 4 leaves the intent without a
	 * target class.
	 */
	private void checkAgain(int flag, String checkResultId, CheckAgain checkAgain) {
		Intent intent = new Intent();
		intent.putExtra("checkResultId", checkResultId);
		intent.putExtra("projectId", Constants.PROJECT_ID);
		if (flag == 0) {
			intent.setClass(mContext, CheckDetailAndAgainActivity.class);
			// The normal check id is looked up in the database from the result id, not taken from
			// the row.
			intent.putExtra("normalCheckId",
					mDB.getNormalCheckId(checkResultId));
		} else if (flag == 1) {
			intent.putExtra("intentFlag", 1);
			intent.putExtra("itemContentID", checkAgain.getId());
			intent.putExtra("itemRecordID", checkResultId);
			// mScoreCheckId holds today's value from the latest getCheckAgains call.
			intent.putExtra("recordID", mScoreCheckId);
			intent.putExtra("title", checkAgain.getResultDescription());
			intent.setClass(mContext, AssementCheckDetailsActivity.class);
		} else if (flag == 2) {

			// The detail comes from the database, and its check type picks the screen. Type 1
			// opens the assessment recheck; any other type opens the special check detail, which
			// also gets the content, the check part and the scoring basis. Both screens receive
			// flag 1.
			SpecialCheckDetail detail = mDB.getSpecialCheckDetail(checkResultId);
			if (detail.getCheckType() == 1) {
				intent.setClass(mContext, AssementRecheckActivity.class);
				intent.putExtra("special_check_id", detail.getSpecialCheckID());
			} else {
				intent.setClass(mContext, SpecialCheckDetialActivity.class);
				intent.putExtra("specialCheckId", detail.getSpecialCheckID());
				intent.putExtra("score_according_to", detail.getScoreAccordingTo());
				intent.putExtra("content", detail.getContent());
				intent.putExtra("id", detail.getID());
				intent.putExtra("part", detail.getCheckPart());
			}
			intent.putExtra("flag", 1);
		} else if (flag == 3) {
			// Stores the row before launching so that the observer registered in onCreate can
			// reopen the same item later.
			mPid = checkAgain.getCheckResultId();
			recordId = checkAgain.getId();
			content = checkAgain.getResultDescription();
			marked = checkAgain.getCheckResult();
			// This new intent replaces the one built above, along with its extras.
			intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
			intent.putExtra("pid", checkAgain.getCheckResultId());
			intent.putExtra("_id", checkAgain.getId());
			intent.putExtra("select_click", 1);
			intent.putExtra("marked", checkAgain.getCheckResult());
			intent.putExtra("content", checkAgain.getResultDescription());
			intent.putExtra("interFlag", 2);
		} else if (flag == 4) {
			intent.setClass(mContext, AssementRecheckActivity.class);
			// The score check id for today, this project and this user is looked up at tap time;
			// from the row itself only checkResultId is sent.
			String currentDate = TimeUtil.longToDate2(System.currentTimeMillis());
			String scoreCheckID = mDB.getAQPJScoreCheckID(currentDate, Constants.PROJECT_ID, Constants.USER_ID);
			intent.putExtra("flag", 0);
			intent.putExtra("special_check_id", scoreCheckID);
		}
		startActivity(intent);
	}

	/**
	 * Reloads all four categories from the database and refreshes the adapters and empty-state
	 * views; it runs from onCreate and again on every onResume. Normal, special and safety rows
	 * come from getTodayCheckAgain with types 0, 2 and 4, and score rows come from
	 * getRecheckScore.
	 */
	private void getCheckAgains() {
		String projectId = Constants.PROJECT_ID;
		mNormalCheckAgains = mDB.getTodayCheckAgain(projectId, 0);
		mScoreCheckAgains = mDB.getRecheckScore(Constants.PROJECT_ID);
		String currentDate = TimeUtil.longToDate2(System.currentTimeMillis());
		// Keyed on today's date, the project and the user; this value is used when a score row is
		// opened.
		mScoreCheckId = mDB.getScoreCheckID(currentDate, projectId,
				Constants.USER_ID);
		mSpecialCheckAgains = mDB.getTodayCheckAgain(projectId, 2);
		mSafeCheckAgains = mDB.getTodayCheckAgain(projectId, 4);
		// The adapters already exist after getPagerViews, so the else branch normally runs and
		// pushes the new lists into the adapters bound to the ListViews.
		if (normalAdapter == null) {
			normalAdapter = new CheckAgainAdapter(
					mNormalCheckAgains, 0);
			scoreAdapter = new CheckAgainAdapter(
					mScoreCheckAgains, 1);
			specialAdapter = new CheckAgainAdapter(
					mSpecialCheckAgains, 2);
			safeAdapter = new CheckAgainAdapter(
					mSafeCheckAgains, 4);
		} else {
			normalAdapter.setDatas(mNormalCheckAgains);
			scoreAdapter.setDatas(mScoreCheckAgains);
			specialAdapter.setDatas(mSpecialCheckAgains);
			safeAdapter.setDatas(mSafeCheckAgains);
		}
		// Each empty-state view is hidden only when its list is non-null and has at least one row;
		// both null and empty lists show the message.
		if (mNormalCheckAgains != null && mNormalCheckAgains.size() > 0) {
			mNoDataViewRCJC.setVisibility(View.GONE);
		} else {
			mNoDataViewRCJC.setVisibility(View.VISIBLE);
		}
		if (mScoreCheckAgains != null && mScoreCheckAgains.size() > 0) {
			mNoDataViewAQBZH.setVisibility(View.GONE);
		} else {
			mNoDataViewAQBZH.setVisibility(View.VISIBLE);
		}
		if (mSpecialCheckAgains != null && mSpecialCheckAgains.size() > 0) {
			mNoDataViewZXJC.setVisibility(View.GONE);
		} else {
			mNoDataViewZXJC.setVisibility(View.VISIBLE);
		}
		if (mSafeCheckAgains != null && mSafeCheckAgains.size() > 0) {
			mNoDataViewAQYS.setVisibility(View.GONE);
		} else {
			mNoDataViewAQYS.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so that changes made on the detail screens opened from here show when the user
		// returns.
		getCheckAgains();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the event 20004 listener registered in onCreate; no other screen listens under it.
		AppObserverUtils.unRegisterObserver(AqjcApplication.ENTER_AQYS_TODAYRECHECK);
	}

	@Override
	public void onClick(View v) {
		// Tab labels map to pages 1, 0, 2 and 3 in mViews order, and the page-change listener then
		// updates the colours and underlines.
		int id = v.getId();
		if (id == R.id.iv_common_back) {
			finish();
		} else if (id == R.id.tv_score_check) {
			mViewPager.setCurrentItem(1);
		} else if (id == R.id.tv_normal_check) {
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.tv_special_check) {
			mViewPager.setCurrentItem(2);
		} else if (id == R.id.tv_safety_acceptance) {
			mViewPager.setCurrentItem(3);
		}
	}
}
