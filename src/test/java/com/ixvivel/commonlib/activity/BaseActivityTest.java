/*
 * Checks the title bar that BaseActivity wraps around a subclass's layout. TitledActivity shows
 * the usage: super.onCreate, then setContentView, then setTitle. One test checks the default
 * layout, with the title bar first, the content second, a left-aligned title, and a back button
 * that finishes the activity. The other applies setTitleCenter, setClassName and hideHeadBar, then
 * checks which views are hidden and that a tap on the centred title finishes the activity.
 */
package com.ixvivel.commonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the modules write them: its layout, then its title. */
    public static class TitledActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // super.onCreate runs before setContentView, so the layout ends up as the second child
            // of linearlayout_base, below the title bar.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pop_takephoto);
            setTitle("检查记录");
        }
    }

    @Test
    public void theLayoutGoesUnderTheTitleBarAndBackClosesTheScreen() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        LinearLayout base = (LinearLayout) activity.findViewById(R.id.linearlayout_base);
        // Child 0 is the title bar, and child 1 holds the pop_takephoto layout, found by its
        // tv_get_photos view.
        assertEquals(R.id.layout_base_widget_title_bar, base.getChildAt(0).getId());
        assertTrue(base.getChildAt(1).findViewById(R.id.tv_get_photos) != null);
        assertEquals("检查记录", ((TextView) activity.findViewById(R.id.tv_common_titles)).getText().toString());
        // A plain setTitle fills the left title and leaves the centred one hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_common_title_center).getVisibility());

        assertFalse(activity.isFinishing());
        // The back icon finishes the activity.
        activity.findViewById(R.id.iv_common_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCentredTitleHidesBackAndClosesOnTap() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        activity.setTitleCenter("首页");
        activity.setClassName("筛选");
        // The centred title hides the back icon and the left title; setClassName shows
        // tv_common_edit; hideHeadBar then hides the whole bar.
        activity.hideHeadBar();

        assertEquals(View.GONE, activity.findViewById(R.id.iv_common_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_common_titles).getVisibility());
        TextView center = (TextView) activity.findViewById(R.id.tv_common_title_center);
        assertEquals("首页", center.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_common_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_base_widget_title_bar).getVisibility());
        // A tap on the centred title also finishes the activity.
        center.performClick();
        assertTrue(activity.isFinishing());
    }
}
