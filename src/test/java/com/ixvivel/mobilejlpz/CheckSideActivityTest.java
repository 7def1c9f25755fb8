/*
 * Drives the supervision module's session screens under Robolectric and checks what they wrote by
 * reading it back through UserDBOperation. The first test walks the whole path: session list,
 * process choice, part screen with its linked-item dialog, then the checklist, and asserts the
 * stored session, its link and the plan's raised count. The other tests seed an earlier session
 * with record and detail, then open a single screen from a hand-built intent. They check what a
 * new session inherits, the refusal when there are no links, the read-only uploaded session and
 * the category filter. Screens are chained by handing the intent an activity started (nextStarted)
 * to the next buildActivity, so each step must run after the click that queued it.
 */
package com.ixvivel.mobilejlpz;

import static com.ixvivel.mobilejlpz.JlpzTestSupport.detail;
import static com.ixvivel.mobilejlpz.JlpzTestSupport.nextStarted;
import static com.ixvivel.mobilejlpz.JlpzTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * Recording a supervision session on a catalogue process: the process, the part screen, the
 * checklist, and the refusals they make.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckSideActivityTest {
    /**
     * The same singleton the activities write through, so assertions see their inserts without
     * reopening anything.
     */
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        // Every test relies on the fresh databases and on user "1", project 101 and unit 10101
        // that this sets up.
        JlpzTestSupport.prepare();
    }

    /**
     * Takes the most recently shown dialog, so it must be called right after the click that opened
     * the input dialog; tv_ok then runs that dialog's save path.
     */
    private static void typeIntoInputDialog(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        d.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Asks the adapter for a fresh row view instead of reading the laid-out list, so a click on it
     * reaches whatever listener the adapter puts on the row.
     */
    private static View checklistRow(CheckSideActivity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.lv_details);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void aNewUserRecordsASessionFromTheEntryThroughTheChecklist() throws Exception {
        // this month's plan for the process
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The plan's month is today's "yyyy-MM", so it is the current month's plan on whatever day
        // the test runs.
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-1");
        plan.setProjectId("10101");
        plan.setPlanTime(month);
        plan.setUserId("1");
        udb.insertSamplingPlan(plan);
        // Plans four sessions of process "cs-hnt" under plan-1; after one recorded session the
        // test expects the detail's actual number to read 1.
        PlanDetail pd = new PlanDetail();
        pd.setId("pd-1");
        pd.setPid("plan-1");
        pd.setDetailId("cs-hnt");
        pd.setPlanNumber(4);
        udb.insertPlanDetail(pd);

        // Resolved through the manifest action, the same way another screen would open the list.
        SideListActivity list = JlpzTestSupport.<SideListActivity>startByAction("com.ixvivel.mobilejlpz.SideListActivity").get();
        list.findViewById(R.id.btn_start_side).performClick();
        SelectCheckSideActivity select = Robolectric.buildActivity(SelectCheckSideActivity.class, nextStarted(list)).setup().get();
        ListView processes = (ListView) select.findViewById(R.id.lv_check_side);
        // The catalogue in the system database built by prepare is expected to offer four
        // processes; row 0 has to be "cs-hnt", since the created session's side id is asserted to
        // be that.
        assertEquals(4, processes.getAdapter().getCount());
        processes.performItemClick(null, 0, 0);
        CheckPartActivity part = Robolectric.buildActivity(CheckPartActivity.class, nextStarted(select)).setup().get();
        ((android.widget.EditText) part.findViewById(R.id.tv_check_part)).setText("2号楼5层");
        // the linked division / sub-division / item, from zlys.db
        part.findViewById(R.id.tv_fbfx).performClick();
        // The dialog's division list fills after the dialog is shown, so the looper is run until
        // its adapter exists.
        final AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
        final android.widget.ExpandableListView deps = (android.widget.ExpandableListView) links.findViewById(R.id.gl_leftListview);
        JlpzTestSupport.waitUntil(() -> deps.getExpandableListAdapter() != null);
        deps.expandGroup(1);
        // getPackedPositionForChild(1, 0) names group 1's first child, and getFlatListPosition
        // turns it into the flat index performItemClick expects once group 1 is expanded.
        deps.performItemClick(null, deps.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ListView items = (ListView) links.findViewById(R.id.gl_rightListview);
        // Clicking the first item row selects it, and btnfbzfbok confirms the choice; this is the
        // link later read back as fx_id "111".
        items.getAdapter().getView(0, null, items).performClick();
        links.findViewById(R.id.btnfbzfbok).performClick();
        part.findViewById(R.id.tv_confirm).performClick();

        Intent next = nextStarted(part);
        assertEquals(CheckSideActivity.class.getName(), next.getComponent().getClassName());
        // The new session's id arrives as "pid", and every lookup below is keyed by it.
        String id = next.getStringExtra("pid");
        CheckSide created = udb.getCheckSide(id);
        assertEquals("cs-hnt", created.getSideId());
        assertEquals("2号楼5层", created.getPart());
        assertEquals("10101", created.getProjectId());
        // One chosen item gives one name path followed by a comma, hence the trailing comma.
        assertEquals("主体结构/混凝土结构/模板,", created.getGlFbfxName());
        assertEquals("111", udb.getFbfx(id).get(0).getFx_id());
        // One session counts once against the plan: the actual number goes from 0 to 1 of the
        // planned 4.
        assertEquals(1, udb.getPlanDetails("plan-1").get(0).getActualNumber());

        CheckSideActivity checklist = Robolectric.buildActivity(CheckSideActivity.class, next).setup().get();
        // Row 1 opens the input dialog; the typed text is stored as the answer for item
        // "id-hnt-1b" of this session.
        checklistRow(checklist, 1).performClick();
        typeIntoInputDialog("12人");
        assertEquals("12人", udb.getCheckSideResult(id, "id-hnt-1b"));
    }

    @Test
    public void aLaterSessionStartsFromTheLastOnesPartLinksAndAnswers() throws Exception {
        // The earlier session has part "1号楼3层" (the part record sets), one answer and one link
        // "111"; the new session's part screen is confirmed without typing or choosing anything.
        record("r-hist", "cs-hnt", "混凝土浇筑", "2026年11月30日", 1);
        detail("r-hist", "id-hnt-1a", "现场施工管理人员到岗情况", "符合要求");
        Fbfxgl link = new Fbfxgl();
        link.set_id("gl-1");
        link.setFx_id("111");
        link.setCheckrecord_id("r-hist");
        udb.insertFnfxgl(Collections.singletonList(link));

        Intent intent = new Intent().putExtra("side_id", "cs-hnt").putExtra("name", "混凝土浇筑").putExtra("projectId", "10101");
        CheckPartActivity part = Robolectric.buildActivity(CheckPartActivity.class, intent).setup().get();
        part.findViewById(R.id.tv_confirm).performClick();
        Intent next = nextStarted(part);
        String id = next.getStringExtra("pid");
        assertEquals("1号楼3层", udb.getCheckSide(id).getPart());
        assertEquals("111", udb.getFbfx(id).get(0).getFx_id());
        // The answer is checked only after the checklist screen has been set up, which is when the
        // earlier answer is expected to appear under the new id.
        Robolectric.buildActivity(CheckSideActivity.class, next).setup();
        assertEquals("符合要求", udb.getCheckSideResult(id, "id-hnt-1a"));
    }

    @Test
    public void thePartScreenRefusesASessionWithoutLinkedItems() throws Exception {
        Intent intent = new Intent().putExtra("side_id", "cs-zj").putExtra("name", "灌注桩成孔与浇筑").putExtra("projectId", "10101");
        CheckPartActivity part = Robolectric.buildActivity(CheckPartActivity.class, intent).setup().get();
        part.findViewById(R.id.tv_confirm).performClick();
        // Idling the main looper lets the toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请设置关联分项", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(part));
        // The empty keyword, unit "10101", page 1 and a page size of 20 should find no session at
        // all, so nothing was stored.
        assertTrue(udb.getCheckSides("", "10101", 1, 20).isEmpty());
    }

    @Test
    public void anUploadedSessionRefusesChanges() throws Exception {
        record("r-up", "cs-hnt", "混凝土浇筑", "2026年12月01日", 1);
        // The "uploaded" extra of 1 puts the checklist in read-only mode, which hides the photo
        // button.
        Intent intent = new Intent().putExtra("pid", "r-up").putExtra("side_id", "cs-hnt").putExtra("uploaded", 1);
        CheckSideActivity a = Robolectric.buildActivity(CheckSideActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.btn_photo).getVisibility());
        checklistRow(a, 1).performClick();
        typeIntoInputDialog("12人");
        assertEquals("数据已上传不可以修改！", ShadowToast.getTextOfLatestToast());
        // The refusal toast is shown and no answer reaches the database.
        assertNull(udb.getCheckSideResult("r-up", "id-hnt-1b"));
        // The session info button starts no screen while the session is uploaded.
        a.findViewById(R.id.tv_side_info).performClick();
        assertNull(nextStarted(a));
    }

    @Test
    public void theChecklistShowsEachCategorysItems() throws Exception {
        record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        Intent intent = new Intent().putExtra("pid", "r1").putExtra("side_id", "cs-hnt");
        CheckSideActivity a = Robolectric.buildActivity(CheckSideActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_details);
        // The default category shows two rows for "cs-hnt"; choosing rb_fa keeps two, and rb_huan
        // narrows the list to one.
        assertEquals(2, lv.getAdapter().getCount());
        ((android.widget.RadioButton) a.findViewById(R.id.rb_fa)).setChecked(true);
        assertEquals(2, lv.getAdapter().getCount());
        ((android.widget.RadioButton) a.findViewById(R.id.rb_huan)).setChecked(true);
        assertEquals(1, lv.getAdapter().getCount());
    }
}
