/*
 * Shows the current user's special checks as an expandable list and opens SpecialCheckActivity for
 * a tapped check item. Each entry carries a project id and its check items. initSpecialCheckData
 * reads the entries from the user database. It runs once from initView and again whenever the
 * UPDATE_SPECIAL_CHECK or TO_SPECIAL observer fires. TO_SPECIAL then also expands the group whose
 * project id equals the global Constants.PROJECT_ID. The shared Constants fields IS_PERSONAL and
 * USER_ID decide what is loaded, and a child tap writes PROJECT_ID back.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class SafeSpecialCheckActivity extends BaseActivity {
    private ExpandableListView elv_special_check_pro;

    private View mNoDataViewZxjc;
    private TextView mTvNoDataZxjc;

    private SpecialCheckAdapter mSpecialCheckAdapter;
    /**
     * Replaced by the database result on each shared-mode load, and indexed by group position in
     * the click handler, so it must match the groups the adapter was built from.
     */
    private List<SpecialCheckList> mSpecialCheckLists = new ArrayList<SpecialCheckList>();

    private AqjcUserDBOperation udb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_safe_special_check);

	udb = AqjcUserDBOperation.getInstance();

	// 更新专项检查数据
	AppObserverUtils.registerObserver(
		AqjcApplication.UPDATE_SPECIAL_CHECK,
		new ObserverListener() {

		    @Override
		    public void notifyChange(Bundle data, Object object) {
			initSpecialCheckData();
		    }
		});

	// 重新加载数据后，展开当前工程对应的分组
	AppObserverUtils.registerObserver(
		AqjcApplication.TO_SPECIAL,
		new ObserverListener() {

		    @Override
		    public void notifyChange(Bundle data, Object object) {
			final String projectId = Constants.PROJECT_ID;
			// Reloads first so the indexes searched below refer to the adapter just set. Only the
			// first entry whose project id matches is expanded. In personal mode the list is
			// cleared, so nothing matches.
			initSpecialCheckData();
			if (mSpecialCheckLists != null) {
			    for (int i = 0; i < mSpecialCheckLists.size(); i++) {
				if (TextUtils.equals(mSpecialCheckLists.get(i)
					.getProjectId(), projectId)) {
				    if (elv_special_check_pro != null) {
					elv_special_check_pro.expandGroup(i);
				    }
				    return;
				}
			    }
			}
		    }
		});

	// Runs after both observers are registered.
	initView();
    }

    private void initView() {
	setTitle("专项检查");

	// Must be found before initSpecialCheckData runs, because that method sets the adapter on this
	// view without a null check.
	elv_special_check_pro = (ExpandableListView) findViewById(R.id.elv_special);
	mNoDataViewZxjc = findViewById(R.id.no_data_view);
	mTvNoDataZxjc = (TextView) findViewById(R.id.no_data_tv);
	mTvNoDataZxjc.setText(getResources().getText(R.string.no_data_zxjc));

	initSpecialCheckData();
    }

    /**
     * 
     * @Title: initSpecialCheckData
     * @Description:初始化专项检查数据
     */
    private void initSpecialCheckData() {
	// Outside personal mode data is loaded. In personal mode the existing list is only emptied,
	// and an adapter made by an earlier load is told its data changed.
	if (!Constants.IS_PERSONAL) {// 共享空间
	    mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID); // 获取数据库里这个人对应的专项检查
	    // A new adapter is built on every load, so the group positions the click handler receives
	    // index this freshly loaded list.
	    mSpecialCheckAdapter = new SpecialCheckAdapter(
		    SafeSpecialCheckActivity.this, mSpecialCheckLists);
	    elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
	    // With zero entries the list is hidden and the no-data view shown; with one or more it is
	    // the other way round.
	    if (mSpecialCheckLists.size() > 0) {
		elv_special_check_pro.setVisibility(View.VISIBLE);
		mNoDataViewZxjc.setVisibility(View.GONE);
	    } else {
		elv_special_check_pro.setVisibility(View.GONE);
		mNoDataViewZxjc.setVisibility(View.VISIBLE);
	    }

	    // 默认展开
	    for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
		elv_special_check_pro.expandGroup(i);
	    }

	    elv_special_check_pro
		    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
				View v, int groupPosition, int childPosition,
				long id) {
			    // The tapped group's project becomes the global project id before the detail
			    // screen starts, and the same id is also sent as the projectId extra.
			    Constants.PROJECT_ID = mSpecialCheckLists.get(
				    groupPosition).getProjectId();
			    Intent intent = new Intent();
			    intent.setClass(SafeSpecialCheckActivity.this,
				    SpecialCheckActivity.class);
			    SpecialCheckList.SpecialCheckItem bean = mSpecialCheckLists.get(
				    groupPosition).getCheckItems()
				    .get(childPosition);
			    intent.putExtra("id", bean.getId());
			    intent.putExtra("name", bean.getName());
			    intent.putExtra("projectId", mSpecialCheckLists
				    .get(groupPosition).getProjectId());
			    startActivity(intent);
			    // Returning false reports the click as not consumed.
			    return false;
			}
		    });
	} else {
	    if (mSpecialCheckLists != null) {
		mSpecialCheckLists.clear();
		if (elv_special_check_pro != null && mSpecialCheckAdapter != null) {
		    mSpecialCheckAdapter.notifyDataSetChanged();
		}
	    }
	}
    }
}
