package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.mobilecloudzljc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Recording a daily check, clause first (the clause picked in StandardAct opens the check screen)
 * or photo first (the camera's photo does): the unit's check of the day holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivity_XMXTTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    /** The screen as StandardAct opens it for clause c501 (模板安装) of GB 50204 under item 模板. */
    public static NewCheckActivity_XMXT open() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewCheckActivity_XMXT.class);
        intent.putExtra("flag", 3);
        intent.putExtra("projectName", "1号楼");
        intent.putExtra("checkDate", TimeUtil.getStringDateShort());
        intent.putExtra("itemId", "i020101");
        intent.putExtra("stadId", "s50204");
        intent.putExtra("t_chapterId", "c501");
        intent.putExtra("cname", "模板及其支架应具有足够的承载能力、刚度和稳定性。");
        intent.putExtra("fbfxName", "主体结构-混凝土结构-模板");
        NewCheckActivity_XMXT a = Robolectric.buildActivity(NewCheckActivity_XMXT.class, intent).setup().get();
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
        List<Bean_CheckResult> results = UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1");
        return results.get(results.size() - 1);
    }

    @Test
    public void confirmStoresTheUnitsCheckOfTheDayWithTheClause() {
        Bean_CheckResult r = recordQualified("模板支撑牢固");
        assertEquals(0, r.getCheckResult());
        assertEquals("模板支撑牢固", r.getResultDescription());
        assertEquals("c501", r.getCheckAccordingTo());
        assertEquals("《GB 50204-2015混凝土结构工程施工质量验收规范》", r.getStandardName());
        // a second check the same day joins the same daily record
        recordQualified("第二处模板");
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        assertEquals(2, UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1").size());
    }

    @Test
    public void photoFirstCheckKeepsThePhotoWithTheResult() throws Exception {
        java.io.File photo = new java.io.File(com.ixvivel.commonlib.util.FileUtil.getImgPath(), "p1.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // as NormalCheckListActivity opens it once the camera returns
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewCheckActivity_XMXT.class);
        intent.putExtra("flag", 1);
        intent.putExtra("photopath", photo.getPath());
        intent.putExtra("projectName", "1号楼");
        intent.putExtra("checkDate", TimeUtil.getStringDateShort());
        NewCheckActivity_XMXT a = Robolectric.buildActivity(NewCheckActivity_XMXT.class, intent).setup().get();
        ZljcTestSupport.idle(1);
        assertEquals("选择依据", ((android.widget.Button) a.findViewById(R.id.bt_check_basis)).getText().toString());
        a.findViewById(R.id.button_comfirm).performClick();
        Bean_NormalCheck check = UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101");
        Bean_CheckResult r = UserDBHelperZLJC.getInstance().getNormalCheckListItemByID(check.getNormalCheckID(), "1").get(0);
        assertEquals(photo.getPath(), UserDBHelperZLJC.getInstance().getCheckPictures(r.getCheckResultID()).get(0).getPicturePath());
    }

    @Test
    public void recheckWithoutDeadlineIsRefused() {
        NewCheckActivity_XMXT a = open();
        ((RadioButton) a.findViewById(R.id.rb_need_recheck)).setChecked(true);
        ((android.widget.TextView) a.findViewById(R.id.tv_responsible_person_newcheck_zljc)).setText("张三");
        a.findViewById(R.id.button_comfirm).performClick();
        assertEquals("请输入复查时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        assertNull(UserDBHelperZLJC.getInstance().getNormalCheck(TimeUtil.getStringDateShort(), "10101"));
    }
}
