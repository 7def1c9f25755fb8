package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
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

import java.util.Map;

/**
 * A unit's daily checks as ProjectAdapter opens them: the day's header uploads the day's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalCheckListActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    private static NormalCheckListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalCheckListActivity.class);
        intent.putExtra("unitProId", "10101");
        intent.putExtra("projectName", "1号楼");
        NormalCheckListActivity a = Robolectric.buildActivity(NormalCheckListActivity.class, intent).setup().get();
        ZljcTestSupport.idle(1);
        return a;
    }

    private static View headerRow(NormalCheckListActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.plv_check_condition)).getRefreshableView();
        android.widget.ListAdapter la = lv.getAdapter();
        if (la instanceof android.widget.HeaderViewListAdapter) la = ((android.widget.HeaderViewListAdapter) la).getWrappedAdapter();
        return la.getView(0, null, lv);
    }

    @Test
    public void uploadSendsTheDaysCheckAndMarksItUploaded() throws Exception {
        Bean_CheckResult r = NewCheckActivity_XMXTTest.recordQualified("模板支撑牢固");
        StubServer s = ZljcTestSupport.server();
        try {
            NormalCheckListActivity a = open();
            headerRow(a).findViewById(R.id.ibtn_upload).performClick();
            ZljcTestSupport.idle(4);
            Map<String, Object> sent = s.store.find("zljc_checkResultList", "ID", r.getCheckResultID());
            assertEquals("模板支撑牢固", String.valueOf(sent.get("ResultDescription")));
            assertEquals(1, s.store.all("zljc_normalCheckList").size());
            assertTrue(UserDBHelperZLJC.getInstance().isNcUploaded(r.getCheck_detail_id()));
            assertFalse(headerRow(a).findViewById(R.id.ibtn_upload).isEnabled());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void uploadWithoutLoginOpensTheLoginScreen() {
        Bean_CheckResult r = NewCheckActivity_XMXTTest.recordQualified("模板支撑牢固");
        NormalCheckListActivity a = open();
        Constants.USER_ID = "";
        headerRow(a).findViewById(R.id.ibtn_upload).performClick();
        assertEquals("com.ixvivel.activity.login.LoginActivity", ZljcTestSupport.nextStarted(a).getComponent().getClassName());
        assertFalse(UserDBHelperZLJC.getInstance().isNcUploaded(r.getCheck_detail_id()));
    }
}
