/*
 * Tests the start of a household's acceptance: picking a house and a drawing, then a check type,
 * which creates the item and its records and opens the checklist. One test enters as a user does,
 * from the record list's start button and the stage dialog; the others open the start screen
 * directly with a stage extra. Houses and the check plan are fetched in the background, so tests
 * wait until a house is selected before acting. A check type is refused without a house or without
 * a drawing.
 */
package com.ixvivel.mobilefhys.activity;

import static com.ixvivel.mobilefhys.FhysTestSupport.findText;
import static com.ixvivel.mobilefhys.FhysTestSupport.next;
import static com.ixvivel.mobilefhys.FhysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilefhys.FhysTestSupport;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.CheckPlanItem;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.Floor;
import com.ixvivel.mobilefhys.db.FhysSystemdb;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Start the acceptance of one household: house, drawing, check type, then the new record. */
@RunWith(RobolectricTestRunner.class)
public class StartSelectCheckActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FhysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        FhysTestSupport.tearDown();
    }

    /**
     * Opens the screen straight away with only the stage extra, skipping the record list.
     */
    private StartSelectCheckActivity open(int stage) {
        return Robolectric.buildActivity(StartSelectCheckActivity.class,
                new Intent(app, StartSelectCheckActivity.class).putExtra("stage", stage)).setup().get();
    }

    /** The first check type of the first group, as a tap on it. */
    private static void tapFirstCheckType(StartSelectCheckActivity s) {
        ExpandableListView types = (ExpandableListView) s.findViewById(R.id.elv_test_item);
        types.expandGroup(0);
        // The child's position in the flat list of rows, which is what performItemClick takes, so
        // the tap reaches the child click handling.
        int flat = types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        types.performItemClick(null, flat, 0);
    }

    private static boolean housePicked(StartSelectCheckActivity s) {
        Spinner doors = (Spinner) s.findViewById(R.id.spinner_floor_door);
        // A house counts as picked once the spinner has an adapter and a selected item, which
        // happens only after houses load.
        return doors.getAdapter() != null && doors.getSelectedItem() != null;
    }

    @Test
    public void picksAHouseAndADrawingThenStartsItsChecklist() throws Exception {
        // A small drawing file is written where the file picker looks, so it lists this one name.
        File drawing = new File(Constants.SD_PATH + "/JKYDrawing", "户型图.dwg");
        drawing.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            out.write("AC1015".getBytes("US-ASCII"));
        }
        Intent entry = new Intent("com.ixvivel.mobilefhys.activity.FhysRecordActivity");
        FhysRecordActivity records = Robolectric.buildActivity(FhysRecordActivity.class,
                entry.setClassName(app, FhysRecordActivity.class.getName())).setup().get();
        records.findViewById(R.id.btn_start_test).performClick();
        // The stage dialog's choice starts the screen under test.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "主体结构阶段").performClick();
        final StartSelectCheckActivity s = next(records, StartSelectCheckActivity.class);

        waitFor(() -> housePicked(s));
        // The fetched houses are stored before one is selected: fifteen rows are expected.
        assertEquals(15, new DBbean<Object>(app, Floor.class).select(Selector.from(Floor.class)).size());
        Floor house = (Floor) ((Spinner) s.findViewById(R.id.spinner_floor_door)).getSelectedItem();
        s.findViewById(R.id.img_add_drawing).performClick();
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), "从图库选择").performClick();
        ListView files = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fileListView);
        // The file's row is the first in the picker; tapping its name fills the drawing field with
        // the file name.
        findText(files.getAdapter().getView(0, null, files), "户型图.dwg").performClick();
        assertEquals("户型图.dwg", ((EditText) s.findViewById(R.id.edit_drawing_path)).getText().toString());
        tapFirstCheckType(s);
        final CheckItemActivity check = next(s, CheckItemActivity.class);

        waitFor(() -> ((ExpandableListView) check.findViewById(R.id.exp_listview)).getExpandableListAdapter().getGroupCount() == 3);
        // Creating the item is tied to the selected house, so it is looked up by that house's id.
        List<?> items = new DBbean<Object>(app, CheckItemInfo.class).select("floor_id", "=", house.get_id());
        assertEquals(1, items.size());
        CheckItemInfo info = (CheckItemInfo) items.get(0);
        assertEquals("混凝土结构", info.title);
        assertEquals(drawing.getAbsolutePath(), info.drawing_path);
        assertEquals("1号楼1单元1层101", info.floor_name);
        assertEquals("1", info.user_id);
        // The item is created unsaved, isSave 0, before any measuring.
        assertEquals(0, info.isSave);
        // Four check records are created under the new item.
        assertEquals(4, new DBbean<Object>(app, FhysCheckRecord.class).select("parentId", "=", info._id).size());
    }

    @Test
    public void fetchesThePlanAndTheHouseDrawingOnce() throws Exception {
        final StartSelectCheckActivity s = open(1);
        waitFor(() -> housePicked(s));

        // Tapping the title fetches the check plan and the house drawing.
        s.findViewById(R.id.title_name).performClick();
        waitFor(() -> ((TextView) s.findViewById(R.id.edit_drawing_path)).getText().toString().endsWith(".png"));
        // The drawing and the plan arrive separately, so each is waited for.
        waitFor(() -> new FhysSystemdb(app).queryCheckPlan("FA10102").size() == 1);

        String path = ((TextView) s.findViewById(R.id.edit_drawing_path)).getText().toString();
        // The drawing is saved under the root path's HouseDraw folder with the house number in its
        // name, and the file is not empty.
        assertEquals(FileUtil.getRootPath() + "jky/Mobile_FHYS/HouseDraw/户型图101.png", path);
        assertTrue(new File(path).length() > 0);
        // The plan count, 2, is kept per unit under the unit id, and both plan items are stored in
        // the system database.
        assertEquals(2, app.getSharedPreferences("checkplan", Context.MODE_PRIVATE).getInt("10101", -1));
        assertEquals(2, new DBbean<Object>(app, CheckPlanItem.class, FhysSystemdb.dbName).select(Selector.from(CheckPlanItem.class)).size());
        // A second tap is refused with a toast instead of fetching again.
        s.findViewById(R.id.title_name).performClick();
        assertEquals("已经获取，请勿重复获取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckTypeNeedsAHouseAndADrawing() throws Exception {
        // A unit with no buildings gets a toast on load, and a check type is then refused for lack
        // of floors.
        Constants.MONOMER_ID = "10199";
        final StartSelectCheckActivity s = open(2);
        waitFor(() -> "该单体暂无楼栋信息".equals(ShadowToast.getTextOfLatestToast()));
        tapFirstCheckType(s);
        assertEquals("请先在平台添加楼层信息", ShadowToast.getTextOfLatestToast());

        Constants.MONOMER_ID = "10101";
        final StartSelectCheckActivity s2 = open(2);
        waitFor(() -> housePicked(s2));
        tapFirstCheckType(s2);
        // With a house but no drawing, a check type is refused and nothing is started.
        assertEquals("请选择图纸", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s2).getNextStartedActivity());
    }
}
