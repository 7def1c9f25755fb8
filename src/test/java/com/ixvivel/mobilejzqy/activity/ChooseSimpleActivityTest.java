package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
 * A material typed by hand on the material chooser ("+" in its title): filed under "手动录入",
 * refused when the name exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSimpleActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    private static void add(ChooseSimpleActivity a, String name) {
        a.findViewById(R.id.iv_refresh_pro).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_add_name)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aHandTypedMaterialIsFiledUnderManualEntryOnce() throws Exception {
        ChooseSimpleActivity a = Robolectric.buildActivity(ChooseSimpleActivity.class,
                new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)).setup().get();
        String name = "手填材料" + System.nanoTime();
        add(a, name);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        int filed = SystemDBOperation.getInstance().getAllMaterialStandard("1").size();
        assertEquals(true, SystemDBOperation.getInstance().hasSameMaterial(name));

        add(a, name);
        assertEquals("存在同名材料，添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals(filed, SystemDBOperation.getInstance().getAllMaterialStandard("1").size());
    }
}
