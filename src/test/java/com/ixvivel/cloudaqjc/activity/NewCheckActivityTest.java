/*
 * Logs daily safety checks on NewCheckActivity, opened with the extras SafetyItemSelectActivity
 * passes for rule c10111. open builds the screen; logFailed fills in the description, picks no
 * recheck and confirms. AqjcDataListActivityTest reuses logFailed to seed a pending check. The
 * tests read aqjc_check_result directly to see what was stored, check the next started activity,
 * and measure the time dialog on a fixed screen size.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A daily safety check logged on the rule picked in SafetyItemSelectActivity (aqjc.db).
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /** The check screen as SafetyItemSelectActivity opens it for rule c10111 of "安全生产责任制". */
    static NewCheckActivity open() {
        // The extras carry the rule, its parent item, the sub-part name, the standard's article,
        // flag 0 and the check date.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCheckActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("checkDate", "2026-12-17");
        intent.putExtra("itemContentDetailId", "c10111");
        intent.putExtra("itemContentId", "c1011");
        intent.putExtra("fbfxName", "安全管理-安全生产责任制");
        intent.putExtra("article", "《建筑施工安全检查标准》3.2.3");
        return Robolectric.buildActivity(NewCheckActivity.class, intent).setup().get();
    }

    /** Logs a failed check that needs no recheck, with the given description. */
    static NewCheckActivity logFailed(String description) {
        NewCheckActivity a = open();
        ((EditText) a.findViewById(R.id.et_check_des)).setText(description);
        // Chooses no recheck before confirming; the stored row's check_result must then be 1.
        a.findViewById(R.id.rb_not_need_recheck).performClick();
        a.findViewById(R.id.button_comfirm).performClick();
        return a;
    }

    @Test
    public void aFailedCheckIsKeptLocallyAndTheListOpens() {
        NewCheckActivity a = logFailed("未建立安全生产责任制");
        // Exactly one row must be stored, with check_result 1 and the typed description. The
        // screen must then have started AqjcDataListActivity and be finishing.
        Cursor c = UserDBHelper.getInstance().open().rawQuery("select check_result, check_description, project_id from aqjc_check_result", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals("未建立安全生产责任制", c.getString(1));
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(AqjcDataListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** The check time is picked in the date-and-time dialog, whose 设置 stays on a 640dp-high phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCheckTimeIsSetInADialogThatFitsThePhone() {
        // The qualifiers fix a 360 by 640 dp screen at xhdpi, which has a density factor of 2, so
        // the display is 1280 pixels high.
        NewCheckActivity a = open();
        EditText time = (EditText) a.findViewById(R.id.set_check_time);
        time.performClick();
        // Runs queued main-thread work so the dialog opened by the click is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Button set = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        int[] at = new int[2];
        set.getLocationOnScreen(at);
        // The positive button must be shown, and its top plus its height must not pass the display
        // height: a top at 1100 with a height of 96 ends at 1196, which is within 1280.
        assertTrue(set.isShown() && at[1] + set.getHeight() <= a.getResources().getDisplayMetrics().heightPixels);
        set.performClick();
        // Pressing 设置 must write the picked time into the field as yyyy-MM-dd HH:mm.
        assertTrue(time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void aCheckWithoutDescriptionIsRefused() {
        NewCheckActivity a = open();
        // Confirming with an empty description must raise the 请输入检查描述 toast and store nothing.
        a.findViewById(R.id.button_comfirm).performClick();
        assertEquals("请输入检查描述", ShadowToast.getTextOfLatestToast());
        Cursor c = UserDBHelper.getInstance().open().rawQuery("select * from aqjc_check_result", null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
