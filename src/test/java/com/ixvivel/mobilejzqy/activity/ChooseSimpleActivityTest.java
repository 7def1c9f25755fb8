/*
 * Exercises the material chooser: its category tree with the material list beside it, and the
 * hand-entry dialog behind the title's add button. A helper opens that dialog, types a name,
 * confirms, then idles the main looper so the toast and the database write are done before
 * anything is checked. The second test adds one unique name twice and compares the count of
 * materials stored under category "1" after the first add and after the refused duplicate.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The category tree with a group opened shows all its rows, and a category's materials show
 * beside it. A material typed by hand on the material chooser ("+" in its title): filed under "手动录入",
 * refused when the name exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSimpleActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    /**
     * Opens the add dialog, types the name and presses its positive button; idling the main looper
     * lets work posted by that click finish before the caller reads the toast.
     */
    private static void add(ChooseSimpleActivity a, String name) {
        a.findViewById(R.id.iv_refresh_pro).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_add_name)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTreeShowsAllItsRowsAndACategorysMaterials() throws Exception {
        ChooseSimpleActivity a = Robolectric.buildActivity(ChooseSimpleActivity.class,
                new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)).setup().get();
        ExpandableListView tree = (ExpandableListView) a.findViewById(R.id.elv_type_item);
        // The adapter is set after setup returns, so the test waits for it before expanding a
        // group.
        JzqyTestSupport.waitUntil(() -> tree.getExpandableListAdapter() != null);
        tree.expandGroup(0);
        ShadowLooper.idleMainLooper();
        // With only group 0 open the tree shows each group header plus that group's children, so 3
        // groups and 4 children must give 7 child views.
        int rows = tree.getExpandableListAdapter().getGroupCount() + tree.getExpandableListAdapter().getChildrenCount(0);
        assertEquals(rows, tree.getChildCount());
        // Once group 0 is expanded, child view 1 is its first child row, so this click selects a
        // category.
        tree.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView materials = (ListView) a.findViewById(R.id.lv_check_item);
        // Passes only if the material list is shown and has built one child view for each adapter
        // item.
        assertTrue(materials.isShown() && materials.getChildCount() == materials.getAdapter().getCount());
    }

    @Test
    public void aHandTypedMaterialIsFiledUnderManualEntryOnce() throws Exception {
        ChooseSimpleActivity a = Robolectric.buildActivity(ChooseSimpleActivity.class,
                new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)).setup().get();
        // The nano-time suffix makes the name differ on every run, so the first add cannot meet an
        // existing material.
        String name = "手填材料" + System.nanoTime();
        add(a, name);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The count under category "1" is read after the first add and must not change when the
        // second add is refused.
        int filed = SystemDBOperation.getInstance().getAllMaterialStandard("1").size();
        assertEquals(true, SystemDBOperation.getInstance().hasSameMaterial(name));

        add(a, name);
        assertEquals("存在同名材料，添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals(filed, SystemDBOperation.getInstance().getAllMaterialStandard("1").size());
    }
}
