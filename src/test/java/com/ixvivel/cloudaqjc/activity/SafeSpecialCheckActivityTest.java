package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * "专项检查": the items of the assigned special check are recorded, and the check is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSpecialCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /** The project's special checks synced, and 脚手架专项检查 opened from "专项检查". */
    private static SpecialCheckActivity openTheAssignedCheck() throws Exception {
        SwapProjectActivityTest.syncProjects();
        SafeSpecialCheckActivity checks = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
        ExpandableListView elv = (ExpandableListView) checks.findViewById(R.id.elv_special);
        elv.expandGroup(0);
        elv.performItemClick(null, 1, 0);
        return AqjcTestSupport.follow(checks);
    }

    /** An evaluation item opens its detail, where it is recorded. */
    @Test
    public void aRecordedItemIsUploadedWithItsResult() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SpecialCheckActivity items = openTheAssignedCheck();
            ((ListView) items.findViewById(R.id.lv_projects)).performItemClick(null, 1, 0);
            ListView contents = (ListView) items.findViewById(R.id.lv_checking);
            contents.performItemClick(null, 0, 0);
            SpecialCheckDetialActivity detail = AqjcTestSupport.follow(items);
            AqjcTestSupport.idle(1);
            ((EditText) detail.findViewById(R.id.et_check_des)).setText("专项施工方案未经审批");
            detail.findViewById(R.id.rb_failed_noneed).performClick();
            detail.findViewById(R.id.btn_commit).performClick();

            SafeSpecialCheckActivity again = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_special);
            View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            row.findViewById(R.id.ibtn_uploaded).performClick();
            AqjcTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, Object> result = s.store.all("aqjc_checkResultList").get(0);
            assertEquals("专项施工方案未经审批", result.get("ResultDescription"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    /** A deduction on a score item offers the recheck, and the item is saved as failed, to be rechecked. */
    @Test
    public void aDeductionOnAScoreItemIsSavedToBeRechecked() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SpecialCheckActivity items = openTheAssignedCheck();
            ((ListView) items.findViewById(R.id.lv_projects)).performItemClick(null, 0, 0);
            SSCActivity scored = AqjcTestSupport.follow(items);
            ((PullToRefreshListView) scored.findViewById(R.id.refreshview)).getRefreshableView().performItemClick(null, 1, 0);
            ScoreCheckActivity score = AqjcTestSupport.follow(scored);
            score.findViewById(R.id.ibtn_reduction).performClick();
            assertEquals(View.VISIBLE, score.findViewById(R.id.ll_is_recheck_container).getVisibility());
            score.findViewById(R.id.tb_is_recheck).performClick();
            score.findViewById(R.id.tv_set_recheck_time).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView recheckDay = (TextView) score.findViewById(R.id.tv_set_recheck_time);
            AqjcTestSupport.idleUntil(() -> recheckDay.getText().length() > 0);
            score.findViewById(R.id.btn_ok).performClick();

            SSCActivity again = Robolectric.buildActivity(SSCActivity.class, scored.getIntent()).setup().get();
            ListView rows = ((PullToRefreshListView) again.findViewById(R.id.refreshview)).getRefreshableView();
            View row = rows.getAdapter().getView(1, null, rows);
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.btn_recheck).getVisibility());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
