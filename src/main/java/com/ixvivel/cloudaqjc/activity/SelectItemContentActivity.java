/*
 * Lists the child items of one parent item in a two-column grid titled with the parent's name; the
 * parent's id and name come from the launching intent. The items are read from the local database
 * in an AsyncTask, so the query runs off the main thread, and onPostExecute hands the result to
 * the adapter on the main thread.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ItemContentRecyclerAdapter;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.db.util.LogUtils;

import java.util.List;

public class SelectItemContentActivity extends BaseActivity {
    private RecyclerView mItemContentRcv;
    private ItemContentRecyclerAdapter mAdapter;
    private String mBigItemId;
    private String mBigItemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item_content);
        initView();
    }

    private void initView() {
        mItemContentRcv = (RecyclerView) findViewById(R.id.recyclerView);
        mItemContentRcv.setLayoutManager(new GridLayoutManager(this, 2));
        mBigItemId = getIntent().getStringExtra("bigItemId");
        LogUtils.e(mBigItemId);
        mBigItemName = getIntent().getStringExtra("bigItemName");
        setTitle(mBigItemName);
        getData();
    }

    private void getData() {
        new AsyncTask<Void, Void, List<SafeAcceptanceItemBean>>() {
            @Override
            protected List<SafeAcceptanceItemBean> doInBackground(Void... params) {
                // The arguments after the id are fixed values; the list comes only from the local
                // database, with no network call.
                List<SafeAcceptanceItemBean> itemContents = AqysSystemDBOperation.getInstance().getSubSafeAcceptanceItemChild(mBigItemId, false, "", 0);
                return itemContents;
            }

            @Override
            protected void onPostExecute(List<SafeAcceptanceItemBean> result) {
                // The first load creates and attaches the adapter; a later load reuses it and
                // passes in the new list.
                if (mAdapter == null) {
                    mAdapter = new ItemContentRecyclerAdapter(context, result);
                    mItemContentRcv.setAdapter(mAdapter);
                } else {
                    mAdapter.frushData(result);
                }
            }
        }.execute();
    }
}
