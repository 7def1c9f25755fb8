/*
 * Shows the sub-departments that still have selected items, each with only those items, in a fully
 * expanded list that cannot be collapsed. setData reads the departments, stage values and record
 * id from the launching intent and removes unselected items from each sub-department in place. On
 * confirm, saveSubentryIDs stores the remaining item IDs for Constants.USER_ID and the record. The
 * filtered list, stage values and record id then go to ZlbzhDetailActivity, and an observer
 * notification tells ItemsSelectActivity to finish. Reselect and back only close this screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ItemsSureAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemsConfirmActivity extends BaseActivity {

    private ExpandableListView mItemsSureElv;
    /**
     * Holds the groups given to ItemsSureAdapter and later sent to the detail screen; if no
     * departments arrive it stays an empty list, so confirm writes nothing and forwards an empty
     * list.
     */
    private List<ZLBZH_SubDep> mSubDeps = new ArrayList<>();
    private String mRecordId;
    private List<String> stageValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_confirm);

        initView();
    }

    private void initView() {
        setTitle("本期分项确认");
        mItemsSureElv = (ExpandableListView) findViewById(R.id.elv_items_sure);

        // The activity itself is the listener, so both buttons end up in the onClick override
        // below.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_reselect).setOnClickListener(this);

        mItemsSureElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group tap, so groups cannot be collapsed and stay
                // as expanded by setData.
                return true;
            }
        });
        // Must run after mItemsSureElv is found, because setData attaches the adapter to it.
        setData();
    }

    private void setData() {
        List<ZLBZH_SubDep> newSubDeps = new ArrayList<>();

        mRecordId = getIntent().getStringExtra("recordId");
        List<ZLBZH_Dep> deps = (ArrayList<ZLBZH_Dep>) getIntent().getSerializableExtra("mDeps");
        stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");

        if (deps != null && deps.size() > 0) {

            mSubDeps = new ArrayList<>();
            for (ZLBZH_Dep dep : deps) {
                List<ZLBZH_SubDep> subDeps = dep.getSubDeps();
                // Example: a sub-department with items A (selected) and B (not selected) keeps
                // only A and is shown; one with no selected item ends up empty and is left out.
                for (ZLBZH_SubDep subDep : subDeps) {
                    boolean add = false;
                    List<ZLBZH_Item> items = subDep.getItems();
                    Iterator<ZLBZH_Item> iter = items.iterator();
                    // keep only the selected items; a sub-department is shown if any item remains
                    while (iter.hasNext()) {
                        ZLBZH_Item item = iter.next();
                        if (item.isSelected()) {
                            add = true;
                        } else {
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException a list removal inside a for-each
                            // would throw; the sub-department's own item list is changed, so every
                            // later use sees only selected items.
                            iter.remove();
                        }
                    }
                    if (add) {
                        mSubDeps.add(subDep);
                    }
                }
            }

            if (mSubDeps != null && mSubDeps.size() > 0) {
                mItemsSureElv.setAdapter(new ItemsSureAdapter(mSubDeps, context));
                // Each group is expanded here because the click listener blocks the user from
                // expanding them.
                for (int i = 0; i < mSubDeps.size(); i++) {
                    mItemsSureElv.expandGroup(i);
                }
            }
        }
    }


    /**
     * Flattens item IDs in display order, e.g. two sub-departments with 2 and 1 items give 3 IDs;
     * ItemsSelectActivity reads this stored list back for the same user and record.
     */
    private void saveSubentryIDs() {
        if (mSubDeps != null && mSubDeps.size() > 0) {
            List<String> subentryIDs = new ArrayList<>();
            for (ZLBZH_SubDep subDep : mSubDeps) {
                List<ZLBZH_Item> items = subDep.getItems();
                for (ZLBZH_Item zlbzh_Item : items) {
                    subentryIDs.add(zlbzh_Item.getID());
                }
            }
            UserDBHelperZLJC.getInstance().zlbzhInsertSubentryIDs(Constants.USER_ID, mRecordId, subentryIDs);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_confirm == v.getId()) {
            // Saving happens before the detail screen starts, so the stored IDs match what is
            // passed on.
            saveSubentryIDs();
            Intent intent = new Intent(context, ZlbzhDetailActivity.class);
            intent.putExtra("mSubDeps", (Serializable) mSubDeps);
            // putStringArrayListExtra takes an ArrayList, hence the cast of the List read in
            // setData.
            intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
            intent.putExtra("recordId", mRecordId);
            startActivity(intent);
            // ItemsSelectActivity's observer for this key calls finish, so back from the detail
            // screen skips the selection screen.
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_FINISH_ITEMS_SELECT_ACTIVITY, null, null);
        } else if (R.id.btn_reselect == v.getId()) {
            // Going back returns to ItemsSelectActivity with its current selections.
            finish();
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
