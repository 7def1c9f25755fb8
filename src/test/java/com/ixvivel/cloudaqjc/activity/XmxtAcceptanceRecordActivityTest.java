/*
 * Drives the acceptance records screen, opened through its action string. Starting an acceptance
 * passes through the category screen (two groups) and the sub-type list, then opens
 * CheckPartActivity_AQYS and saves one local record under Constants.PROJECT_ID with the chosen
 * sub-type's name. A record seeded locally, ticked and uploaded, reaches the stub server's
 * aqys_records table and is marked uploaded. With no project chosen, the start button only shows a
 * toast.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Module 11 "安全验收" from the host's grid: an acceptance is started on a sub-type of aqys.db.
 */
@RunWith(RobolectricTestRunner.class)
public class XmxtAcceptanceRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void startingAnAcceptanceKeepsANewRecordOfTheChosenSubType() throws Exception {
        // The screen is opened by its action, as the host's grid starts it, rather than by its
        // class.
        XmxtAcceptanceRecordActivity records = AqjcTestSupport.<XmxtAcceptanceRecordActivity>startByAction(
                "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity").get();
        // The start button is looked up only after it exists in the view tree.
        AqjcTestSupport.idleUntil(() -> records.findViewById(R.id.btn_start_test) != null);
        records.findViewById(R.id.btn_start_test).performClick();
        SafeAcceptanceItemSelectActivity categories = AqjcTestSupport.follow(records);
        ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.elv_safety_item);
        AqjcTestSupport.idleUntil(() -> groups.getExpandableListAdapter() != null);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        // The group view comes straight from the adapter and is clicked, so the click is handled
        // by that view's own listener rather than by ExpandableListView's group click.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).performClick();
        SelectItemContentActivity subTypes = AqjcTestSupport.follow(categories);
        RecyclerView rv = (RecyclerView) subTypes.findViewById(R.id.recyclerView);
        AqjcTestSupport.idleUntil(() -> rv.getAdapter() != null);
        // The holder is created and bound by hand for position 0, outside the RecyclerView's
        // layout, so it carries the name and the click listener set on binding.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(new FrameLayout(subTypes), 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        assertEquals("落地式钢管脚手架", ((TextView) holder.itemView.findViewById(R.id.tv_item_content_name)).getText().toString());
        holder.itemView.performClick();
        CheckPartActivity_AQYS part = AqjcTestSupport.follow(subTypes);
        assertNotNull(part);
        // The first record under the current project shows that the click saved one record named
        // after the sub-type.
        List<SafeRecode> saved = AqjcUserDBOperation.getInstance().getSafeRecodesList(Constants.PROJECT_ID);
        assertEquals(1, saved.size());
        assertEquals("落地式钢管脚手架", saved.get(0).getRecode_name());
    }

    @Test
    public void aTickedPassedRecordIsUploadedAndMarked() throws Exception {
        // A local record "rec1" is seeded before the screen opens, so the list shows it without a
        // sync.
        AqjcUserDBOperation.getInstance().insetRecodes("11", "rec1", 1, "落地式钢管脚手架", 0, 1, "2026-12-16 10:00:00");
        com.ixvivel.stubserver.StubServer s = AqjcTestSupport.server();
        try {
            XmxtAcceptanceRecordActivity records = AqjcTestSupport.<XmxtAcceptanceRecordActivity>startByAction(
                    "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity").get();
            android.widget.ListView lv = ((com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView)
                    records.findViewById(R.id.ptrLv_record)).getRefreshableView();
            // Adapter positions include header views, so the first data row sits at the header
            // count.
            int first = lv.getHeaderViewsCount();
            // lv.getCount() includes headers and footers, so a data row exists only once the count
            // exceeds both.
            AqjcTestSupport.idleUntil(() -> lv.getCount() > first + lv.getFooterViewsCount());
            lv.getAdapter().getView(first, null, lv).findViewById(R.id.ckb_upload).performClick();
            // The row's checkbox is ticked first, and then its upload button is clicked.
            lv.getAdapter().getView(first, null, lv).findViewById(R.id.ibtn_upload).performClick();
            AqjcTestSupport.idleUntil(() -> AqjcUserDBOperation.getInstance().getRecodes("rec1").getUploaded() == 1);
            // The server stores the record under ID "rec1" with its name in RecodeName.
            assertEquals("落地式钢管脚手架", s.store.find("aqys_records", "ID", "rec1").get("RecodeName"));
            assertEquals(1, AqjcUserDBOperation.getInstance().getRecodes("rec1").getUploaded());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void noAcceptanceStartsWithoutAProject() throws Exception {
        // An empty PROJECT_ID stands for no chosen project, and the toast below is the only
        // expected effect.
        Constants.PROJECT_ID = "";
        XmxtAcceptanceRecordActivity records = AqjcTestSupport.<XmxtAcceptanceRecordActivity>startByAction(
                "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity").get();
        records.findViewById(R.id.btn_start_test).performClick();
        assertEquals("请先选择一个验收工程", ShadowToast.getTextOfLatestToast());
    }
}
