/*
 * Lists the current project's safety assessment scores for the user in an expandable list, split
 * into a quarterly group and a monthly group, with a button that starts a new assessment. Every
 * load goes through initScoreData2, which runs a getMonthHisttoryData task. The task reads the
 * database in doInBackground, then groups the records, updates the adapter and sets the
 * empty-state view in onPostExecute. Loads are triggered at start-up, by pull-to-refresh and by
 * the TO_AQPJ observer, which is registered in onCreate and removed in onDestroy. The query and
 * the new-assessment screen both use the global Constants.PROJECT_ID.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全测评
 * 
 */
public class SafetyAssessmentActivity extends BaseActivity {
    private PullToRefreshExpandableListView pullView;
    private ExpandableListView elv_score_check_pro;

    private ScoreCheckItemAdapter mScoreAdapter;
    /**
     * This is the list instance given to the adapter at start. onPostExecute may replace it with a
     * new empty list, and it always passes the current list to the adapter through setDatas.
     */
    private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<ScoreCheckEntityArray>();

    private View mNoDataViewAqbzh;
    private TextView mTvNoDataAqbzh;

    private AqjcUserDBOperation udb;
    /**
     * Kept in a field because unRegisterObserver is given this exact instance that was registered.
     */
    private ObserverListener mScoreListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_safety_assment);

	udb = AqjcUserDBOperation.getInstance();

	// 更新安保证数据
	AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ,
		mScoreListener = new ObserverListener() {

		    @Override
		    public void notifyChange(Bundle data, Object object) {
			initScoreData2(null);
		    }
		});

	initView();
    }

    @Override
    protected void onDestroy() {
	// Only this screen's listener: the project screens listen under TO_AQPJ too.
	AppObserverUtils.unRegisterObserver(AqjcApplication.TO_AQPJ, mScoreListener);
	super.onDestroy();
    }

    private void initView() {
	setTitle("安全测评");
	// 下拉刷新控件
	pullView = (PullToRefreshExpandableListView) findViewById(R.id.pelv_score_check_project);
	// 设置刷新方式
	pullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	pullView.setVisibility(View.VISIBLE);
	// 获取ExpandableListView 控件
	elv_score_check_pro = pullView.getRefreshableView();

	Button btn_start_ys = (Button) findViewById(R.id.btn_start_ys);
	btn_start_ys.setVisibility(View.VISIBLE);
	btn_start_ys.setText("新建测评");

	mNoDataViewAqbzh = findViewById(R.id.no_data_view);
	mTvNoDataAqbzh = (TextView) findViewById(R.id.no_data_tv);
	mTvNoDataAqbzh.setText(getResources().getText(R.string.no_data_aqbzh));

	// The adapter is attached before the first load so onPostExecute can pass it data through
	// setDatas.
	mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
	elv_score_check_pro.setAdapter(mScoreAdapter);
	initScoreData2(null);
	pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

	    @Override
	    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		initScoreData2(null);
		// Called right after the task is started, so the pull indicator closes before the
		// background read finishes. The task's own progress display covers the wait.
		pullView.onRefreshComplete();
	    }
	});

	btn_start_ys.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Without a network connection only a toast is shown and the new-assessment screen is not
		// opened.
		if (!PhoneUtil.checkNetInfo(SafetyAssessmentActivity.this)) {
		    ToastUtil.showToast(SafetyAssessmentActivity.this,
			    "请检查网络连接");
		    return;
		} else {
		    Intent intent = new Intent(SafetyAssessmentActivity.this,
			    ScoreSummaryActivity.class);
		    intent.putExtra("projectId", Constants.PROJECT_ID);
		    startActivity(intent);
		}
	    }
	});
    }

    /**
     * 获取安保证数据
     * 
     * @param projectId
     *            未使用，始终按当前工程和用户查询
     */
    private void initScoreData2(String projectId) {
	// Clears before the task starts. onPostExecute clears again before refilling, so records from
	// an earlier load are not kept.
	mSafeCheckDataList.clear(); // 根据类型获取本地数据库数据
	// Each load needs a new task instance, since an AsyncTask can execute only once. Triggers that
	// overlap start separate tasks.
	new getMonthHisttoryData().execute();
    }

    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {
	/**
	 * These lists belong to one task instance, so season and month items from different loads
	 * never mix.
	 */
	List<ScoreCheckItem> mAllList = new ArrayList<ScoreCheckItem>();
	List<ScoreCheckItem> mSeasonDataList = new ArrayList<ScoreCheckItem>();
	List<ScoreCheckItem> mMonthDataList = new ArrayList<ScoreCheckItem>();

	@Override
	protected void onPreExecute() {
	    showConnectionProgress();
	}

	@Override
	protected Void doInBackground(Void... params) {
	    // Runs off the main thread and only stores the result. All list and view changes wait for
	    // onPostExecute on the main thread.
	    mAllList = udb.getScoreCheckData(Constants.PROJECT_ID,
		    Constants.USER_ID);
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    closeConnectionProgress();
	    mSafeCheckDataList.clear();

	    // 类型 "0" 为季度考评，其余为月度考评
	    for (int i = 0; i < mAllList.size(); i++) {
		// For types "0", "1", "2", "0" the two "0" records go to the season list and the "1" and
		// "2" records to the month list. A null type would throw here.
		if (mAllList.get(i).getType().equals("0")) {
		    mSeasonDataList.add(mAllList.get(i));
		} else {
		    mMonthDataList.add(mAllList.get(i));
		}
	    }

	    // When both kinds exist, the season group ("0") comes first and the month group ("1")
	    // second. When only month records exist, there is a single month group. When only season
	    // records exist, there is a single season group. With no records the list ends empty.
	    if(mSeasonDataList.size() > 0 && mMonthDataList.size() > 0){
		ScoreCheckEntityArray mData0 = new ScoreCheckEntityArray();
		mData0.setId("0");
		mData0.setTitle("季度考评");
		mData0.setDetailList(mSeasonDataList);
		mSafeCheckDataList.add(mData0);

		ScoreCheckEntityArray mData1 = new ScoreCheckEntityArray();
		mData1.setId("1");
		mData1.setTitle("月度考评");
		mData1.setDetailList(mMonthDataList);
		mSafeCheckDataList.add(mData1);
	    } else if(mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0){
		ScoreCheckEntityArray mData = new ScoreCheckEntityArray();
		mData.setId("1");
		mData.setTitle("月度考评");
		mData.setDetailList(mMonthDataList);
		mSafeCheckDataList.add(mData);
	    } else if(mSeasonDataList.size() > 0 && mMonthDataList.size() <= 0){
		ScoreCheckEntityArray mData = new ScoreCheckEntityArray();
		mData.setId("0");
		mData.setTitle("季度考评");
		mData.setDetailList(mSeasonDataList);
		mSafeCheckDataList.add(mData);
	    } else{
		// With no records the field becomes a new empty list, which is then passed to the adapter
		// and leaves the no-data view visible.
		mSafeCheckDataList = new ArrayList<ScoreCheckEntityArray>();
	    }

	    mScoreAdapter.setDatas(mSafeCheckDataList);
	    // With both kinds present there are two groups, so both are expanded.
	    for (int i = 0; i < mScoreAdapter.getGroupCount(); i++)// 默认全部展开
	    {
		elv_score_check_pro.expandGroup(i);
	    }

	    // The no-data view is shown only when no group was built. The list view itself is left
	    // visible.
	    if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {
		mNoDataViewAqbzh.setVisibility(View.GONE);
	    } else {
		mNoDataViewAqbzh.setVisibility(View.VISIBLE);
	    }
	}
    }
}
