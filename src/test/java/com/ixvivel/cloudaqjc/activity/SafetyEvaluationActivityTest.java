/*
 * Tests the safety-evaluation flow: starting an evaluation on a category, scoring its one item,
 * uploading it, and an upload the server refuses. anEvaluationOpensTheItemsOfTheChosenCategory
 * drives the screens from home, through the evaluation list and the category select, to
 * AssementActivity. It leaves an aqjc_list_score_check row for project 101. The two upload tests
 * call it first as their setup, then open a new SafetyEvaluationActivity and press the first row's
 * upload button. uploaded() reads that row's uploaded flag from the local database.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * "安全评价" of module 6: an evaluation is started on a category of aqjc.db and its items are
 * shown for scoring.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyEvaluationActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void anEvaluationOpensTheItemsOfTheChosenCategory() throws Exception {
        AqjcHomeActivity home = AqjcTestSupport.<AqjcHomeActivity>startByAction("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity").get();
        home.findViewById(R.id.safety_evaluation_tv).performClick();
        SafetyEvaluationActivity list = AqjcTestSupport.follow(home);
        list.findViewById(R.id.btn_start_ys).performClick();
        ListItemSelectActivity categories = AqjcTestSupport.follow(list);
        ExpandableListView elv = (ExpandableListView) categories.findViewById(R.id.elv_safety_item);
        AqjcTestSupport.idleUntil(() -> elv.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        // The category list has three groups, and child 0 of group 0 opens the items of that
        // category.
        assertEquals(3, adapter.getGroupCount());
        adapter.getChildView(0, 0, false, null, elv).performClick();
        AssementActivity items = AqjcTestSupport.follow(categories);
        final ListView scores = (ListView) items.findViewById(R.id.score_list);
        AqjcTestSupport.idleUntil(() -> scores.getAdapter() != null);
        // The chosen category holds exactly one item, and its content includes 安全生产责任制.
        assertEquals(1, scores.getAdapter().getCount());
        TextView content = (TextView) scores.getAdapter().getView(0, null, scores).findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("安全生产责任制"));
        // Starting the evaluation has already written a score-check row, which is tied to project
        // 101.
        Cursor c = UserDBHelper.getInstance().open().rawQuery("select project_id from aqjc_list_score_check", null);
        assertTrue(c.moveToFirst());
        assertEquals("101", c.getString(0));
        c.close();
        // a rule scored without deduction keeps the item's full mandatory points, so the item scores 100
        scores.getAdapter().getView(0, null, scores).findViewById(R.id.reduce_score).performClick();
        ScoreCalculateActivity rule = AqjcTestSupport.follow(items);
        // Pressing btn_ok with no deduction saves the rule and closes the screen.
        rule.findViewById(R.id.btn_ok).performClick();
        assertTrue(rule.isFinishing());
        // AssementActivity is built again from the same intent, so the total comes from the saved
        // score and is not taken from the old view.
        AssementActivity again = Robolectric.buildActivity(AssementActivity.class, items.getIntent()).setup().get();
        assertEquals("分数:100", ((TextView) again.findViewById(R.id.tv_total_score)).getText().toString());
    }

    private static int uploaded() {
        Cursor c = UserDBHelper.getInstance().open().rawQuery("select uploaded from aqjc_list_score_check", null);
        // -1 marks that no row exists, which keeps it apart from an uploaded flag of 0.
        int u = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return u;
    }

    @Test
    public void anEvaluationIsUploadedAndMarked() throws Exception {
        // The first test is reused as the setup step, leaving one evaluation in the database.
        anEvaluationOpensTheItemsOfTheChosenCategory();
        com.ixvivel.stubserver.StubServer s = AqjcTestSupport.server();
        try {
            SafetyEvaluationActivity list = Robolectric.buildActivity(SafetyEvaluationActivity.class).setup().get();
            ListView rows = (ListView) list.findViewById(R.id.lv_normal_check_project2);
            AqjcTestSupport.idleUntil(() -> rows.getAdapter().getCount() > 0);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.ibtn_uploaded).performClick();
            // The upload runs asynchronously, so the test waits until the local flag turns to 1
            // before checking the server.
            AqjcTestSupport.idleUntil(() -> uploaded() == 1);
            // Exactly one score record reached the server's aqjc_score_records.
            assertEquals(1, s.store.all("aqjc_score_records").size());
            assertEquals(1, uploaded());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aRefusedProjectUploadLeavesTheProjectStateAsItWas() throws Exception {
        anEvaluationOpensTheItemsOfTheChosenCategory();
        // The project is marked as not uploaded with state 2, so it is part of the upload, and its
        // state can be compared afterwards.
        UserDBHelper.getInstance().open().execSQL("update project set uploaded = 0, project_state = 2 where _id = '101'");
        com.ixvivel.stubserver.StubServer s = AqjcTestSupport.server();
        try {
            s.store.remove("users", "ID", "1"); // the server no longer knows the project's user, so it refuses the project
            SafetyEvaluationActivity list = Robolectric.buildActivity(SafetyEvaluationActivity.class).setup().get();
            ListView rows = (ListView) list.findViewById(R.id.lv_normal_check_project2);
            AqjcTestSupport.idleUntil(() -> rows.getAdapter().getCount() > 0);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.ibtn_uploaded).performClick();
            AqjcTestSupport.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
            Cursor c = UserDBHelper.getInstance().open().rawQuery("select project_state from project where _id = '101'", null);
            assertTrue(c.moveToFirst());
            // After the refused upload the project still has state 2.
            assertEquals(2, c.getInt(0));
            c.close();
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
