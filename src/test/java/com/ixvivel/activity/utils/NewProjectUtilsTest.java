/*
 * Builds a bare Activity and drives NewProjectUtils' add/edit dialog without a server. Each fill
 * opens the dialog for a project id (null for a new one), types the project and unit names into
 * its first two EditTexts, and clicks the positive button. It then checks the database through
 * UserDBOperationXMXTCommom. One test runs three fills in order, so each step depends on the rows
 * left by the one before.
 */
package com.ixvivel.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A personal user's project dialog: a new project with its unit, then the project renamed and a
 * second unit added; a name already taken is not added twice.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProjectUtilsTest {
    private Activity screen;
    /**
     * A field shared by every fill; each fill resets it before opening the dialog.
     */
    private final boolean[] dismissed = new boolean[1];

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null projectId adds a new project; an existing id edits that project and adds the unit
     * under it.
     */
    private void fill(String projectId, String project, String unit) {
        NewProjectUtils utils = new NewProjectUtils(screen);
        dismissed[0] = false;
        utils.setOndimissListener(() -> dismissed[0] = true);
        utils.showAddProdialog(projectId, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // EditTexts are gathered depth-first in view order; the first is taken as the project name
        // and the second as the unit.
        List<EditText> edits = edits(dialog.getWindow().getDecorView(), new ArrayList<EditText>());
        edits.get(0).setText(project);
        edits.get(1).setText(unit);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the database and the dismiss flag are up to date
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void addsAProjectWithAUnitThenRenamesAndAddsAnother() {
        fill(null, "新建大楼", "1号楼");
        assertTrue(dismissed[0]);
        List<Project> projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        assertEquals(1, projects.size());
        String id = projects.get(0).getId();
        // The unit is stored as a child of the new project, found by that project's id.
        assertEquals("1号楼", UserDBOperationXMXTCommom.getInstance().getProjectsByPid(id).get(0).getProjectName());

        fill(id, "新建大楼（一期）", "2号楼");
        assertEquals("新建大楼（一期）", UserDBOperationXMXTCommom.getInstance().getProjectById(id).getProjectName());
        // The rename keeps the first unit and adds the second, so the project now has two
        // children.
        assertEquals(2, UserDBOperationXMXTCommom.getInstance().getProjectsByPid(id).size());

        fill(null, "新建大楼（一期）", "");
        // A name already in use keeps the dialog open, so the dismiss listener is not called.
        assertTrue(!dismissed[0]);
        // Still one top-level project, so the duplicate was not added.
        assertEquals(1, UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null).size());
    }
}
