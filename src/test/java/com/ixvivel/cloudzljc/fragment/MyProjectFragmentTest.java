/*
 * Covers the project lists on the main screen, with a switch between personal and organisation
 * accounts. For a personal account the test adds projects through the "+" dialog, then reads the
 * daily list's groups and each group's children. For an organisation account it seeds companies
 * and assigns projects to them in SQL, then picks a sub-company on the selection screen.
 * Constants.IS_PERSONAL is a static value that each test sets before starting a screen.
 */
package com.ixvivel.cloudzljc.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.activity.QualityCheckActivity;
import com.ixvivel.cloudzljc.activity.SelectProjectActivity;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A personal account keeps its own projects: "+" adds a project with a default unit named after
 * it; a project needs a name. An organisation's "+" lists its projects by sub-company. The
 * quality-check screen's daily page lists them too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        // IS_PERSONAL is a static value, so each test runs as a personal account unless it sets
        // the flag again, as the organisation test does.
        Constants.IS_PERSONAL = true;
    }

    /**
     * Types a name into the "+" dialog and confirms it; the caller checks the toast and the list.
     */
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
        // The list already has at least one group before anything is added, so the later count of
        // 2 means exactly one was added.
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter() != null && daily.getExpandableListAdapter().getGroupCount() > 0);
        addProject(a, "滨江花园");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new group appears some time after the success toast, so this waits for more than one
        // group.
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter().getGroupCount() > 1);
        assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
        // Groups are not in a fixed order, so this finds whether the new project sits at position
        // 0 or 1 before counting its children.
        int added = "滨江花园".equals(((com.ixvivel.cloudzljc.entity.Bean_Project) daily.getExpandableListAdapter().getGroup(0)).getProjectName()) ? 0 : 1;
        // The new project has exactly one child, the default unit.
        assertEquals(1, daily.getExpandableListAdapter().getChildrenCount(added));

        // A name of only spaces is refused with a request to enter a name, and the group count
        // stays at 2.
        addProject(a, "  ");
        assertEquals("请输入工程名称", ShadowToast.getTextOfLatestToast());
        assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void anOrganisationsSubCompanyListsOnlyItsOwnProjects() throws Exception {
        // Set before the main screen starts, so "+" opens the project selection screen instead of
        // the add dialog.
        Constants.IS_PERSONAL = false;
        // the organisation's company with two sub-companies, project 101 under the first, 201 under the second
        SQLiteDatabase db = UserDBHelper.getInstance().open();
        db.execSQL("insert into zljc_company (company_id, parent_id, company_name, user_id) values"
                + " ('c0', null, '示例建设集团', '1'), ('c1', 'c0', '第一分公司', '1'), ('c2', 'c0', '第二分公司', '1')");
        ZljcTestSupport.project("201", "", "滨江花园项目");
        // The CASE moves project 201 under c2 and every other project under c1, so each
        // sub-company holds a different project.
        db.execSQL("update project set company_id = case _id when '201' then 'c2' else 'c1' end");

        ZLJCMainActivity a = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
        a.findViewById(R.id.imgAdd).performClick();
        SelectProjectActivity select = Robolectric.buildActivity(SelectProjectActivity.class, ZljcTestSupport.nextStarted(a)).setup().get();
        ExpandableListView companies = (ExpandableListView) select.findViewById(R.id.elv_son_company);
        // Group 1 is expected to be the second sub-company (c2); the click is given flat position
        // 1 and id 0.
        companies.performItemClick(companies.getExpandableListAdapter().getGroupView(1, false, null, companies), 1, 0);
        ListView projects = (ListView) select.findViewById(R.id.lv_under_unit);
        // Only 201 is listed, and project 101 under c1 is left out.
        assertEquals(1, projects.getAdapter().getCount());
        assertEquals("滨江花园项目", ((Bean_Project) projects.getAdapter().getItem(0)).getProjectName());
    }

    @Test
    public void theQualityCheckScreensDailyPageListsTheProjects() {
        // Built without an intent, so the daily page loads only from what setup stored.
        QualityCheckActivity a = Robolectric.buildActivity(QualityCheckActivity.class).setup().get();
        ExpandableListView daily = ((PullToRefreshExpandableListView) a.findViewById(R.id.pelv_normal_check_project)).getRefreshableView();
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter() != null);
        // The first group's name depends on the project that setup leaves in the database.
        assertEquals("示例大厦项目", ((Bean_Project) daily.getExpandableListAdapter().getGroup(0)).getProjectName());
    }
}
