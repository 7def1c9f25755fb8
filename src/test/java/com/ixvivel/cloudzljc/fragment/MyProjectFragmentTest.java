package com.ixvivel.cloudzljc.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A personal account keeps its own projects: "+" adds a project with a default unit named after
 * it; a project needs a name.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        Constants.IS_PERSONAL = true;
    }

    private static void addProject(ZLJCMainActivity a, String name) {
        a.findViewById(R.id.imgAdd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_pro_name)).setText(name);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void addedProjectGetsADefaultUnitAndANamelessOneIsRefused() throws Exception {
        ZLJCMainActivity a = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
        ExpandableListView daily = ((PullToRefreshExpandableListView) a.findViewById(R.id.pelv_normal_check_project)).getRefreshableView();
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter() != null && daily.getExpandableListAdapter().getGroupCount() > 0);
        addProject(a, "滨江花园");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter().getGroupCount() > 1);
        assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
        int added = "滨江花园".equals(((com.ixvivel.cloudzljc.entity.Bean_Project) daily.getExpandableListAdapter().getGroup(0)).getProjectName()) ? 0 : 1;
        assertEquals(1, daily.getExpandableListAdapter().getChildrenCount(added));

        addProject(a, "  ");
        assertEquals("请输入工程名称", ShadowToast.getTextOfLatestToast());
        assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
    }
}
