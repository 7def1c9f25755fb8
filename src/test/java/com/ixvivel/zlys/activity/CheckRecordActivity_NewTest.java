package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.stubserver.StubServer;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckRecordActivity_NewTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    private CheckRecordActivity_New start() throws Exception {
        final CheckRecordActivity_New a = ZlysTestSupport.<CheckRecordActivity_New>startByAction(
                "com.ixvivel.zlys.activity.CheckRecordActivity_New").get();
        ZlysTestSupport.waitUntil(() -> texts(a.getWindow().getDecorView()).contains("1层A轴"));
        return a;
    }

    /** The list row that holds the view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        return v;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void moduleEntryListsTheUnitsRecordsWithTheirState() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        CheckRecordActivity_New a = start();
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("模板安装检验批"));
        assertTrue(shown.toString(), shown.contains("验  收  中"));
    }

    @Test
    public void uploadIsRefusedWhileTheLockHasNoDaysLeft() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            ZlysTestSupport.record("r1", "j1", 1, -1);
            CheckRecordActivity_New a = start();
            a.findViewById(R.id.ibtn_upload).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(texts(d.getWindow().getDecorView()).contains(a.getString(R.string.remaingdays_tips)));
            assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getUploaded());
            assertTrue(s.store.all("zlys_records").isEmpty());
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void tappingAFailedRecordStartsItsReview() throws Exception {
        ZlysTestSupport.record("r1", "j1", 2, -1);
        CheckRecordActivity_New a = start();
        rowOf(a.findViewById(R.id.tv_jyp_name)).performClick();
        ZlysTestSupport.waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || !UserDBOperation.getInstance().getReviewRecords("r1").isEmpty());
        List<JypRecord> reviews = UserDBOperation.getInstance().getReviewRecords("r1");
        assertEquals(1, reviews.size());
        assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getRecheckResult());
    }
}
