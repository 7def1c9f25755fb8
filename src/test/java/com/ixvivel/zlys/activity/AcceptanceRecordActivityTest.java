/*
 * Robolectric tests of the acceptance record screen. Each test seeds a record, and sometimes item
 * records, in the user database. It then opens AcceptanceRecordActivity with the jypId,
 * jypRecordId and flag extras, clicks through the screen, and asserts what the database and the
 * next started activity show. The helpers open, item and confirm are package-visible, so the other
 * activity tests reuse them to reach this screen and to store item results. As the assertions read
 * them back, an item pass of 1 counts as passed, 2 as failed and 0 as no conclusion.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcceptanceRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /** The record screen as NewJypActivity or the record list opens it. */
    static AcceptanceRecordActivity open(String recordId, int flag) throws Exception {
        // Defaults to lot j1, which the tests here and the item screen tests use.
        return open("j1", recordId, flag);
    }

    static AcceptanceRecordActivity open(String jypId, String recordId, int flag) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AcceptanceRecordActivity.class);
        i.putExtra("jypId", jypId);
        i.putExtra("jypRecordId", recordId);
        i.putExtra("flag", flag);
        // setup() carries the activity through create, start and resume, but the item list is
        // filled only after that. So the helper waits until the adapter has at least one group,
        // because callers click group 1 straight away.
        final AcceptanceRecordActivity a = Robolectric.buildActivity(AcceptanceRecordActivity.class, i).setup().get();
        final ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        ZlysTestSupport.waitUntil(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        return a;
    }

    static void item(String recordId, String itemId, int pass) {
        JypItemRecord r = new JypItemRecord();
        // The id is the record id joined to the item id, so "r1" and "i102" give "r1i102": one row
        // per item of a record. Inserting directly skips the item screen, so a test can set any
        // pass value.
        r.setId(recordId + itemId);
        r.setJypPosition_id(recordId);
        r.setItem_id(itemId);
        r.setPass(pass);
        UserDBOperation.getInstance().insertJypItemRecord(r);
    }

    /** Confirms in the reminder dialog ("确定"). */
    static void confirm(AcceptanceRecordActivity a) {
        // The confirm button only opens a reminder dialog. Nothing is committed until its sure
        // button is clicked, and the latest dialog is the one just opened.
        a.findViewById(R.id.bt_confirm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_btn_sure).performClick();
    }

    @Test
    public void anItemCheckedOnItsScreenMakesTheConfirmedRecordPass() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        AcceptanceRecordActivity a = open("r1", 0);
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        // group 0 is the header 主控项目, group 1 its first item
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckNoPicActivity.class.getName(), next.getComponent().getClassName());

        CheckNoPicActivity check = Robolectric.buildActivity(CheckNoPicActivity.class, next).setup().get();
        ZlysTestSupport.waitUntil(() -> true);
        check.findViewById(R.id.rdb_yes).performClick();
        check.findViewById(R.id.bt_confirm).performClick();
        // The item screen has already written pass 1 for r1's first item before the record itself
        // is confirmed.
        assertEquals(1, UserDBOperation.getInstance().getJypItemRecords("r1").get(0).getPass());

        confirm(a);
        // Every stored item passed, so the record's check result becomes 1 and the screen moves on
        // to the record list.
        assertEquals(1, UserDBOperation.getInstance().getJypRecord("r1").getCheckResult());
        assertEquals(CheckRecordActivity_New.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingRequiresACheckAndAnyFailureFailsTheRecord() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        AcceptanceRecordActivity a = open("r1", 0);
        // With no item records stored, confirming only shows the toast and leaves the check result
        // at 0.
        confirm(a);
        assertEquals("没有进行任何检查，无法确认", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getCheckResult());

        // These items are inserted while the screen stays open, and the second confirm still sees
        // them, so confirm reads the database when clicked. One pass (1) and one fail (2) give a
        // record result of 2.
        item("r1", "i102", 1);
        item("r1", "i103", 2);
        confirm(a);
        assertEquals(2, UserDBOperation.getInstance().getJypRecord("r1").getCheckResult());
    }

    @Test
    public void aConfirmedReviewGivesItsResultToTheOriginal() throws Exception {
        // The original r1 failed (2) and was uploaded. The review r2 points to it through pid and
        // is opened with flag 1. Confirming the review with a passing item sets the original's
        // recheck result to 1 and its uploaded flag back to 0.
        JypRecord original = ZlysTestSupport.record("r1", "j1", 2, 0);
        original.setUploaded(1);
        UserDBOperation.getInstance().updateJypRecord(original);
        JypRecord review = ZlysTestSupport.record("r2", "j1", 0, -1);
        review.setPid("r1");
        UserDBOperation.getInstance().updateJypRecord(review);
        item("r2", "i102", 1);
        AcceptanceRecordActivity a = open("r2", 1);
        confirm(a);
        JypRecord after = UserDBOperation.getInstance().getJypRecord("r1");
        assertEquals(1, after.getRecheckResult());
        assertEquals(0, after.getUploaded());
    }
}
