/*
 * Robolectric tests of the shell's own screens and of manual delivery entry. startShell checks
 * that the manifest lists WellcomeActivity as a launcher, waits for the splash to start the next
 * screen and builds MainActivity from that intent. SwapProjectActivityNewTest reuses startShell.
 * openManualEntry first runs the project sync so project 101 is stored, then reaches the
 * manual-entry screen from the home tab. The tests fill its fields, press finish or add, and check
 * toasts, the adapter and the records saved under project 101.
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shell's own screens (its launcher, splash, home tab) and a delivery recorded by hand. */
@RunWith(RobolectricTestRunner.class)
public class ManualTakeInActivity_PersonalTest {
    private Application app;
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    /** The shell as its launcher icon starts it: splash, then the home tab. */
    public static MainActivity startShell(Application app) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        boolean listed = false;
        for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= WellcomeActivity.class.getName().equals(ri.activityInfo.name);
        }
        assertTrue(listed);
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        // The splash starts the next screen only after some time, so the test waits for the
        // started intent instead of reading it at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private ManualTakeInActivity_Personal openManualEntry() throws Exception {
        // the stored current project 101 as the project sync left it on the phone
        new GetProjectUtil(app).getProject();
        // Waits until the sync has stored project 101, before the shell reads it.
        waitFor(() -> udb.getProjectById("101") != null);
        MainActivity main = startShell(app);
        // rll_start_ys on the home tab starts the manual-entry screen.
        main.findViewById(R.id.rll_start_ys).performClick();
        return Robolectric.buildActivity(ManualTakeInActivity_Personal.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Casts to TextView, which covers the EditText fields as well.
     */
    private static void type(ManualTakeInActivity_Personal a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void handEnteredDeliveryIsSavedFinished() throws Exception {
        ManualTakeInActivity_Personal entry = openManualEntry();
        type(entry, R.id.et_material_provider, "示例钢材有限公司");
        type(entry, R.id.et_good_name, "热轧带肋钢筋");
        type(entry, R.id.et_produce_factory, "示例钢铁集团");
        type(entry, R.id.et_specifications, "HRB400 Φ20");
        type(entry, R.id.et_number, "30");
        type(entry, R.id.et_number_unit, "t");
        type(entry, R.id.et_qualified_number, "ZB-7781");
        type(entry, R.id.et_qy_man, "李工");
        type(entry, R.id.et_jz_man, "王工");
        entry.findViewById(R.id.btn_finish).performClick();

        // A complete entry closes the screen and saves exactly one record in state 1. The supplier
        // field is stored as the record's material_name, and the et_qy_man value is stored on its
        // first item.
        assertTrue(entry.isFinishing());
        List<GoodsList> records = udb.getGoodsList("101");
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).getState());
        assertEquals("示例钢材有限公司", records.get(0).getMaterial_name());
        assertEquals("李工", records.get(0).getGoodsDetails().get(0).getQyMan());
    }

    @Test
    public void entryIsRefusedWithoutSupplierOrSampler() throws Exception {
        ManualTakeInActivity_Personal entry = openManualEntry();
        type(entry, R.id.et_good_name, "热轧带肋钢筋");
        // The supplier is checked first, so with only a goods name the supplier toast appears.
        entry.findViewById(R.id.btn_finish).performClick();
        assertEquals("材料供应商未填写", ShadowToast.getTextOfLatestToast());

        type(entry, R.id.et_material_provider, "示例钢材有限公司");
        ((Spinner) entry.findViewById(R.id.spinner_retest)).setSelection(1);
        entry.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入抽样人！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt saved anything.
        assertTrue(udb.getGoodsList("101").isEmpty());
    }

    @Test
    public void theFormsAddButtonAddsTheGoodsAsTheTitleIconDoes() throws Exception {
        ManualTakeInActivity_Personal entry = openManualEntry();
        type(entry, R.id.et_material_provider, "示例钢材有限公司");
        type(entry, R.id.et_good_name, "热轧带肋钢筋");
        type(entry, R.id.et_qy_man, "李工");
        type(entry, R.id.et_jz_man, "王工");
        ListView rows = (ListView) entry.findViewById(R.id.listview);
        // Counted before the add, because the adapter may already hold rows.
        int before = rows.getAdapter().getCount();
        entry.findViewById(R.id.ibtn_add_goods).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, rows.getAdapter().getCount());
    }
}
