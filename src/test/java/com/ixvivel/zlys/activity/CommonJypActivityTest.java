/*
 * Tests the common-lots list: its add button opens a tree of departments and lots, and a ticked
 * lot shows up in the list after the tree is confirmed. The child helper expands a group and
 * returns a child's row once the list has laid it out.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonJypActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /** The row of a child, once the list has laid it out. */
    static View child(final ExpandableListView elv, int group, int child) throws Exception {
        // Expanding first gives the child a flat position. Subtracting the first visible position
        // turns it into an index among the laid-out rows, which may not exist until layout runs,
        // hence the wait.
        elv.expandGroup(group);
        final int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        ZlysTestSupport.waitUntil(() -> elv.getChildAt(flat - elv.getFirstVisiblePosition()) != null);
        return elv.getChildAt(flat - elv.getFirstVisiblePosition());
    }

    @Test
    public void lotsTickedInTheTreeBecomeTheUnitsCommonLots() throws Exception {
        final CommonJypActivity list = Robolectric.buildActivity(CommonJypActivity.class).setup().get();
        // The add button starts the selection activity, which is built from the recorded intent.
        list.findViewById(R.id.ibtn_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CommonJypSelectActivity.class.getName(), next.getComponent().getClassName());
        CommonJypSelectActivity select = Robolectric.buildActivity(CommonJypSelectActivity.class, next).setup().get();

        ExpandableListView deps = (ExpandableListView) select.findViewById(R.id.elv_dep_item);
        child(deps, 1, 0).performClick(); // 主体结构 › 混凝土结构
        final ExpandableListView lots = (ExpandableListView) select.findViewById(R.id.elv_jyp_item);
        // Clicking a department refills the lot tree after the click, so the test waits until it
        // shows that department's two groups.
        ZlysTestSupport.waitUntil(() -> lots.getExpandableListAdapter() != null && lots.getExpandableListAdapter().getGroupCount() == 2);
        child(lots, 0, 0).performClick(); // 模板 › 模板安装检验批
        // Sure finishes the selection screen. The list screen reloads after it, so the test waits
        // for the lot name to appear.
        select.findViewById(R.id.iv_sure).performClick();
        assertTrue(select.isFinishing());

        ZlysTestSupport.waitUntil(() -> CheckRecordActivity_NewTest.texts(list.getWindow().getDecorView()).contains("模板安装检验批"));
        assertTrue(CheckRecordActivity_NewTest.texts(list.getWindow().getDecorView()).contains("模板安装检验批"));
    }
}
