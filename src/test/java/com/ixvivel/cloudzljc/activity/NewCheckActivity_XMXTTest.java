/*
 * Records daily checks for unit 10101 through the real screens and reads them back from the local
 * database. open() walks the clause-first path through the item picker and standard list, and
 * other activity tests reuse it. Each step builds the next activity from the intent the previous
 * one recorded, because Robolectric records starts without launching them. The tests cover a
 * qualified check, a second check joining the same day's record, a photo-first check, a recheck
 * refused without a deadline, and a recheck saved with a person and date chosen in dialogs.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording a daily check, clause first (the clause picked in the picker opens the check screen)
 * or photo first (the camera's photo does): the unit's check of the day holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivity_XMXTTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    /**
     * The screen as the user reaches it clause first: a unit's start button opens the picker, where
     * 主体结构-混凝土结构, item 模板, GB 50204 and clause c501 (模板安装) are tapped.
     */
    public static NewCheckActivity_XMXT open() {
        // The picker is built directly with the unit name, today's date and flag 3, instead of
        // being reached from a unit list.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ItemSelectActivity.class);
        start.putExtra("projectName", "1号楼");
        start.putExtra("checkDate", TimeUtil.getStringDateShort());
        start.putExtra("flag", 3);
        ItemSelectActivity pick = Robolectric.buildActivity(ItemSelectActivity.class, start).setup().get();
        ExpandableListView deps = (ExpandableListView) pick.findViewById(R.id.elv_safety_item);
        ZljcTestSupport.waitFor(() -> deps.getExpandableListAdapter() != null);
        // Each list is filled later, so its adapter is awaited before a child is built with no
        // convert view and clicked. The first child of the first group is taken at each level.
        deps.getExpandableListAdapter().getChildView(0, 0, true, null, deps).performClick();
        ListView items = (ListView) pick.findViewById(R.id.itemListview);
        items.getAdapter().getView(0, null, items).performClick();
        ExpandableListView standards = (ExpandableListView) pick.findViewById(R.id.elv_check_item);
        ZljcTestSupport.waitFor(() -> standards.getExpandableListAdapter() != null);
        standards.getExpandableListAdapter().getChildView(0, 0, true, null, standards).performClick();
        // Choosing a standard records a start of StandardAct, which is built from that intent
        // here.
        StandardAct std = Robolectric.buildActivity(StandardAct.class, ZljcTestSupport.nextStarted(pick)).setup().get();
        ListView clauses = (ListView) std.findViewById(R.id.lv_chapter);
        ZljcTestSupport.waitFor(() -> clauses.getAdapter() != null);
        // The click goes to the row's tv_chapter_brief view rather than to the row itself.
        clauses.getAdapter().getView(0, null, clauses).findViewById(R.id.tv_chapter_brief).performClick();
        NewCheckActivity_XMXT a = Robolectric.buildActivity(NewCheckActivity_XMXT.class, ZljcTestSupport.nextStarted(std)).setup().get();
        ZljcTestSupport.idle(1);
        return a;
    }

    /** Records a qualified check with the given description and returns its result. */
    public static Bean_CheckResult recordQualified(String description) {
        NewCheckActivity_XMXT a = open();
        ((EditText) a.findViewById(R.id.et_check_des)).setText(description);
        a.findViewById(R.id.button_comfirm).performClick();
        ZljcTestSupport.idle(1);
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        // The day's check collects every result. The last one is taken as the newest, which the
        // second call in confirmStoresTheUnitsCheckOfTheDayWithTheClause relies on.
        List<Bean_CheckResult> results = UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1");
        return results.get(results.size() - 1);
    }

    @Test
    public void confirmStoresTheUnitsCheckOfTheDayWithTheClause() {
        Bean_CheckResult r = recordQualified("模板支撑牢固");
        // A qualified check is stored as 0, and the clause id and standard name come from the
        // picks made in open().
        assertEquals(0, r.getCheckResult());
        assertEquals("模板支撑牢固", r.getResultDescription());
        assertEquals("c501", r.getCheckAccordingTo());
        assertEquals("《GB 50204-2015混凝土结构工程施工质量验收规范》", r.getStandardName());
        // a second check the same day joins the same daily record
        recordQualified("第二处模板");
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        // There are two results under one daily record, so the second confirm reused today's check
        // for unit 10101.
        assertEquals(2, UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1").size());
    }

    @Test
    public void photoFirstCheckKeepsThePhotoWithTheResult() throws Exception {
        // An 8x8 JPEG is written into the image directory before the flow starts, so the gallery
        // result points at a real file.
        File photo = new File(FileUtil.getImgPath(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // the unit's check list (as ProjectAdapter opens it): its camera icon, a photo from the gallery
        Intent unit = new Intent(RuntimeEnvironment.getApplication(), NormalCheckListActivity.class);
        unit.putExtra("unitProId", "10101");
        unit.putExtra("projectName", "1号楼");
        NormalCheckListActivity list = Robolectric.buildActivity(NormalCheckListActivity.class, unit).setup().get();
        // The camera icon opens a popup, and its gallery entry starts an ACTION_PICK whose result
        // is then delivered by hand with request code 321.
        list.findViewById(R.id.iv_random_check).performClick();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "从图库中选择", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Intent.ACTION_PICK, ZljcTestSupport.nextStarted(list).getAction());
        shadowOf(list).callOnActivityResult(321, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The check screen is not started at once after the photo is handled, so the test polls
        // for it.
        ZljcTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = ZljcTestSupport.nextStarted(list);
        NewCheckActivity_XMXT a = Robolectric.buildActivity(NewCheckActivity_XMXT.class, intent).setup().get();
        ZljcTestSupport.idle(1);
        // With no clause chosen yet, the basis button still shows its default "选择依据" label.
        assertEquals("选择依据", ((Button) a.findViewById(R.id.bt_check_basis)).getText().toString());
        a.findViewById(R.id.button_comfirm).performClick();
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        Bean_CheckResult r = UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1").get(0);
        // The stored picture path must equal the photopath extra that the list passed to the check
        // screen.
        assertEquals(intent.getStringExtra("photopath"), UserDBHelperZLJC.getInstance().getCheckPictures(r.getCheckResultID()).get(0).getPicturePath());
    }

    @Test
    public void recheckWithoutDeadlineIsRefused() {
        NewCheckActivity_XMXT a = open();
        ((RadioButton) a.findViewById(R.id.rb_need_recheck)).setChecked(true);
        ((TextView) a.findViewById(R.id.tv_responsible_person_newcheck_zljc)).setText("张三");
        a.findViewById(R.id.button_comfirm).performClick();
        // Refusal means the screen stays open and no check of the day exists for the unit, so
        // getNormalCheck returns null.
        assertEquals("请输入复查时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        assertNull(UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101"));
    }

    @Test
    public void recheckSavesThePersonChosenInTheDialog() {
        // the project's units and people as the host's project sync stores them
        UserDBOperationXMXTCommom.getInstance().insertPushMan(new Gson().fromJson("{DepList: [{DepID: 'D1', DepName: '示例建设集团', Type: '1'}],"
                + " UserList: [{UserID: '1', UserName: '张建国', DepID: 'D1'}, {UserID: '3', UserName: '王强', DepID: 'D1'}]}", PushMan.class));
        NewCheckActivity_XMXT a = open();
        a.findViewById(R.id.rb_need_recheck).performClick();
        a.findViewById(R.id.tv_responsible_person_newcheck_zljc).performClick();
        AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> found = new ArrayList<>();
        // The dialog fills its list later, so the search is repeated until the name appears. Since
        // found only grows, its first hit is the one used.
        ZljcTestSupport.waitFor(() -> {
            people.getWindow().getDecorView().findViewsWithText(found, "张建国", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        people.findViewById(R.id.btn_sure).performClick();
        a.findViewById(R.id.set_recheck_time).performClick();
        // The date dialog is accepted with its preselected date, which the last assertion expects
        // to be today.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView deadline = a.findViewById(R.id.set_recheck_time);
        // The deadline text is filled only after the dialog is accepted, so it is awaited before
        // confirm.
        ZljcTestSupport.waitFor(() -> deadline.length() > 0);
        a.findViewById(R.id.button_comfirm).performClick();
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        Bean_CheckResult r = UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1").get(0);
        assertEquals(2, r.getCheckResult());
        // The chosen person's UserID and name are stored as the result's owner.
        assertEquals("1", r.getOwnerManID());
        assertEquals("张建国", r.getOwnerMan());
        assertTrue(UserDBHelperZLJC.getInstance().getCheckAgainByCheckResultId(r.getCheckResultID()).get(0)
                .getCheckTimePlan().startsWith(TimeUtil.getStringDateShort()));
    }
}
