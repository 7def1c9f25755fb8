/*
 * Tests sessions on a process the user defines, which lead to a screen of four free texts instead
 * of a checklist. setUp adds one such process, "基坑降水", for user "1" after the usual reset.
 * openCustomSides reaches the user's process list from the selection screen's add button and waits
 * until it loads. The main test adds a second process, records a session on the first one, and
 * checks the saved texts. Other tests cover the refusal of a duplicate name and the read-only view
 * of an uploaded session.
 */
package com.ixvivel.mobilejlpz;

import static com.ixvivel.mobilejlpz.JlpzTestSupport.nextStarted;
import static com.ixvivel.mobilejlpz.JlpzTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Recording a session on a self-defined process.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCheckSideActivityTest {
    /**
     * Shared with the screens, so what they save can be read back directly.
     */
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        JlpzTestSupport.prepare();
        // Only an id, an owner and a name are set; each test treats this entry as the one process
        // the user already has.
        CheckSide side = new CheckSide();
        side.setId("custom-1");
        side.setUserId("1");
        side.setSideName("基坑降水");
        udb.insertOrUpdateCustomSide(side);
    }

    private CustomSideActivity openCustomSides() throws Exception {
        // The projectId extra gives the selection screen the unit whose sessions are being
        // recorded.
        SelectCheckSideActivity select = Robolectric.buildActivity(SelectCheckSideActivity.class,
                new Intent().putExtra("projectId", "10101")).setup().get();
        select.btn_add_side.performClick();
        final CustomSideActivity custom = Robolectric.buildActivity(CustomSideActivity.class, nextStarted(select)).setup().get();
        final ListView lv = ((PullToRefreshListView) custom.findViewById(R.id.plv_side_list)).getRefreshableView();
        // The list fills after the screen starts, so the looper runs until the setUp process shows
        // as a row.
        JlpzTestSupport.waitUntil(() -> rows(custom).getCount() > 0);
        return custom;
    }

    /**
     * When the pull-to-refresh list has header views, its adapter is a HeaderViewListAdapter, and
     * its count and positions include those headers. Unwrapping it makes row 0 the first process
     * and makes the count the number of processes.
     */
    private static android.widget.ListAdapter rows(CustomSideActivity custom) {
        android.widget.ListAdapter la = ((PullToRefreshListView) custom.findViewById(R.id.plv_side_list)).getRefreshableView().getAdapter();
        return la instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) la).getWrappedAdapter() : la;
    }

    @Test
    public void aSessionOnASelfDefinedProcessKeepsItsFourTexts() throws Exception {
        // An earlier session on the custom process, with one linked item, gives the new session a
        // part and a link to start from, because the part screen is confirmed without any input.
        record("r-h", "custom-1", "基坑降水", "2026年11月30日", 1);
        Fbfxgl link = new Fbfxgl();
        link.set_id("gl-h");
        link.setFx_id("item-hnt");
        link.setCheckrecord_id("r-h");
        udb.insertFnfxgl(Collections.singletonList(link));

        final CustomSideActivity custom = openCustomSides();
        // the user names another process of their own
        custom.findViewById(R.id.btn_add_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText("基坑支护");
        d.findViewById(R.id.tv_ok).performClick();
        // Waiting for two rows confirms the list reloaded after the save, not just that the
        // database changed.
        JlpzTestSupport.waitUntil(() -> rows(custom).getCount() == 2);
        assertEquals(2, udb.getCustomSideList("1").size());
        ListView lv = ((PullToRefreshListView) custom.findViewById(R.id.plv_side_list)).getRefreshableView();
        // The test does not rely on the order of the two processes, so it looks up which row holds
        // "基坑降水".
        int row = "基坑降水".equals(((CheckSide) rows(custom).getItem(0)).getSideName()) ? 0 : 1;
        rows(custom).getView(row, null, lv).performClick();
        Intent toPart = nextStarted(custom);
        // enterFlag 1 marks the entry as a self-defined process; the part screen then sends the
        // user to CustomCheckSideActivity, as the next assertion checks.
        assertEquals(1, toPart.getIntExtra("enterFlag", 0));
        CheckPartActivity part = Robolectric.buildActivity(CheckPartActivity.class, toPart).setup().get();
        part.findViewById(R.id.tv_confirm).performClick();
        Intent toTexts = nextStarted(part);
        assertEquals(CustomCheckSideActivity.class.getName(), toTexts.getComponent().getClassName());
        String id = toTexts.getStringExtra("pid");

        CustomCheckSideActivity texts = Robolectric.buildActivity(CustomCheckSideActivity.class, toTexts).setup().get();
        ((EditText) texts.findViewById(R.id.et_one)).setText("土方开挖");
        ((EditText) texts.findViewById(R.id.et_two)).setText("全程旁站");
        ((EditText) texts.findViewById(R.id.et_three)).setText("积水");
        ((EditText) texts.findViewById(R.id.et_four)).setText("增设水泵");
        // Saving stores one detail per text field, and it copies the third and fourth texts onto
        // the session as its problem and suggestion.
        texts.findViewById(R.id.btn_ok).performClick();

        List<SideDetail> saved = udb.getCheckSideDetailsBySide_id(id);
        assertEquals(4, saved.size());
        CheckSide session = udb.getCheckSide(id);
        assertEquals("积水", session.getProblem());
        assertEquals("增设水泵", session.getSuggestion());
        // Two custom records are expected for the new session.
        assertEquals(2, udb.getCustomRecords(id).size());
    }

    @Test
    public void aDuplicateProcessNameIsRefused() throws Exception {
        CustomSideActivity custom = openCustomSides();
        custom.findViewById(R.id.btn_add_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText("基坑降水");
        d.findViewById(R.id.tv_ok).performClick();
        assertEquals("存在同名旁站过程!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, udb.getCustomSideList("1").size());
    }

    @Test
    public void anUploadedSessionIsReadOnly() throws Exception {
        record("r-up", "custom-1", "基坑降水", "2026年12月01日", 1);
        // With "uploaded" set to 1, the text fields are disabled and the tip line explains why.
        Intent intent = new Intent().putExtra("pid", "r-up").putExtra("side_id", "custom-1").putExtra("uploaded", 1);
        CustomCheckSideActivity a = Robolectric.buildActivity(CustomCheckSideActivity.class, intent).setup().get();
        assertFalse(a.findViewById(R.id.et_one).isEnabled());
        assertEquals("当前记录已上传，不可编辑", ((TextView) a.findViewById(R.id.tv_clickable_tip)).getText().toString());
    }
}
