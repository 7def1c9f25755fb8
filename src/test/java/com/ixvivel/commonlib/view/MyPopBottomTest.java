/*
 * Builds a MyPopBottom with a cancel label and two items, then taps its views by text. An item tap
 * must report its position and text and close the popup, and a cancel tap must report the cancel
 * text. Creating the popup dims the activity window to half alpha, and closing it restores full
 * alpha.
 */
package com.ixvivel.commonlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPopBottomTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No show call follows; the popup is already on screen after construction, since popup()
        // finds it.
        new MyPopBottom(activity, "取消", new String[] { "拍照", "从图库中选择" }, true)
                .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        calls.add(itemPosition + ":" + itemContent);
                    }

                    @Override
                    public void myCancleClick(String cancleContent) {
                        calls.add("cancel:" + cancleContent);
                    }
                });
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, and the first match
     * is the one tapped.
     */
    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        popup().getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void itemTapReachesTheListenerAndCloses() {
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);

        click("从图库中选择");

        // Positions count from zero, so the second item reports 1.
        assertEquals("[1:从图库中选择]", calls.toString());
        assertFalse(popup().isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void cancelTapReportsTheCancelText() {
        click("取消");

        assertEquals("[cancel:取消]", calls.toString());
    }
}
