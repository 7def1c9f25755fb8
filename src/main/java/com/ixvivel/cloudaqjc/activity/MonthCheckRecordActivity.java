/*
 * Shows the assessment records stored locally for one month-or-season id and lets the user open
 * one or start a new one. The getMonthHisttoryData task reads the records on a background thread
 * and hands the new list to the adapter. The list is reloaded in onCreate, in every onResume and
 * whenever the TO_AQPJ observer fires. Tapping a record that is not deleted, or pressing the
 * new-check button when no record exists for today, opens AssementSelectActivity with the same
 * projectId, ID and type extras. Only a tapped record also passes its own id as scoreCheckId.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.MonthHistoryDataAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class MonthCheckRecordActivity extends BaseActivity {
	private AqjcUserDBOperation udb;
	private MonthHistoryDataAdapter mAdapter;
	private List<ScoreCheckItem> mMonthHistoryList = new ArrayList<ScoreCheckItem>();
	private String mMonthOrSeasonId, mRecordId;
	private String mType;
	private View mNoDataView;
	private TextView mTvNoData;
	private String projectId;
	/**
	 * Kept as a field so that onDestroy can unregister the same listener instance that onCreate
	 * registered.
	 */
	private ObserverListener mRecordListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_check_record);
		setTitle("本月历史考评");
		udb = AqjcUserDBOperation.getInstance();
		projectId = getIntent().getStringExtra("projectId");
		mMonthOrSeasonId = getIntent().getStringExtra("ID");
		mType = getIntent().getStringExtra("type");
		initView();
		new getMonthHisttoryData().execute();

		/**
		 * 注册更新记录回调
		 */
		AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ,
				mRecordListener = new ObserverListener() {

					@Override
					public void notifyChange(Bundle bn, Object obj) {
						new getMonthHisttoryData().execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, so records saved in
		// AssementSelectActivity show up on return.
		new getMonthHisttoryData().execute();
	}

	@Override
	protected void onDestroy() {
		// Only this screen's listener: the screens below it listen under TO_AQPJ too.
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_AQPJ, mRecordListener);
		super.onDestroy();
	}

	private void initView() {
		ListView lvSearchType = (ListView) findViewById(R.id.lv_search_type);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_pgjl));

		findViewById(R.id.new_check_btn).setOnClickListener(this);
		mAdapter = new MonthHistoryDataAdapter(MonthCheckRecordActivity.this,
				mMonthHistoryList);
		lvSearchType.setAdapter(mAdapter);
		lvSearchType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A missing or empty isDelete counts as "0", not deleted. Only the exact value "1"
				// blocks opening the record.
				String isDelete = mMonthHistoryList.get(position).getIsDelete();
				if (TextUtils.isEmpty(isDelete)) {
					isDelete = "0";
				}
				if (isDelete.equals("1")) {
					showShortToast("该记录已删除");
				} else {
					Intent intent = new Intent(MonthCheckRecordActivity.this,
							AssementSelectActivity.class);
					// The record id goes out as scoreCheckId, and the target screen opens that
					// existing record.
					mRecordId = mMonthHistoryList.get(position).getId();
					intent.putExtra("scoreCheckId", mRecordId);
					intent.putExtra("projectId", projectId);
					intent.putExtra("ID", mMonthOrSeasonId);
					intent.putExtra("type", mType);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_common_back) {
			finish();
		} else if (v.getId() == R.id.new_check_btn) {
			// Today's date string, with the project and the current user, looks up a record
			// already made today. A non-empty id means one exists, and no second record is
			// started.
			String time = TimeUtil.longToDate2(System.currentTimeMillis());
			String scoreCheckId = udb.getScoreCheckID(time, projectId,
					Constants.USER_ID);
			if (TextUtils.isEmpty(scoreCheckId)) {
				Intent intent = new Intent(MonthCheckRecordActivity.this,
						AssementSelectActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("ID", mMonthOrSeasonId);
				intent.putExtra("type", mType);
				startActivity(intent);
			} else {
				showShortToast("当天已存在记录！");
			}
		}
	}

	/**
	 * 查询本月历史考评数据
	 * 
	 */
	class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the field with a new list rather than filling the old one. The adapter
			// still holds the first list, so onPostExecute must pass the new one through setDatas.
			mMonthHistoryList = udb.getAqjcAssementRecord(mMonthOrSeasonId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			mAdapter.setDatas(mMonthHistoryList);
			// An empty result shows the no-data view with the no_data_pgjl text; any records hide
			// it.
			if (mMonthHistoryList.size() <= 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(View.GONE);
			}
		}
	}
}
