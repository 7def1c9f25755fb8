/*
 * Tests creating a lot record: from the record list the start button leads through
 * JypSelectActivity's department and lot trees to NewJypActivity, where a check part and a
 * capacity are entered and confirmed. open builds NewJypActivity directly with the extras the tree
 * sends and waits until the capacity hint shows the lot's limit, since the limit arrives after
 * setup. fill sets both fields and clicks confirm; a capacity within the limit stores a new record
 * and starts AcceptanceRecordActivity, while an over-limit or empty one shows a toast and stores
 * nothing.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewJypActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /** NewJypActivity as the lot tree starts it for lot j1 (模板安装检验批, range limit 1000). */
    private NewJypActivity open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewJypActivity.class);
        i.putExtra("checkTypeId", 1);
        i.putExtra("jypId", "j1");
        i.putExtra("itemId", "111");
        final NewJypActivity a = Robolectric.buildActivity(NewJypActivity.class, i).setup().get();
        // The hint is filled in after setup, so waiting for it makes sure the limit is known
        // before any confirm click.
        ZlysTestSupport.waitUntil(() -> "限值为1000".equals(String.valueOf(((EditText) a.findViewById(R.id.et_jyp_capacity)).getHint())));
        return a;
    }

    private static void fill(NewJypActivity a, String part, String capacity) {
        ((EditText) a.findViewById(R.id.et_check_part)).setText(part);
        ((EditText) a.findViewById(R.id.et_jyp_capacity)).setText(capacity);
        a.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void startCheckOpensTheLotTreeAndConfirmingStoresAnOpenRecord() throws Exception {
        CheckRecordActivity_New list = ZlysTestSupport.<CheckRecordActivity_New>startByAction(
                "com.ixvivel.zlys.activity.CheckRecordActivity_New").get();
        // Started intents are only recorded by the shadow, so each following screen is built by
        // hand from the recorded intent.
        list.findViewById(R.id.tv_began_check).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(JypSelectActivity.class.getName(), next.getComponent().getClassName());
        JypSelectActivity tree = Robolectric.buildActivity(JypSelectActivity.class, next).setup().get();
        ExpandableListView deps = (ExpandableListView) tree.findViewById(R.id.elv_dep_item);
        CommonJypActivityTest.child(deps, 1, 0).performClick(); // 主体结构 › 混凝土结构
        final ExpandableListView lots = (ExpandableListView) tree.findViewById(R.id.elv_jyp_item);
        // The lots load after the department click; the wait is for exactly two groups.
        ZlysTestSupport.waitUntil(() -> lots.getExpandableListAdapter() != null && lots.getExpandableListAdapter().getGroupCount() == 2);
        CommonJypActivityTest.child(lots, 1, 1).performClick(); // 钢筋 › 钢筋加工检验批: no items
        assertEquals("该检验批下面没有条目！", ShadowToast.getTextOfLatestToast());
        // A lot with no items shows a toast and starts nothing, so the next started intent read
        // below comes from the valid lot's click.
        assertEquals(null, shadowOf(tree).getNextStartedActivity());
        CommonJypActivityTest.child(lots, 0, 0).performClick(); // 模板 › 模板安装检验批
        Intent form = shadowOf(tree).getNextStartedActivity();
        assertEquals(NewJypActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("j1", form.getStringExtra("jypId"));

        // A new NewJypActivity is built with the same extras instead of from form, so open's wait
        // for the limit hint still applies.
        NewJypActivity a = open();
        fill(a, "1层A轴", "100");
        Intent accept = shadowOf(a).getNextStartedActivity();
        assertEquals(AcceptanceRecordActivity.class.getName(), accept.getComponent().getClassName());
        // The new record's id arrives as the jypRecordId extra; project 10101, results 0 and -1
        // and uploaded 0 are the values checked on a new record.
        JypRecord r = UserDBOperation.getInstance().getJypRecord(accept.getStringExtra("jypRecordId"));
        assertNotNull(r);
        assertEquals("1层A轴", r.getCheckPosition());
        assertEquals("10101", r.getProjectId());
        assertEquals(0, r.getCheckResult());
        assertEquals(-1, r.getRecheckResult());
        assertEquals(0, r.getUploaded());
    }

    @Test
    public void aCapacityAboveTheLotsLimitOrMissingIsRefused() throws Exception {
        NewJypActivity a = open();
        // 1200 is above the limit of 1000 read from the hint, so confirm is refused with a toast.
        fill(a, "1层A轴", "1200");
        assertEquals("输入的检验批容量超出了限值！", ShadowToast.getTextOfLatestToast());
        // An empty capacity is refused with a message of its own.
        fill(a, "1层A轴", "");
        assertEquals("请输入检验批容量", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
        // Records of unit 10101, type 1 come back grouped in a map; the first group, if there is
        // one, must hold no records.
        List<?> records = UserDBOperation.getInstance().getJypRecordGroupDate("10101", "1").values().stream().findFirst().orElse(null);
        assertTrue(records == null || records.isEmpty());
    }
}
