/*
 * Drives a new witnessed sample through the real screens, from the module entry's start button to
 * the material picker and then NewCheckActivity, and checks what a save leaves in the database.
 * setUp stores a plan for the current period with one detail for material ms-rb. chooseMaterial
 * returns the intent the picker fires. The main test first fails a save for lack of a use
 * position, then feeds one back as an activity result and checks the record, the remembered users
 * and the plan's actual count. The second test checks that a stored user can be read back by id.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording a new witnessed sample: "开始见证" → ChooseSimpleActivity (material by category) →
 * NewCheckActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivityTest {
    /**
     * A singleton shared with the activities under test, so rows inserted here are the ones the
     * screens read.
     */
    private final UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();

    @Before
    public void setUp() throws Exception {
        // Resets the module's state before each test; the plan below must be inserted after it.
        JzqyTestSupport.prepare();
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-now");
        plan.setProjectId(JzqyTestSupport.PROJECT);
        // The plan time comes from TimeUtil so it falls in the current period, which is what lets
        // the save later raise this plan's actual count.
        plan.setPlanTime(TimeUtil.getStringDateShort2());
        plan.setUserId("1");
        udb.insertSamplingPlan(plan);
        PlanDetail d = new PlanDetail();
        d.setId("pd-rb");
        d.setPid("plan-now");
        d.setDetailId("ms-rb");
        // A planned count of 6; only actualNumber is asserted later, and it starts from zero here.
        d.setPlanNumber(6);
        d.setMaterialName("热轧带肋钢筋");
        udb.insertPlanDetail(d);
    }

    /** "Start witness" on the module's entry, then 钢材 / 钢筋 / 热轧带肋钢筋 picked as the user does: the screen it opens. */
    private Intent chooseMaterial() throws Exception {
        HzDetailActivity entry = JzqyTestSupport.entry();
        entry.findViewById(R.id.btn_start_jz).performClick();
        ChooseSimpleActivity choose = Robolectric.buildActivity(ChooseSimpleActivity.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        ExpandableListView tree = (ExpandableListView) choose.findViewById(R.id.elv_type_item);
        // The category tree gets its adapter only after loading finishes, so the test waits before
        // reading children.
        JzqyTestSupport.waitUntil(() -> tree.getExpandableListAdapter() != null);
        // Child 0 of group 0 is the first material category; a click on it fills the material list
        // below.
        tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree).performClick();
        ListView materials = (ListView) choose.findViewById(R.id.lv_check_item);
        materials.getAdapter().getView(0, null, materials).performClick();
        return shadowOf(choose).getNextStartedActivity();
    }

    @Test
    public void aSavedSampleAwaitsItsTestAndCountsTowardsThisMonthsPlan() throws Exception {
        Intent next = chooseMaterial();
        assertEquals(NewCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ms-rb", next.getStringExtra("material_id"));

        // The screen is built from the picker's intent, so it carries the material_id extra
        // checked above.
        NewCheckActivity a = Robolectric.buildActivity(NewCheckActivity.class, next).setup().get();
        EditText standard = (EditText) a.findViewById(R.id.edit_product_standard);
        // The product standard is filled asynchronously, so waiting on it shows the screen has
        // loaded.
        JzqyTestSupport.waitUntil(() -> standard.getText().length() > 0);
        ((EditText) a.findViewById(R.id.edit_db_num)).setText("130");
        // The sample count is recomputed as soon as the quantity text changes, before any unit is
        // entered.
        assertEquals("3", ((EditText) a.findViewById(R.id.edit_qy_num)).getText().toString()); // 60 t a lot: 130 t → 3
        ((EditText) a.findViewById(R.id.edit_db_unit)).setText("t");
        ((EditText) a.findViewById(R.id.edit_qy_user)).setText("王五");
        ((EditText) a.findViewById(R.id.edit_jz_user)).setText("赵六");

        // With no use position chosen, the save is refused with a toast and nothing is written.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("使用部位不能为空！", ShadowToast.getTextOfLatestToast());
        // The record list query still returns no rows, which shows the refusal stored nothing.
        assertEquals(0, udb.getAllCheckRecords(JzqyTestSupport.PROJECT, "0", 0).size());

        Simplingpoint point = new Simplingpoint();
        point.setId("sp-1");
        point.setProjectId("10101");
        point.setCheckpoint("1号楼3层");
        // This link ties a subdivision item to the sampling point sp-1 through its use-position
        // id.
        Fbfxgl link = new Fbfxgl();
        link.set_id("gl-1");
        link.setFx_id("item-1");
        link.setFx_name("钢筋");
        link.setUse_position_id("sp-1");
        List<Fbfxgl> links = new ArrayList<>();
        links.add(link);
        a.findViewById(R.id.iv_use_position_add).performClick();
        Intent part = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckPartActivity_new.class.getName(), part.getComponent().getClassName());
        // Request code 111 and the extras simplingpoint and mfbfxlist are what the activity reads
        // back from the part picker.
        shadowOf(a).receiveResult(part, 111,
                new Intent().putExtra("simplingpoint", point).putExtra("mfbfxlist", (Serializable) links));
        a.findViewById(R.id.btn_ok).performClick();

        List<Checkrecords> saved = udb.getAllCheckRecords(JzqyTestSupport.PROJECT, "ms-rb", 2);
        assertEquals(1, saved.size());
        Checkrecords record = udb.getCheckrecordsById(saved.get(0).getId());
        // Progress 0 means the sample is waiting for its test report.
        assertEquals(0, record.getReportprogress());
        // The stored use part is the checkpoint name followed by a semicolon.
        assertEquals("1号楼3层;", udb.getUsePart(record.getId()));
        assertEquals("王五", udb.getqyUserListByproId(JzqyTestSupport.PROJECT).get(0).getUserName());
        assertEquals("赵六", udb.getjzUserListByproId(JzqyTestSupport.PROJECT).get(0).getUserName());
        // The save raises the matching plan detail's actual count from 0 to 1.
        assertEquals(1, udb.getHzPlanDetails("plan-now").get(0).getActualNumber());
        assertEquals(HzDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A lookup with no child record returns an object whose id is null, not null itself.
        assertNull(udb.getCheckrecordsByPid(record.getId()).getId());
    }

    @Test
    public void aRememberedUserIsReadBackByItsId() {
        // User type 1 is stored and must come back unchanged.
        Users user = new Users();
        user.setId("u-1");
        user.setUserName("王五");
        user.setUserType(1);
        user.setProject_id(JzqyTestSupport.PROJECT);
        udb.insertUsers(user);
        Users found = udb.getAllUsersById("u-1").get(0);
        assertEquals("王五", found.getUserName());
        assertEquals(1, found.getUserType());
    }
}
