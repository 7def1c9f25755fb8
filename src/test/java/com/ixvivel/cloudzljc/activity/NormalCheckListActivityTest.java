/*
 * Robolectric tests that drive NormalCheckListActivity through its list rows and the popup menu a
 * long-press opens. Each test first stores checks through
 * NewCheckActivity_XMXTTest.recordQualified and only then opens the activity, so the list is built
 * from rows that already exist. open() builds the activity with a unit id and project name. row()
 * unwraps the list adapter so that positions count the activity's own rows. The upload test starts
 * a StubServer and stops it in finally, so a failed assertion still shuts it down.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A unit's daily checks as ProjectAdapter opens them: the day's header uploads the day's checks;
 * a long-press edits (until uploaded) or deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalCheckListActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    private static NormalCheckListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalCheckListActivity.class);
        // The same unit id 10101 is used later in the delete test's getNormalCheck lookup, so the
        // extra and that lookup must stay in step.
        intent.putExtra("unitProId", "10101");
        intent.putExtra("projectName", "1号楼");
        // setup() takes the activity through create, start and resume. The activity is returned
        // only after idle(1), so callers read the list after that step.
        NormalCheckListActivity a = Robolectric.buildActivity(NormalCheckListActivity.class, intent).setup().get();
        ZljcTestSupport.idle(1);
        return a;
    }

    private static View headerRow(NormalCheckListActivity a) {
        return row(a, 0);
    }

    private static View row(NormalCheckListActivity a, int position) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, and its
        // adapter may be wrapped in a HeaderViewListAdapter.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.plv_check_condition)).getRefreshableView();
        android.widget.ListAdapter la = lv.getAdapter();
        // Unwrapping keeps header views from shifting positions, so position 0 is the adapter's
        // first row and not a header view.
        if (la instanceof android.widget.HeaderViewListAdapter) la = ((android.widget.HeaderViewListAdapter) la).getWrappedAdapter();
        // A null convertView makes the adapter build a new view on each call, so a view fetched
        // before an action still shows the old state. For that reason the waits below fetch the
        // row again on each poll.
        return la.getView(position, null, lv);
    }

    /** Long-presses the check at the row and picks from its menu: 0 修改 (edit), 1 删除 (delete). */
    private static void longPress(NormalCheckListActivity a, int position, int menuItem) {
        row(a, position).findViewById(R.id.ll_check_list).performLongClick();
        // The long-press shows a PopupWindow, which Robolectric records as the application's
        // latest one. Its content view's children are the menu entries in order.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(menuItem).performClick();
    }

    @Test
    public void uploadSendsTheDaysCheckAndMarksItUploaded() throws Exception {
        // The returned bean keeps the ids used later to find the server row and the local upload
        // flag.
        Bean_CheckResult r = NewCheckActivity_XMXTTest.recordQualified("模板支撑牢固");
        StubServer s = ZljcTestSupport.server();
        try {
            NormalCheckListActivity a = open();
            headerRow(a).findViewById(R.id.ibtn_upload).performClick();
            // Polls until the upload button on a freshly built position-0 row is disabled, which
            // happens once the upload has finished.
            ZljcTestSupport.waitFor(() -> !headerRow(a).findViewById(R.id.ibtn_upload).isEnabled());
            // The server row is looked up by the local CheckResultID, so the upload must send the
            // local id as the row's ID.
            Map<String, Object> sent = s.store.find("zljc_checkResultList", "ID", r.getCheckResultID());
            assertEquals("模板支撑牢固", String.valueOf(sent.get("ResultDescription")));
            // Exactly one day list record reaches zljc_normalCheckList alongside the check.
            assertEquals(1, s.store.all("zljc_normalCheckList").size());
            assertTrue(UserDBHelperZLJC.getInstance().isNcUploaded(r.getCheck_detail_id()));
            assertFalse(headerRow(a).findViewById(R.id.ibtn_upload).isEnabled());
            longPress(a, 0, 0);
            // Once the check is uploaded, the edit entry only shows a refusal toast and starts no
            // editor.
            assertEquals("已经上传或存在复查纪录,不可修改！", ShadowToast.getTextOfLatestToast());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void aCheckNotYetUploadedIsEditedOrDeletedFromItsMenu() {
        NewCheckActivity_XMXTTest.recordQualified("模板支撑牢固");
        // Two checks on the same day give list positions 0 and 1.
        NewCheckActivity_XMXTTest.recordQualified("第二处模板");
        NormalCheckListActivity a = open();
        longPress(a, 0, 0);
        Intent edit = ZljcTestSupport.nextStarted(a);
        assertEquals(NewCheckActivity_XMXT.class.getName(), edit.getComponent().getClassName());
        // The editor must receive flag 2 from the edit entry.
        assertEquals(2, edit.getIntExtra("flag", 0));

        longPress(a, 1, 1);
        // Deletion waits for the confirm dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // The delete finishes after the click returns, so the test polls for the success toast.
        ZljcTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
        String checkId = udb.getNormalCheck(TimeUtil.getStringDateShort(), "10101").getNormalCheckID();
        // Only one of the two stored items is left for the day's check.
        assertEquals(1, udb.getNormalCheckListItemByID(checkId, "1").size());
    }

    @Test
    public void uploadWithoutLoginOpensTheLoginScreen() {
        Bean_CheckResult r = NewCheckActivity_XMXTTest.recordQualified("模板支撑牢固");
        NormalCheckListActivity a = open();
        // The user id is cleared after open(), so the list loads normally and only the upload
        // click finds no user.
        Constants.USER_ID = "";
        headerRow(a).findViewById(R.id.ibtn_upload).performClick();
        assertEquals("com.ixvivel.activity.login.LoginActivity", ZljcTestSupport.nextStarted(a).getComponent().getClassName());
        // No StubServer runs in this test, and the local flag stays unset because the click goes
        // to the login screen instead.
        assertFalse(UserDBHelperZLJC.getInstance().isNcUploaded(r.getCheck_detail_id()));
    }
}
