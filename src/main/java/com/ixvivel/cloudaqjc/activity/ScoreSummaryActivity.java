/*
 * Shows a project's quarterly and monthly assessment scores in two grids and lets the user open an
 * assessment from a grid cell. On create it first asks the server for the user's type. That reply
 * sets mUserBzhType and only then requests the current year's scores. The score reply fills the
 * lists and calls setView, which shows the month grid, the quarter grid or both. The arrow buttons
 * step one grid's year and send a new request with mType narrowed to that grid, while
 * pull-to-refresh resets both years to the current one and reloads both lists.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ScoreSumaryAdapter;
import com.ixvivel.cloudzljc.bean.JwUserInfoBean;
import com.ixvivel.cloudaqjc.bean.ScoreInfoListBean;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreSummaryActivity extends BaseActivity {

	private PullToRefreshScrollView mPullToRefreshScv;
	private GridView mSeasonGridView, mMonthGridView;
	private ScoreSumaryAdapter mSeasonAdapter, mMonthAdapter;
	private List<ScoreInfoListBean.ScoreInfoBean> mSeasonList = new ArrayList<ScoreInfoListBean.ScoreInfoBean>(), mMonthList = new ArrayList<ScoreInfoListBean.ScoreInfoBean>();
	private TextView mSeasonYearTv, mMonthYearTv;
	private String mProJectId;

	private AqjcUserDBOperation mdb;
	/**
	 * Decides which list a score response replaces: "1" month only, "2" quarter only, "3" both. Each
	 * score request keeps the value it was sent with, so its reply updates the matching list.
	 */
	private String mType = "3";
	/**
	 * Year shown by each grid: the arrows change mSeasonYear and mMonthYear separately, while
	 * mCurrentYear keeps the year read in onCreate and is the year every refresh goes back to.
	 */
	private int mCurrentYear,mSeasonYear,mMonthYear;
	private View mSeasonView,mMonthView;
	/**
	 * Chooses which grids setView shows: "1" month only, "2" quarter only, any other value both;
	 * the user-type reply overwrites this default.
	 */
	private String mUserBzhType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_summary);
		
		Calendar c = Calendar.getInstance();
		mCurrentYear = c.get(Calendar.YEAR);
		mSeasonYear = c.get(Calendar.YEAR);
		mMonthYear = c.get(Calendar.YEAR);
		
		// Passed on unchanged to every score request and to both screens started from the grids.
		mProJectId = getIntent().getStringExtra("projectId");
		mdb = AqjcUserDBOperation.getInstance();
		
		initView();
		// Scores are not requested here: the user-type reply calls getData, so the grids to show
		// are known before the first score reply calls setView.
		getUserType();
	}

	public void getUserType() {
		MobileEduServiceCommon.getInstance(ScoreSummaryActivity.this).getUserTypeForJw(Constants.USER_ID,
			"getUserTypeForJw", listener);
	}

	/**
	 * Makes a new listener on each call, so the reply is handled with the mType in force when the
	 * request was sent; callers set mType before calling.
	 */
	public void getData(int year) {
		MobileEduServiceCommon.getInstance(ScoreSummaryActivity.this).getScoreSummaryData(Constants.USER_ID, year+"", mProJectId, mType, "getScoreSummaryData",
			createListener());
	}
	/**
	 * Returns the number of locally stored assessment records for the given year and item id.
	 */
	public int getCurrentSeasonOrMonthRecord(int year,String month) {
		
		int count = mdb.getAqjcAssementRecordCount("" + year,month);
		
		return count;
	}

	/**
	 * Listeners tell the requests apart by tag, and each score request gets its own listener that
	 * keeps the type it was sent with. Both success and failure end the pull-to-refresh spinner.
	 */
	private RequestListener listener = createListener();

	private RequestListener createListener() {
		// Captured now because mType can change before this reply arrives; for example, a month
		// arrow tap sends "1", and a later refresh that sets "3" does not make this reply replace
		// the quarter list.
		final String type = mType;
		return new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Runs for every tag, so the user-type reply also ends any refresh spinner.
			mPullToRefreshScv.onRefreshComplete();
			if ("getScoreSummaryData".equals(tag)) {
				// code, data and msg are fields inherited from RequestCallBackModel and are read
				// after super.onSuccess has run on this result.
				if (code == 0) {
					ScoreInfoListBean bean = JsonParse.toObject(data, ScoreInfoListBean.class);
					if(type.equals("1")){//月度不更新季度数据
						mMonthList = bean.getMonth();
						mMonthAdapter.setData(mMonthList);
					}else if(type.equals("2")){//季度不更新月度数据
						mSeasonList = bean.getQuarter();
						mSeasonAdapter.setData(mSeasonList);
					}else if(type.equals("3")){
						mSeasonList = bean.getQuarter();
						mMonthList = bean.getMonth();
						mSeasonAdapter.setData(mSeasonList);
						mMonthAdapter.setData(mMonthList);
					}
					// Visibility is applied after each successful score reply, using the user type
					// already stored.
					setView();
				} else {
					showShortToast(msg);
				}
			}else if("getUserTypeForJw".equals(tag)){
				JwUserInfoBean bean = JsonParse.toObject(data, JwUserInfoBean.class);
				// A parsed bean with an empty type falls back to quarter-only "2"; if there is no
				// bean, Constants.USER_TYPE decides, where 1 gives "2" and any other value gives
				// "1".
				if(bean!=null){
					mUserBzhType = bean.getBzhType();
					if(TextUtils.isEmpty(mUserBzhType)){
						mUserBzhType = "2";
					}
				}else{
					if(Constants.USER_TYPE==1){
						mUserBzhType="2";
					}else{
						mUserBzhType = "1";
					}
				}
				// The first score request is sent only from here, once the user type has been
				// stored.
				getData(mCurrentYear);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// A failed request only ends the spinner; the lists and adapters keep their current
			// data.
			mPullToRefreshScv.onRefreshComplete();
		}
	};
	}

	private void initView() {

		setTitle("选择评估类型");

		// The activity itself handles these four arrows in onClick.
		findViewById(R.id.season_left).setOnClickListener(this);
		findViewById(R.id.season_right).setOnClickListener(this);
		findViewById(R.id.month_left).setOnClickListener(this);
		findViewById(R.id.month_right).setOnClickListener(this);

		mSeasonView = findViewById(R.id.season_ll);
		mMonthView = findViewById(R.id.month_ll);
		mSeasonGridView = (GridView) findViewById(R.id.season_gridview);
		mMonthGridView = (GridView) findViewById(R.id.month_gridview);
		mSeasonYearTv = (TextView) findViewById(R.id.season_year);
		mMonthYearTv = (TextView) findViewById(R.id.month_year);
		mSeasonYearTv.setText(mSeasonYear + "年");
		mMonthYearTv.setText(mMonthYear + "年");

		mSeasonAdapter = new ScoreSumaryAdapter(ScoreSummaryActivity.this, mSeasonList);
		mMonthAdapter = new ScoreSumaryAdapter(ScoreSummaryActivity.this, mMonthList);
		mSeasonGridView.setAdapter(mSeasonAdapter);
		mMonthGridView.setAdapter(mMonthAdapter);
		mPullToRefreshScv = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_view);
		mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A refresh sets both grids back to the current year and asks for both lists in
				// one request.
				mType = "3";
				mSeasonYear = mCurrentYear;
				mMonthYear = mCurrentYear;
				mSeasonYearTv.setText(mCurrentYear + "年");
				mMonthYearTv.setText(mCurrentYear + "年");
				getData(mCurrentYear);
			}
		});
		
		mSeasonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String state = mSeasonList.get(position).getState();
				String name = mSeasonList.get(position).getTitle();
				String ID = mSeasonList.get(position).getID();
				//state 1 已完成，4 待评估
				if(state.equals("1")){
					showShortToast(name+"评估已结束！");
				}else if(state.equals("4")){
					showShortToast(name+"评估未开始！");
				}else{
					// Only states other than "1" and "4" reach this point; the next screen opens
					// only when no local record exists for this year and item, otherwise the tap
					// does nothing.
					int count = getCurrentSeasonOrMonthRecord(mSeasonYear, ID);
					if(count<=0){
						Intent intent = new Intent(ScoreSummaryActivity.this,AssementSelectActivity.class);
						intent.putExtra("projectId", mProJectId);
						intent.putExtra("ID", ID);
						intent.putExtra("type", "0");
						startActivity(intent);
					}
				}

			}
		});
		
		mMonthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String state = mMonthList.get(position).getState();
				String name = mMonthList.get(position).getTitle();
				String ID = mMonthList.get(position).getID();
				//state 1 已完成，4 待评估
				if(state.equals("1")){
					
					showShortToast(name+"评估已结束！");
				}else if(state.equals("4")){
					showShortToast(name+"评估未开始！");
				}else{
					// Unlike the quarter grid, a month cell opens its screen without checking
					// local records.
					Intent intent = new Intent(ScoreSummaryActivity.this,MonthCheckRecordActivity.class);
					intent.putExtra("projectId", mProJectId);
					intent.putExtra("ID", ID);
					intent.putExtra("type", "1");
					startActivity(intent);
				}

			}
		});
		
	}

	private void setView(){
		if(mUserBzhType.equals("1")){
			mSeasonView.setVisibility(View.GONE);
			mMonthView.setVisibility(View.VISIBLE);
		}else if(mUserBzhType.equals("2")){
			mSeasonView.setVisibility(View.VISIBLE);
			mMonthView.setVisibility(View.GONE);
		}else{
			mSeasonView.setVisibility(View.VISIBLE);
			mMonthView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_common_back) {
			finish();
		}else if(viewId == R.id.season_left){
			// Each arrow shifts only its own grid's year by one and sets mType so the reply
			// replaces only that grid's list; for example, two taps on season_left request quarter
			// data for two years back and leave the month grid as it is.
			mSeasonYear--;
			mType = "2";
			getData(mSeasonYear);
			mSeasonYearTv.setText(mSeasonYear + "年");
		}else if(viewId == R.id.season_right){
			mSeasonYear++;
			mType = "2";
			getData(mSeasonYear);
			mSeasonYearTv.setText(mSeasonYear + "年");
		}else if(viewId == R.id.month_left){
			mMonthYear--;
			mType = "1";
			getData(mMonthYear);
			mMonthYearTv.setText(mMonthYear + "年");
		}else if(viewId == R.id.month_right){
			mMonthYear++;
			mType = "1";
			getData(mMonthYear);
			mMonthYearTv.setText(mMonthYear + "年");
		}
	}

}
