/*
 * Shows the current project's list score check records in a plain list and lets the user start a
 * new evaluation for that project. getListCheckRecordData reads the records from the user database
 * in doInBackground. In onPostExecute it sets the empty-state view and passes the list to the
 * adapter. It runs at start-up and whenever the FRUSH_SCORE_CHECK_LIST observer fires. The
 * observer reaches the activity only through a weak reference and does nothing once onDestroy has
 * set mDestroyed.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全评价
 */
public class SafetyEvaluationActivity extends BaseActivity {
    private ListScoreCheckAdapter mListScoreAdapter;
    private List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<ScoreCheckItem>();
    private PullToRefreshExpandableListView pullView;

    private View mNoDataViewListCheck;
    private TextView mTvNoDataListCheck;

    private AqjcUserDBOperation udb;

    /**
     * Set in onDestroy and checked by the observer, so a notification that arrives after
     * destruction starts no task.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_safety_evaluation);

	udb = AqjcUserDBOperation.getInstance();

	AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, createRecordObserver(this));

	initView();
    }

    @Override
    protected void onDestroy() {
	mDestroyed = true;
	super.onDestroy();
    }

    /**
     * Static, so the listener holds no implicit reference to the activity. Only the weak reference
     * links them, so the registered listener alone does not keep a finished activity in memory.
     * Once the activity is collected, ref.get() returns null and the notification is ignored.
     */
    private static ObserverListener createRecordObserver(SafetyEvaluationActivity activity) {
	final WeakReference<SafetyEvaluationActivity> ref =
		new WeakReference<SafetyEvaluationActivity>(activity);
	return new ObserverListener() {
	    @Override
	    public void notifyChange(Bundle data, Object object) {
		SafetyEvaluationActivity a = ref.get();
		if (a != null && !a.mDestroyed) {
		    // a.new binds the inner task to that activity instance, so its results land in that
		    // activity's fields and views.
		    a.new getListCheckRecordData().execute();
		}
	    }
	};
    }

    private void initView() {
	setTitle("安全评价");

	pullView = (PullToRefreshExpandableListView) findViewById(R.id.pelv_normal_check_project);
	// The expandable pull view is hidden and the plain list below is shown in its place.
	pullView.setVisibility(View.GONE);

	ListView lv_normal_check_project2 = (ListView) findViewById(R.id.lv_normal_check_project2);
	lv_normal_check_project2.setVisibility(View.VISIBLE);

	mNoDataViewListCheck = findViewById(R.id.no_data_view);

	// Built on the initial empty list. Later results arrive through setDatas.
	mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList,
		context);
	lv_normal_check_project2.setAdapter(mListScoreAdapter);

	Button btn_start_ys = (Button) findViewById(R.id.btn_start_ys);
	btn_start_ys.setVisibility(View.VISIBLE);

	new getListCheckRecordData().execute();

	pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
	    @Override
	    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		new getListCheckRecordData().execute();
		pullView.onRefreshComplete();
	    }
	});

	btn_start_ys.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// TextUtils.isEmpty treats both null and "" as no project selected.
		if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
		    ToastUtil.showToast(SafetyEvaluationActivity.this,
			    "请先选择一个检查工程");
		} else {
		    startCheck(ListItemSelectActivity.class);
		}
	    }
	});
    }

    private void startCheck(Class<?> cls) {
	Intent intent = new Intent(this, cls);
	intent.putExtra("projectId", Constants.PROJECT_ID);
	// The check date is taken when the button is tapped, not when the screen opened, and is
	// formatted by TimeUtil.longToDate2.
	String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
	intent.putExtra("checkDate", checkDate);
	startActivity(intent);
    }

    class getListCheckRecordData extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
	    showConnectionProgress();
	}

	@Override
	protected Void doInBackground(Void... params) {
	    mListScoreCheckAllList = new ArrayList<ScoreCheckItem>();
	    // The database result replaces the field.
	    mListScoreCheckAllList = udb
		    .getListScoreCheckData(Constants.PROJECT_ID);
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    closeConnectionProgress();

	    // onPostExecute treats a null result the same as an empty one.
	    if (mListScoreCheckAllList != null
		    && mListScoreCheckAllList.size() > 0) {
		mNoDataViewListCheck.setVisibility(View.GONE);
	    } else {
		mNoDataViewListCheck.setVisibility(View.VISIBLE);
	    }
	    // The list is passed to the adapter even when it is empty or null, so the adapter always
	    // receives the latest result.
	    mListScoreAdapter.setDatas(mListScoreCheckAllList);
	}
    }
}
