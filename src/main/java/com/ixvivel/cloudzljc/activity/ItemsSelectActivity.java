/*
 * Two-pane selection screen: an expandable department/sub-department list on one side and a
 * RecyclerView of items on a sliding panel. getDepSubDepData loads the departments off the main
 * thread from the system database. The load is filtered by the intent's project type and monomer
 * types plus the subentry IDs saved for this user and record. Tapping a sub-department copies its
 * items into the shared mItems list and opens the panel. OK sends the whole department tree to
 * ItemsConfirmActivity, which keeps only the items marked selected. An observer registered here
 * finishes the screen when the confirm screen broadcasts.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.DepSubDepAdapter;
import com.ixvivel.cloudzljc.adapter.SelectItemsAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemsSelectActivity extends BaseActivity {

    private ExpandableListView mDepSubDepElv;
    private RecyclerView mItemRcv;
    private DepSubDepAdapter mDepSubDepAdapter;
    private SelectItemsAdapter mItemsAdapter;
    private ZlbzhSystemDBOperation mZlbzhSdb;
    private List<ZLBZH_Dep> mDeps;
    private List<ZLBZH_Item> mItems;
    /**
     * Subentry IDs saved earlier by ItemsConfirmActivity for this user and record; loaded in the
     * background task.
     */
    private List<String> mSubentryIDs;
    private String mRecordId;
    private List<String> stageValues;
    private MyScrollView mSlideView;
    /**
     * Read from the "upload" extra, default 0, and passed to every SelectItemsAdapter created
     * here.
     */
    private int mUpload = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_select);

        initView();
    }

    private void initView() {
        setTitle("选择分部分项");
        mZlbzhSdb = ZlbzhSystemDBOperation.getInstance();
        mDeps = new ArrayList<>();
        mItems = new ArrayList<>();
        mSubentryIDs = new ArrayList<>();
        mRecordId = getIntent().getStringExtra("recordId");
        mUpload  = getIntent().getIntExtra("upload",0);
        mDepSubDepElv = (ExpandableListView) findViewById(R.id.elv_dep_subdep);
        mItemRcv = (RecyclerView) findViewById(R.id.item_rcv);
        mSlideView = (MyScrollView) findViewById(R.id.myView);
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        mItemRcv.setLayoutManager(new LinearLayoutManager(context));
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width goes to MyScrollView, and a third of it becomes the container's left
        // margin, e.g. 1080 px gives a 360 px margin.
        int screenWidth = dm.widthPixels;
        int sw = dm.widthPixels;
        mSlideView.setScreenWidth(screenWidth);
        mSlideView.setView(ll_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
        params.leftMargin = sw / 3;
        ll_container.setLayoutParams(params);

        // The adapter shares mItems, which onChildClick clears and refills rather than replacing.
        mItemsAdapter = new SelectItemsAdapter(mItems, context, mUpload);
        mItemRcv.setAdapter(mItemsAdapter);

        // Attached with the empty list first so the list view exists before loading; the two -1
        // arguments are passed as they stand.
        mDepSubDepAdapter = new DepSubDepAdapter(context, mDeps, -1, -1);
        mDepSubDepElv.setAdapter(mDepSubDepAdapter);

        mDepSubDepAdapter.setOnExpandChildClickListener(new DepSubDepAdapter.OnExpandChildClickListener() {
            @Override
            public void onChildClick(List<ZLBZH_Item> items) {
                // Opens the item panel, then swaps the shared list's contents for the tapped
                // sub-department's items and refreshes the adapter with them.
                mSlideView.open();
                mItems.clear();
                mItems.addAll(items);
                if (mItemsAdapter == null) {
                    mItemsAdapter = new SelectItemsAdapter(mItems, context, mUpload);
                    mItemRcv.setAdapter(mItemsAdapter);
                } else {
                    mItemsAdapter.frushData(items);
                }
            }
        });

        // Called after both adapters exist, so onPostExecute can refresh the department adapter
        // instead of creating one.
        getDepSubDepData();

        // ItemsConfirmActivity notifies this key on confirm, and finish removes this screen from
        // the back stack.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_FINISH_ITEMS_SELECT_ACTIVITY, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                finish();
            }
        });
    }

    /**
     * doInBackground reads the extras and both databases and assigns the fields; onPostExecute
     * runs on the main thread to hide the progress and push the new list to the adapter.
     */
    private void getDepSubDepData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showConnectionProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                String projectType = getIntent().getStringExtra("projectType");
                List<String> monomerTypes = (List<String>) getIntent().getSerializableExtra("monomerTypes");
                // stageValues is set only here, in the background step, and is forwarded unchanged
                // when OK is pressed.
                stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");
                mSubentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, mRecordId);
                // mDeps now points to a new list from the system database; the empty list handed
                // to the adapter earlier is no longer this field.
                mDeps = mZlbzhSdb.getZlbzhDeps(projectType, monomerTypes, mSubentryIDs);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                closeConnectionProgress();
                if (mDepSubDepAdapter == null) {
                    mDepSubDepAdapter = new DepSubDepAdapter(context, mDeps, -1, -1);
                    mDepSubDepElv.setAdapter(mDepSubDepAdapter);
                } else {
                    // frushData receives the new mDeps reference, since the field was replaced in
                    // doInBackground.
                    mDepSubDepAdapter.frushData(mDeps);
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        if (R.id.btn_ok == v.getId()) {
            Intent intent = new Intent(this, ItemsConfirmActivity.class);
            // The whole tree is sent, not just the selection; ItemsConfirmActivity keeps only the
            // items whose isSelected is true.
            intent.putExtra("mDeps", (Serializable) mDeps);
            intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
            intent.putExtra("recordId", mRecordId);
            startActivity(intent);
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
