/*
 * Shows the scoring items for one assessment item, makes sure a score record exists for the
 * current user, and displays an aggregate score and an indicator count. onCreate reads the intent
 * extras, then getScoreItem finds or creates the score check and score item rows, initView builds
 * the adapter around that score item, and initDatas loads the item contents in the background and
 * recomputes the totals. An observer on the TO_AQPJ channel reruns initDatas whenever it is
 * notified. Leaving by back press or the back icon returns the scoreCheckId as a RESULT_OK result.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.AssmentItemAdapter;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AssementItemActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private View mNoDataView;
	private TextView mTvNoData;
	/**
	 * Replaced as a whole by each initDatas run; it starts empty so the adapter built in initView
	 * has a list before loading finishes.
	 */
	private List<B_T_ItemContent> mItemContents = new ArrayList<B_T_ItemContent>();
	private AqjcSystemDBOperation sDB;
	private static final int pagerCount = 20;
	private int pager = 1;
	private String mItemID;
	private String mMonthOrSeasonId,mType;
	private String itemName;
	private ProgressDialog mProgressDialog;
	private AqjcUserDBOperation uDB;
	private AssmentItemAdapter mAdapter;

	private ScoreItem mScoreItem;
	/**
	 * Set only when an existing score item is loaded; it is true when that row's uploaded flag
	 * equals 1.
	 */
	private boolean isUploaded;
	private String projectId,scoreCheckId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_item);
		
		uDB = AqjcUserDBOperation.getInstance();
		mItemID = getIntent().getStringExtra("itemId");
		itemName = getIntent().getStringExtra("itemName");
		projectId = getIntent().getStringExtra("projectId");
		mMonthOrSeasonId = getIntent().getStringExtra("monthOrSeasonId");
		mType = getIntent().getStringExtra("type");
		sDB = AqjcSystemDBOperation.getInstance(2);
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		// Must run before initView, because the adapter takes mScoreItem and scoreCheckId, and
		// scoreCheckId may be generated here.
		getScoreItem();
		initView();
		initDatas();


		// Rebuilds the list and totals each time another screen posts to TO_AQPJ, so scores edited
		// elsewhere show up here.
		AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ, new ObserverListener() {

			@Override
			public void notifyChange(Bundle b, Object obj) {
				initDatas();
			}
		});
	}

	/**
	 * With no scoreCheckId, a new UUID is generated and a score check row is inserted. With an
	 * existing id, the current user's score item for mItemID is looked up. If no score item was
	 * found, or the check is new, a fresh one is inserted with score "0" and unchecked,
	 * not-uploaded flags.
	 */
	private void getScoreItem() {
		boolean flag = false;
		if (TextUtils.isEmpty(scoreCheckId)) {
			scoreCheckId= UUID.randomUUID().toString();
			uDB.insertScoreCheck_new(scoreCheckId, projectId, mMonthOrSeasonId,mType);
		} else {
			mScoreItem = uDB.getScoreItem(scoreCheckId, mItemID,
					Constants.USER_ID);
			if (mScoreItem != null) {
				flag = true;
				isUploaded = (mScoreItem.getUploaded() == 1);
			}
		}

		if (!flag) {
			mScoreItem = new ScoreItem();
			mScoreItem.setId(UUID.randomUUID().toString());
			mScoreItem.setItemId(mItemID);
			mScoreItem.setScore("0");
			mScoreItem.setIscheck(0);
			mScoreItem.setUploaded(0);
			mScoreItem.setUserId(Constants.USER_ID);
			mScoreItem.setScoreCheckId(scoreCheckId);
			uDB.insertScoreItem(mScoreItem);
		}
		mScoreItem.getScore();
	}

	private void initDatas() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; onPostExecute then reads the result on the UI thread.
				mItemContents = sDB.getScoreCheckItems(mItemID);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mAdapter.setData(mItemContents);

				int countAll = mItemContents.size();
				int count = 0;
				float totalScore = 0f;
				float totalShouldScore=0f;
				for (int i = 0; i < countAll; i++) {
					String itemId = mItemContents.get(i).getId();
					ScoreItemDetailBig bean = uDB.getScoreItemDetailBig(
							mScoreItem.getId(), itemId);
					// Float.parseFloat throws on a null or non-numeric conScore, so each detail
					// row needs a numeric score.
					float conScore = Float.parseFloat(bean.getConScore());

					float shouldScore = mItemContents.get(i).getShouldScore();
					String state = bean.getState();
					
					
					// Items with no state are not counted. Items with state "6" count toward the
					// indicator but not the score. For example, states "1", "6" and empty give a
					// count of 2 out of 3.
					if (!TextUtils.isEmpty(state)) {
						count++;
						// 状态为6的项不计入得分
						if (!state.equals("6")) {
							totalScore += conScore;
							totalShouldScore += shouldScore;
						}
						
						
					}
				}

				// The score is a percentage of earned over possible points. For example, conScore
				// values summing to 8 against shouldScore summing to 10 give 80.
				float finalScore = (totalScore == 0 && totalShouldScore == 0) ? 0.00f : (totalScore / totalShouldScore) * 100;

				if (count == 0) {
					aqbzh_point_tv.setVisibility(View.GONE);
				} else {
					aqbzh_point_tv.setVisibility(View.VISIBLE);
					 // Rounds to one decimal place with half-up rounding, so 85.25 becomes 85.3.
					 BigDecimal b = new BigDecimal(finalScore); 
					 BigDecimal newTotalScore = b.setScale(1,
					 BigDecimal.ROUND_HALF_UP);
					aqbzh_point_tv.setText("得分:"+StrUtil.getScoreStr(newTotalScore + ""));// 保留一位小数,四舍五入
				}
				aqbzh_zb_tv.setText("指标:"+count+"/"+countAll);
			}

		}.execute();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setTitle(itemName);
		/** 显示得分和指标 */
		mAqbzhLl.setVisibility(View.VISIBLE);		
		mListView = (ListView) findViewById(R.id.pull_to_refresh_listview);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = ((TextView) findViewById(R.id.no_data_tv));
		mTvNoData.setText(getResources().getText(R.string.no_data_rcjc));
		mAdapter = new AssmentItemAdapter(uDB,mScoreItem, this, mItemContents,mMonthOrSeasonId,scoreCheckId);
		mListView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		// Returns the possibly newly created scoreCheckId to the caller, matching onBackPressed.
		if (v.getId() == R.id.iv_common_back) {
			Intent intent = new Intent(this,
					AssementSelectActivity.class);
			intent.putExtra("scoreCheckId", scoreCheckId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	public void onBackPressed(){
		Intent intent = new Intent(this,
				AssementSelectActivity.class);
		intent.putExtra("scoreCheckId", scoreCheckId);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
}
