/*
 * Drives the household checklist screen CheckItemActivity against the databases FhysTestSupport
 * resets. The screen is opened either straight from an intent for a new record or by tapping a row
 * of FhysRecordActivity. Helpers read the expandable list's group count and build its child rows
 * through the adapter, and they find record-screen rows by their tv_item title to tap them or read
 * their status. The tests fill in and save a new checklist, check the groups of a type with no
 * measured items, recheck a failed item onto copied records with their marker points, and check
 * that a passed item opens read-only and that leaving an unsaved recheck marks it in progress.
 */
package com.ixvivel.mobilefhys.activity;

import static com.ixvivel.mobilefhys.FhysTestSupport.item;
import static com.ixvivel.mobilefhys.FhysTestSupport.next;
import static com.ixvivel.mobilefhys.FhysTestSupport.record;
import static com.ixvivel.mobilefhys.FhysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilefhys.FhysTestSupport;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.mobilefhyslib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Fill in one household's checklist, and recheck a failed one. */
@RunWith(RobolectricTestRunner.class)
public class CheckItemActivityTest {
    /**
     * The application from FhysTestSupport.setUp, used to build intents and DBbean accessors.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FhysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        FhysTestSupport.tearDown();
    }

    private static View child(CheckItemActivity c, int group, int child) {
        ExpandableListView list = (ExpandableListView) c.findViewById(R.id.exp_listview);
        // getChildView with a null convertView binds a new row each call, so a click acts on a
        // view bound to the adapter's current data.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static int groups(CheckItemActivity c) {
        ExpandableListAdapter a = ((ExpandableListView) c.findViewById(R.id.exp_listview)).getExpandableListAdapter();
        // Groups are filled after the screen is set up, so the tests poll this count instead of
        // reading it once.
        return a.getGroupCount();
    }

    private FhysRecordActivity records() {
        Intent entry = new Intent("com.ixvivel.mobilefhys.activity.FhysRecordActivity");
        // setClassName makes the intent explicit, so Robolectric builds FhysRecordActivity with
        // the action string still set on it.
        return Robolectric.buildActivity(FhysRecordActivity.class, entry.setClassName(app, FhysRecordActivity.class.getName())).setup().get();
    }

    /** Taps the record screen's row with this title and returns the checklist it opens. */
    private CheckItemActivity open(FhysRecordActivity records, String title) {
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.ptrLv_record)).getRefreshableView();
        // The cast requires the list to be wrapped in a HeaderViewListAdapter; the wrapped adapter
        // counts data rows only, so header rows never shift the positions.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.tv_item)).getText().toString())) {
                // Tapping ll_check_list must start CheckItemActivity, or next throws an
                // AssertionError naming what was started instead.
                row.findViewById(R.id.ll_check_list).performClick();
                return next(records, CheckItemActivity.class);
            }
        }
        // No row carries this title, and the AssertionError reports the title.
        throw new AssertionError(title);
    }

    @Test
    public void fillsInTheChecklistAndSavesIt() throws Exception {
        // isNewRecord 1 makes this a new record; the floor_id given here is what the test uses
        // below to find the parent item the screen stores.
        Intent fromCheckType = new Intent(app, CheckItemActivity.class)
                .putExtra("drawingPath", "/sdcard/JKYDrawing/户型图.dwg")
                .putExtra("checkTypeId", "F1100000-0000-0000-0000-000000000001")
                .putExtra("checkTypeName", "混凝土结构")
                .putExtra("isNewRecord", 1)
                .putExtra("floor_name", "1号楼1单元1层101")
                .putExtra("unit_name", "1号楼1单元")
                .putExtra("floor_id", "FH101011101")
                .putExtra("pid", "F1000000-0000-0000-0000-000000000001");
        final CheckItemActivity c = Robolectric.buildActivity(CheckItemActivity.class, fromCheckType).setup().get();
        // Three groups are expected for this check type once the items have loaded.
        waitFor(() -> groups(c) == 3);
        // setUp deleted the user database, so the first item with this floor_id is the one this
        // screen created.
        CheckItemInfo parent = (CheckItemInfo) new DBbean<Object>(app, CheckItemInfo.class).select("floor_id", "=", "FH101011101").get(0);

        // Ticks cb_result on the first row of group 0; the checks below expect every type-1 record
        // to be saved with result 2.
        child(c, 0, 0).findViewById(R.id.cb_result).performClick();
        child(c, 2, 0).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Group 2's row opens a popup where radio1 is chosen and a voucher text is typed before
        // dialog_btn_save.
        popup.findViewById(R.id.radio1).performClick();
        ((EditText) popup.findViewById(R.id.et_voucher)).setText("蓄水试验记录");
        popup.findViewById(R.id.dialog_btn_save).performClick();
        // tv_is_save saves the checklist and closes the screen.
        c.findViewById(R.id.tv_is_save).performClick();

        List<?> saved = new DBbean<Object>(app, FhysCheckRecord.class).select("parentId", "=", parent._id);
        // Four records are expected under the parent, counted across all three groups.
        assertEquals(4, saved.size());
        for (Object o : saved) {
            FhysCheckRecord r = (FhysCheckRecord) o;
            if (r.getType() == 1) {
                assertEquals(2, r.getResult());
            } else if (r.getType() == 3) {
                assertEquals(2, r.getResult());
                assertEquals("蓄水试验记录", r.getVoucher());
                // No photo was taken, so the path is saved as an empty JSON array.
                assertEquals("[]", r.getPath());
            } else {
                // Records the test did not touch keep result 0.
                assertEquals(0, r.getResult());
            }
        }
        CheckItemInfo after = new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(parent._id);
        // isSave 1 marks the checklist as saved, and upload 0 shows it has not yet been sent.
        assertEquals(1, after.isSave);
        assertEquals(0, after.upload);
        assertTrue(c.isFinishing());
    }

    @Test
    public void aChecklistWithoutMeasuredItemsShowsItsFunctionItems() throws Exception {
        Intent fromCheckType = new Intent(app, CheckItemActivity.class)
                .putExtra("checkTypeId", "F2200000-0000-0000-0000-000000000001")
                .putExtra("checkTypeName", "给排水")
                .putExtra("isNewRecord", 1);
        final CheckItemActivity c = Robolectric.buildActivity(CheckItemActivity.class, fromCheckType).setup().get();
        // Without measured items only two groups load, and group 1 is the function-item check
        // ("功能项目检查") whose first row is "通水试验".
        waitFor(() -> groups(c) == 2);
        ExpandableListAdapter a = ((ExpandableListView) c.findViewById(R.id.exp_listview)).getExpandableListAdapter();
        assertEquals("功能项目检查", a.getGroup(1));
        assertEquals("通水试验", ((FhysCheckRecord) a.getChild(1, 0)).getName());
    }

    @Test
    public void rechecksAFailedItemOnCopiesOfItsRecords() throws Exception {
        // item(...) with no results only inserts the item with isSave 1; record then adds one
        // record with result 2, the failed one to recheck.
        CheckItemInfo failed = item("混凝土结构", 1);
        FhysCheckRecord first = record(FhysCheckRecord.class, failed, 2);
        // A marker point at (5, 6) is tied to the failed record through pid, so the test can check
        // that it is copied.
        FhysMarkerPoint point = new FhysMarkerPoint(5f, 6f);
        point.set_id("pt1");
        point.setPid(first.get_id());
        new DBbean<FhysMarkerPoint>(app, FhysMarkerPoint.class).insert(point);
        final FhysRecordActivity records = records();
        // Observer id 1 is notified after the record screen is built, so its list reloads with the
        // rows just inserted; the wait then expects "未复查" (not rechecked).
        AppObserverUtils.notifyDataChange(1, null, null);
        waitFor(() -> "未复查".equals(status(records, "混凝土结构")));

        final CheckItemActivity c = open(records, "混凝土结构");
        waitFor(() -> groups(c) == 1);
        // Ticking the copied row records a pass, result 1, and saving should turn the row's status
        // into "复查合格" (recheck passed).
        child(c, 0, 0).findViewById(R.id.cb_result).performClick();
        c.findViewById(R.id.tv_is_save).performClick();
        waitFor(() -> "复查合格".equals(status(records, "混凝土结构")));

        List<?> copies = new DBbean<Object>(app, RecheckFhysCheckRecord.class).select("parentId", "=", failed._id);
        assertEquals(1, copies.size());
        RecheckFhysCheckRecord copy = (RecheckFhysCheckRecord) copies.get(0);
        // The recheck copy gets a new id and points back to the original through currentId.
        assertNotEquals(first.get_id(), copy.get_id());
        assertEquals(first.get_id(), copy.getCurrentId());
        assertEquals(1, copy.getResult());
        // The original record keeps its failing result 2; only the copy holds the pass.
        assertEquals(2, ((FhysCheckRecord) new DBbean<Object>(app, FhysCheckRecord.class).select("parentId", "=", failed._id).get(0)).getResult());
        // The marker point must be copied onto the copy's id, so one point now has pid equal to
        // copy._id.
        assertEquals(1, new DBbean<Object>(app, FhysMarkerPoint.class).select("pid", "=", copy.get_id()).size());
        // isSave 3 is what the item holds after a saved recheck.
        assertEquals(3, new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(failed._id).isSave);
    }

    @Test
    public void leavingARecheckUnsavedMarksItInProgressAndPassedItemsOpenReadOnly() throws Exception {
        // One failed item with a result-2 record, and one passed item built with a single result-1
        // record through item's varargs.
        CheckItemInfo failed = item("未复查", 1);
        record(FhysCheckRecord.class, failed, 2);
        CheckItemInfo passed = item("合格", 1, 1);
        final FhysRecordActivity records = records();
        AppObserverUtils.notifyDataChange(1, null, null);
        // the rows the user taps are refreshed after the database, so wait for what they show
        waitFor(() -> "合格".equals(status(records, "合格")) && "未复查".equals(status(records, "未复查")));

        // The passed item must open read-only, with no save button.
        final CheckItemActivity readOnly = open(records, "合格");
        waitFor(() -> groups(readOnly) == 1);
        // the read-only state shows once the row is bound with the loaded item
        waitFor(() -> child(readOnly, 0, 0) != null && readOnly.findViewById(R.id.tv_is_save).getVisibility() == View.GONE);
        assertEquals(View.GONE, readOnly.findViewById(R.id.tv_is_save).getVisibility());

        final CheckItemActivity c = open(records, "未复查");
        waitFor(() -> groups(c) == 1);
        c.findViewById(R.id.btn_back).performClick();
        // Going back without saving leaves the failed item with isSave 2 rather than 1 or 3.
        assertEquals(2, new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(failed._id).isSave);
    }

    /**
     * Returns the tv_check_result text of the row with this title, or null when no row matches
     * yet, so that waitFor keeps polling instead of failing.
     */
    private static String status(FhysRecordActivity records, String title) {
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.ptrLv_record)).getRefreshableView();
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.tv_item)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_check_result)).getText().toString();
            }
        }
        return null;
    }
}
