package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * "专项检查": an item of the assigned special check is recorded and the check is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSpecialCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void aRecordedItemIsUploadedWithItsResult() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SwapProjectActivityTest.syncProjects();
            SafeSpecialCheckActivity checks = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView elv = (ExpandableListView) checks.findViewById(R.id.elv_special);
            elv.expandGroup(0);
            elv.performItemClick(null, 1, 0);
            SpecialCheckActivity items = AqjcTestSupport.follow(checks);
            ListView tops = (ListView) items.findViewById(R.id.lv_projects);
            tops.performItemClick(null, 0, 0);
            ListView contents = (ListView) items.findViewById(R.id.lv_checking);
            contents.performItemClick(null, 0, 0);
            SpecialCheckDetialActivity detail = AqjcTestSupport.follow(items);
            AqjcTestSupport.idle(1);
            ((EditText) detail.findViewById(R.id.et_check_des)).setText("立杆底部缺少垫板");
            detail.findViewById(R.id.rb_failed_noneed).performClick();
            detail.findViewById(R.id.btn_commit).performClick();

            SafeSpecialCheckActivity again = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_special);
            View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            row.findViewById(R.id.ibtn_uploaded).performClick();
            AqjcTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, Object> result = s.store.all("aqjc_checkResultList").get(0);
            assertEquals("立杆底部缺少垫板", result.get("ResultDescription"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
