/*
 * Drives the use-part screen through Robolectric, starting it with a project, an empty link list
 * and a record id. A part that has no linked item is refused first. An item is then linked through
 * the tree dialog: its left tree picks a division and sub-division, its right list picks the item,
 * and its confirm button stores the link before the second OK. The result intent must carry a
 * point and one link that agree on point id, record id and project.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A use part of a sample (the "+" of the new-sample screen): unit project, part text and the
 * division / sub-division / item it is linked to (zlys.db).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckPartActivity_newTest {

    @Before
    public void setUp() throws Exception {
        // Runs the shared preparation before each test, because the screen below is opened for the
        // project named by JzqyTestSupport.PROJECT.
        JzqyTestSupport.prepare();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPartIsReturnedOnlyWithALinkedItem() throws Exception {
        Intent i = new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)
                .putExtra("mfbfxlist", (Serializable) new ArrayList<Fbfxgl>()).putExtra("checkrecordId", "new-1");
        CheckPartActivity_new a = Robolectric.buildActivity(CheckPartActivity_new.class, i).setup().get();
        ((TextView) a.findViewById(R.id.edit_check_part)).setText("3层柱");
        a.findViewById(R.id.btn_part_input_ok).performClick();
        // With no linked item the first OK only shows this toast, so the same activity can still
        // be driven afterwards.
        assertEquals("请设置关联分项", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_part_input_cancel).performClick();
        // Although its id says cancel, this button opens the link dialog, which is taken here as
        // the latest AlertDialog.
        AlertDialog gl = ShadowAlertDialog.getLatestAlertDialog();
        ExpandableListView tree = (ExpandableListView) gl.findViewById(R.id.gl_leftListview);
        // getGroupView builds group 1's row directly, so its label can be read without laying the
        // tree out.
        assertEquals("主体结构", ((TextView) tree.getExpandableListAdapter().getGroupView(1, false, null, tree)
                .findViewById(R.id.text)).getText().toString());
        tree.expandGroup(1);
        // Clicking the first child of group 1 at its flat position selects the sub-division, which
        // fills the right list with its items.
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ListView items = (ListView) gl.findViewById(R.id.gl_rightListview);
        // A fresh view is built for position 1 of the right list and clicked, which picks the item
        // named in the trailing note.
        items.getAdapter().getView(1, null, items).performClick(); // 钢筋
        gl.findViewById(R.id.btnfbzfbok).performClick();

        a.findViewById(R.id.btn_part_input_ok).performClick();
        // Now that a link exists the second OK succeeds and sets result code 111, with the point
        // and the link list as extras.
        assertEquals(111, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        Simplingpoint point = (Simplingpoint) result.getSerializableExtra("simplingpoint");
        // The stored part text has a prefix in front of the typed text, as the expected value
        // shows.
        assertEquals("1号楼3层柱", point.getCheckpoint());
        assertEquals("10101", point.getProjectId());
        List<Fbfxgl> links = (List<Fbfxgl>) result.getSerializableExtra("mfbfxlist");
        assertEquals(1, links.size());
        assertEquals("主体结构/混凝土结构/钢筋", links.get(0).getFb_name() + "/" + links.get(0).getZfb_name() + "/" + links.get(0).getFx_name());
        // The link refers back to the returned point by its id and carries the record id that came
        // in as checkrecordId.
        assertEquals(point.getId(), links.get(0).getUse_position_id());
        assertEquals("new-1", links.get(0).getCheckrecord_id());
        assertEquals("10101", links.get(0).getUnitProjectId());
    }
}
