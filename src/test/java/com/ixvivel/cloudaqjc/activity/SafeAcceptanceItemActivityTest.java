/*
 * Drives the safe-acceptance screens through their UI: starting a new record and marking its
 * items, re-inspecting a failed record, and editing a failed record twice. records() opens the
 * record list, and row() and state() read its first row. mark() opens one item group, marks it
 * pass or fail, saves it and checks the result icon, and confirm() confirms the record through the
 * alert dialog. The last two tests seed record rec1 directly through AqjcUserDBOperation, giving
 * it two items stored with values 1 and 2. Each test reads the outcome from the list's
 * whether_review text and from recordIsPass or recordIsPassRecheck.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivel.cloudaqjc.activity.SwapProjectActivityTest.rows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Module 11 "安全验收": the items of an acceptance are marked pass or fail on their detail screens,
 * the record is confirmed, and a failed record is re-inspected from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAcceptanceItemActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    private static XmxtAcceptanceRecordActivity records() throws Exception {
        // The list is started by its action string, and the helper waits until ptrLv_record exists
        // so that callers can read rows at once.
        XmxtAcceptanceRecordActivity records = AqjcTestSupport.<XmxtAcceptanceRecordActivity>startByAction(
                "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity").get();
        AqjcTestSupport.idleUntil(() -> records.findViewById(R.id.ptrLv_record) != null);
        return records;
    }

    /** The list's first record. */
    private static View row(XmxtAcceptanceRecordActivity records) {
        ListView lv = ((PullToRefreshListView) records.findViewById(R.id.ptrLv_record)).getRefreshableView();
        // Asking for position getHeaderViewsCount() skips the pull-to-refresh header rows, so the
        // view built is the first data row; a null convertView makes a fresh view each call.
        return lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
    }

    private static String state(XmxtAcceptanceRecordActivity records) {
        return ((TextView) row(records).findViewById(R.id.whether_review)).getText().toString();
    }

    /** Opens item group g, marks it pass or fail and saves it; the item list shows the mark. */
    private static void mark(SafeAcceptanceItemActivity items, int g, boolean pass) throws Exception {
        ExpandableListView groups = (ExpandableListView) items.findViewById(R.id.elv_safe_acceptance_item);
        // Clicking the group view runs its click handler, and follow(items) returns the detail
        // screen that this click started.
        groups.getExpandableListAdapter().getGroupView(g, true, null, groups).performClick();
        SafeAcceptanceItemDetailActivity detail = AqjcTestSupport.follow(items);
        // radio0 records a pass and radio1 a fail.
        detail.findViewById(pass ? R.id.radio0 : R.id.radio1).performClick();
        detail.findViewById(R.id.btn_save).performClick();
        // The group view is built again after the save, so iv_result reflects the mark just saved
        // rather than a stale view.
        View row = groups.getExpandableListAdapter().getGroupView(g, true, null, groups);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_result).getVisibility());
    }

    private static void confirm(SafeAcceptanceItemActivity items) {
        items.findViewById(R.id.btn_confirm).performClick();
        // The confirmation takes effect through the commonlib dialog's sure button on the latest
        // alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
    }

    @Test
    public void aFailedItemMakesTheConfirmedRecordFail() throws Exception {
        XmxtAcceptanceRecordActivity records = records();
        // A new acceptance passes through four screens: the category list, the sub-type list, the
        // check part and then the item list.
        records.findViewById(R.id.btn_start_test).performClick();
        SafeAcceptanceItemSelectActivity categories = AqjcTestSupport.follow(records);
        ExpandableListView cats = (ExpandableListView) categories.findViewById(R.id.elv_safety_item);
        AqjcTestSupport.idleUntil(() -> cats.getExpandableListAdapter() != null);
        cats.getExpandableListAdapter().getGroupView(0, false, null, cats).performClick();
        SelectItemContentActivity subTypes = AqjcTestSupport.follow(categories);
        RecyclerView rv = (RecyclerView) subTypes.findViewById(R.id.recyclerView);
        AqjcTestSupport.idleUntil(() -> rv.getAdapter() != null);
        // A holder for position 0 is created and bound by hand, so that its itemView carries the
        // click handler of the first sub-type.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(new FrameLayout(subTypes), 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        CheckPartActivity_AQYS part = AqjcTestSupport.follow(subTypes);
        ((TextView) part.findViewById(R.id.tv_check_part)).setText("东立面");
        part.findViewById(R.id.tv_confirm).performClick();
        SafeAcceptanceItemActivity items = AqjcTestSupport.follow(part);

        // Group 0 passes and group 1 fails, so exactly one item fails.
        mark(items, 0, true);
        mark(items, 1, false);
        confirm(items);

        // recreate() reloads the list so that it shows the record just confirmed.
        records.recreate();
        assertEquals("未复查", state(records));
        String id = AqjcUserDBOperation.getInstance().getSafeRecodesList("101").get(0).getId();
        // For the record under project 101, recordIsPass gives 2, the same value the other tests
        // seed for a failed record.
        assertEquals(2, AqjcUserDBOperation.getInstance().recordIsPass(id));
    }

    @Test
    public void aFailedRecordIsReInspectedBesideItsOriginal() throws Exception {
        AqjcUserDBOperation db = AqjcUserDBOperation.getInstance();
        AqysSystemDBOperation sys = AqysSystemDBOperation.getInstance();
        // The seeded record rec1 has result 2 and one item, 11, on part 东立面; its two results, 111
        // and 112, hold their details as JSON from the system database.
        db.insetRecodes("11", "rec1", 2, "落地式钢管脚手架", 0, 1, "2026-12-16 10:00:00");
        db.insertAqysItem("11", "rec1", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("11")), null, "东立面");
        db.insertAqysRecode("111", "i1", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("111")), 1, "rec1");
        db.insertAqysRecode("112", "i2", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("112")), 2, "rec1");
        XmxtAcceptanceRecordActivity records = records();
        assertEquals("未复查", state(records));

        View tapped = row(records).findViewById(R.id.tv_check_des); // a tap on the record's name reaches its row
        while (!tapped.isClickable()) tapped = (View) tapped.getParent();
        tapped.performClick();
        // The row tap leads to two started screens: the first is passed over, and the second is
        // the recheck item screen.
        AqjcTestSupport.follow(records);
        SafeAcceptanceItemActivity recheck = AqjcTestSupport.follow(records);
        assertEquals("复    查", ((TextView) recheck.findViewById(R.id.tv_record_type_aqys)).getText().toString());
        // Only group 1 is marked again, this time as a pass.
        mark(recheck, 1, true);
        confirm(recheck);

        records.recreate();
        assertEquals("复查合格", state(records));
        // The original result stays at 2 while the recheck result is 1, so the recheck is stored
        // beside the original instead of replacing it.
        assertEquals(2, db.recordIsPass("rec1"));
        assertEquals(1, db.recordIsPassRecheck("rec1"));
    }

    @Test
    public void aFailedRecordEditedTwiceReopensItsItem() throws Exception {
        AqjcUserDBOperation db = AqjcUserDBOperation.getInstance();
        AqysSystemDBOperation sys = AqysSystemDBOperation.getInstance();
        db.insetRecodes("11", "rec1", 2, "落地式钢管脚手架", 0, 1, "2026-12-16 10:00:00");
        db.insertAqysItem("11", "rec1", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("11")), null, "东立面");
        db.insertAqysRecode("111", "i1", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("111")), 1, "rec1");
        db.insertAqysRecode("112", "i2", JsonParse.toJson(sys.getSubSafeAcceptanceItemChildDetail("112")), 2, "rec1");
        XmxtAcceptanceRecordActivity records = records();

        // A long click on the row's ll_check_list opens a popup, and the rows() helper from
        // SwapProjectActivityTest picks its "修改" entry.
        row(records).findViewById(R.id.ll_check_list).performLongClick();
        rows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "修改").get(0).performClick();
        SafeAcceptanceItemActivity edit = AqjcTestSupport.follow(records);
        mark(edit, 1, true);
        mark(edit, 1, true); // the item saved once is opened again from its cached state

        // After group 1 is saved as a pass for the second time, recordIsPass reports 1 for rec1,
        // even though confirm is never called.
        assertEquals(1, db.recordIsPass("rec1"));
    }
}
