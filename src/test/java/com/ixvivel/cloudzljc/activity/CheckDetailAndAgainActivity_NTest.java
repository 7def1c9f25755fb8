/*
 * Checks the recheck path end to end. A check saved as needing a recheck on today's date creates
 * one planned recheck, and the today's-rechecks list opens it. The first confirm, made without a
 * description, must be refused. The second confirm replaces the planned entry with a completed one
 * holding result 0, the description and today's time, and leaves the record not uploaded.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.mobilecloudzljc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Doing a due recheck of a daily check, tapped in the today's-rechecks list: the planned
 * recheck is completed with the result and description, and the check goes back to "to upload".
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDetailAndAgainActivity_NTest {

    /**
     * Obtained when the test instance is built, before setUp runs; every lookup in this class goes
     * through it.
     */
    private final UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    /** A check recorded as "not qualified, recheck" due today, as the check screen saves it. */
    private Bean_CheckResult recordWithRecheck() {
        NewCheckActivity_XMXT a = NewCheckActivity_XMXTTest.open();
        ((RadioButton) a.findViewById(R.id.rb_need_recheck)).setChecked(true);
        ((TextView) a.findViewById(R.id.tv_responsible_person_newcheck_zljc)).setText("示例建设集团");
        ((EditText) a.findViewById(R.id.set_recheck_time)).setText(TimeUtil.longToDate1(System.currentTimeMillis()));
        // The deadline is set to today so the recheck is due today and shows in the list opened
        // later. Saving goes through the check screen itself rather than writing the database.
        a.findViewById(R.id.button_comfirm).performClick();
        Bean_NormalCheck check = udb.getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        // Unit 10101 is the unit the clause-first path records under; get(0) expects the
        // just-saved result to be the first one of today's check.
        return udb.getNormalCheckListItemByID(check.getNormalCheckID(), "1").get(0);
    }

    @Test
    public void dueRecheckIsCompletedAndTheCheckIsToUploadAgain() {
        Bean_CheckResult r = recordWithRecheck();
        assertEquals(2, r.getCheckResult());
        // The second argument of getCheckAgains separates planned (1) from completed (0) rechecks,
        // as the assertions before and after confirm show; exactly one is planned here.
        assertEquals(1, udb.getCheckAgains(r.getCheckResultID(), 1).size());
        // the daily page of today's rechecks lists it; tapping it opens the recheck
        ActivityFragmentTodayRecheck list = Robolectric.buildActivity(ActivityFragmentTodayRecheck.class).setup().get();
        ListView due = (ListView) list.findViewById(R.id.lv_check_again);
        // The row view is built from the adapter with no convert view and clicked, and the intent
        // it starts is used to build the recheck screen.
        due.getAdapter().getView(0, null, due).performClick();
        CheckDetailAndAgainActivity_N a = Robolectric.buildActivity(CheckDetailAndAgainActivity_N.class, ZljcTestSupport.nextStarted(list)).setup().get();
        ZljcTestSupport.idle(1);
        a.findViewById(R.id.tv_confirm).performClick();
        // An empty description is refused with this toast, so the description is filled in and
        // confirm is tried again.
        assertEquals("请输入检查描述", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_check_des_rcr)).setText("已整改完毕");
        a.findViewById(R.id.tv_confirm).performClick();
        List<Bean_CheckAgain> done = udb.getCheckAgains(r.getCheckResultID(), 0);
        assertEquals(0, done.get(0).getCheckResult());
        assertEquals("已整改完毕", done.get(0).getResultDescription());
        assertTrue(done.get(0).getCheckTimeActual().startsWith(TimeUtil.getStringDateShort()));
        // Completing removes the planned entry, and isNcUploaded being false means the check is to
        // be uploaded again.
        assertTrue(udb.getCheckAgains(r.getCheckResultID(), 1).isEmpty());
        assertFalse(udb.isNcUploaded(r.getCheck_detail_id()));
    }
}
