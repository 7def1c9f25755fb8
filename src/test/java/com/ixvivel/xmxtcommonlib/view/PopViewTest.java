/*
 * Shows the level pop-up over a bare activity's content view and checks both its list and its
 * reply path. An observer is registered under id 10006 before the pop-up opens and records the
 * object it receives. tearDown unregisters it so later tests do not see a stale observer. The list
 * must have three rows, row 1 must name the expected level, and clicking it must deliver
 * levels.get(1) and dismiss the window.
 */
package com.ixvivel.xmxtcommonlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.bean.DataValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The hazard-level pick-list under a check screen's level row: the levels are listed, and the one
 * tapped reaches the screen (observer 10006) and closes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PopViewTest {

    @After
    public void tearDown() {
        // JUnit runs this even when an assertion fails, so the observer registered in the test
        // never outlives it.
        AppObserverUtils.unRegisterObserver(10006);
    }

    @Test
    public void theTappedLevelReachesTheCheckScreen() {
        Activity check = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view is used only as the anchor the pop-up is shown against.
        View levelRow = check.findViewById(android.R.id.content);
        final Object[] chosen = new Object[1];
        AppObserverUtils.registerObserver(10006, (data, object) -> chosen[0] = object);
        List<DataValue> levels = DataInit.initLevelList();
        // levels.get(2) is passed as the current choice, a different row from the one clicked, so
        // the delivered value cannot simply be the preselection.
        PopView.showLevelPop(check, levelRow, levels, levels.get(2));

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(R.id.lv_type);
        assertEquals(3, list.getAdapter().getCount());
        // The row is taken straight from the adapter so the test does not depend on the pop-up's
        // list being laid out; its click must carry the choice back.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().contains("严重隐患"));
        row.performClick();

        assertEquals(levels.get(1), chosen[0]);
        assertFalse(pop.isShowing());
    }
}
