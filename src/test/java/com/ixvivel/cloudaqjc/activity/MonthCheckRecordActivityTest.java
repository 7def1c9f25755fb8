/*
 * Covers the monthly safety assessment: grading one indicator for the current month, uploading the
 * result, and how MonthCheckRecordActivity reloads its list. The first test walks from
 * SafetyAssessmentActivity through the month grid, the month screen and item selection to the
 * grading screen, then reopens screens to read the total and press upload. The other two tests
 * insert an aqjc_score_check row straight into the user database and check when the month screen's
 * list shows it. A destroyed screen does not pick it up even after the TO_AQPJ notice, a resume
 * does, and a reload after the project is deleted empties the list.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;

/**
 * A month's safety assessment of module 6: a new record of today grades an indicator, and its
 * upload icon on the "安全测评" list sends the record and marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthCheckRecordActivityTest {

    /**
     * Resets storage, databases and the signed-in user before each test.
     */
    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /**
     * Returns the uploaded flag of the first aqjc_score_check row, or -1 when the table has no
     * rows, so a wait for 1 cannot pass before a record exists.
     */
    private static int uploaded() {
        Cursor c = UserDBHelper.getInstance().open().rawQuery("select uploaded from aqjc_score_check", null);
        int u = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return u;
    }

    @Test
    public void aGradedRecordIsUploadedFromTheList() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SafetyAssessmentActivity list = Robolectric.buildActivity(SafetyAssessmentActivity.class).setup().get();
            // btn_start_ys opens the month overview, whose grid fills in the background.
            list.findViewById(R.id.btn_start_ys).performClick();
            ScoreSummaryActivity summary = AqjcTestSupport.follow(list);
            GridView months = (GridView) summary.findViewById(R.id.month_gridview);
            AqjcTestSupport.idleUntil(() -> months.getAdapter().getCount() > 0);
            // Grid positions follow the zero-based Calendar.MONTH, so when Calendar.MONTH is 2 the
            // third cell opens.
            months.performItemClick(null, Calendar.getInstance().get(Calendar.MONTH), 0);
            MonthCheckRecordActivity month = AqjcTestSupport.follow(summary);
            // These fixed one-second idles give a screen time to load where there is no visible
            // change to wait for.
            AqjcTestSupport.idle(1);
            month.findViewById(R.id.new_check_btn).performClick();
            AssementSelectActivity select = AqjcTestSupport.follow(month);
            ExpandableListView items = (ExpandableListView) select.findViewById(R.id.elv_safety_item);
            AqjcTestSupport.idleUntil(() -> items.getExpandableListAdapter() != null);
            // Expands the first group and clicks its first child, built from the adapter. The
            // click starts AssementItemActivity, which is then built from the captured intent.
            items.expandGroup(0);
            items.getExpandableListAdapter().getChildView(0, 0, false, null, items).performClick();
            Intent next = shadowOf(select).getNextStartedActivity();
            AssementItemActivity item = Robolectric.buildActivity(AssementItemActivity.class, next).setup().get();
            ListView indicators = (ListView) item.findViewById(R.id.pull_to_refresh_listview);
            AqjcTestSupport.idleUntil(() -> indicators.getAdapter().getCount() > 0);
            // Clicks the first indicator row to open its grading screen.
            indicators.getAdapter().getView(0, null, indicators).performClick();
            AssementCheckDetailsActivity grade = AqjcTestSupport.follow(item);
            AqjcTestSupport.idle(1);
            // rb_good sets the grade, and button_comfirm saves it.
            grade.findViewById(R.id.rb_good).performClick();
            grade.findViewById(R.id.button_comfirm).performClick();
            AqjcTestSupport.idle(1);
            // the graded item keeps its mandatory points, so the assessment has a real total
            AssementSelectActivity graded = Robolectric.buildActivity(AssementSelectActivity.class, select.getIntent()).setup().get();
            // The reopened select screen recomputes the total from the saved grade.
            TextView total = (TextView) graded.findViewById(R.id.aqjc_tv_total_score);
            // "分数:" is three characters long, so a length above three means a score has been
            // appended; the total must read 分数:100.
            AqjcTestSupport.idleUntil(() -> total.getText().length() > 3);
            assertEquals("分数:100", total.getText().toString());

            // A new SafetyAssessmentActivity reloads the records, and the upload icon on the first
            // child row sends the record.
            SafetyAssessmentActivity again = Robolectric.buildActivity(SafetyAssessmentActivity.class).setup().get();
            ExpandableListView records = ((PullToRefreshExpandableListView) again.findViewById(R.id.pelv_score_check_project)).getRefreshableView();
            AqjcTestSupport.idleUntil(() -> records.getExpandableListAdapter().getGroupCount() > 0);
            records.getExpandableListAdapter().getChildView(0, 0, false, null, records).findViewById(R.id.ibtn_uploaded).performClick();
            // Waits until the local flag becomes 1. The server must then hold a RecordID made of
            // M, the project id, the year and the one-based month, so a Calendar.MONTH of 2
            // becomes 3 in the id.
            AqjcTestSupport.idleUntil(() -> uploaded() == 1);
            assertEquals(1, uploaded());
            Map<String, Object> sent = s.store.all("aqjc_bzh_records").get(0);
            assertEquals("M101-" + Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1), sent.get("RecordID"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aClosedScreenIsNotReloadedWhenARecordChanges() throws Exception {
        // The extras name project 101, parent m1 and type 2. The row inserted later uses the same
        // project, user and pid with the current year, and the third test shows such a row does
        // appear on this screen.
        Intent intent = new Intent().putExtra("projectId", "101").putExtra("ID", "m1").putExtra("type", "2");
        ActivityController<MonthCheckRecordActivity> screen = Robolectric.buildActivity(MonthCheckRecordActivity.class, intent).setup();
        AqjcTestSupport.idle(1);
        // Takes the screen to destroyed before the row is added, so the list can change only if
        // the screen still reacts after destroy.
        screen.pause().stop().destroy();
        UserDBHelper.getInstance().open().execSQL("insert into aqjc_score_check (_id, project_id, user_id, pid, year) values ('sc1', '101', '1', 'm1', ?)",
                new Object[] { String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) });
        // Fires the TO_AQPJ data-change notice; after a second of idling, the destroyed screen's
        // list must still have no rows.
        AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
        AqjcTestSupport.idle(1);
        ListView records = (ListView) screen.get().findViewById(R.id.lv_search_type);
        assertEquals(0, records.getAdapter().getCount());
    }

    @Test
    public void aReloadWithNoRecordsLeftEmptiesTheList() throws Exception {
        Intent intent = new Intent().putExtra("projectId", "101").putExtra("ID", "m1").putExtra("type", "2");
        ActivityController<MonthCheckRecordActivity> screen = Robolectric.buildActivity(MonthCheckRecordActivity.class, intent).setup();
        AqjcTestSupport.idle(1);
        UserDBHelper.getInstance().open().execSQL("insert into aqjc_score_check (_id, project_id, user_id, pid, year) values ('sc1', '101', '1', 'm1', ?)",
                new Object[] { String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) });
        // Pausing and resuming reloads the list, and the new row must appear as one entry.
        screen.pause().resume();
        ListView records = (ListView) screen.get().findViewById(R.id.lv_search_type);
        AqjcTestSupport.idleUntil(() -> records.getAdapter().getCount() > 0);
        assertEquals(1, records.getAdapter().getCount());
        // Deletes project 101 with its data, so the next resume finds no rows and the list must
        // drop to zero instead of keeping the old entry.
        AqjcUserDBOperation.getInstance().deleteProjectAndInfo("101");
        screen.pause().resume();
        AqjcTestSupport.idle(1);
        assertEquals(0, records.getAdapter().getCount());
    }
}
