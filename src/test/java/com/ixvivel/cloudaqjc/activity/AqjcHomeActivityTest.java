/*
 * Opens module 6's home screen the way the host does, by resolving the module's implicit action
 * through the manifest, with a stub server on a local port. The first test waits until user "1"'s
 * special checks are stored locally through AqjcUserDBOperation. It then follows the 专项检查 entry
 * into SafeSpecialCheckActivity and reads the expandable list. The second test waits for the
 * institutional document list, checks its two entries and opens the first in FileDisplayActivity.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Module 6 "安全检查" from the host's grid: the project's special checks come down, and the safety
 * documents are listed and one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AqjcHomeActivityTest {

    /**
     * Resets storage, databases and the signed-in user before each test.
     */
    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /** The module's way in brings the project's special checks from the server, and "专项检查" lists them. */
    @Test
    public void theProjectsSpecialCheckIsListed() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            // The action string must match an intent filter in the manifest, because startByAction
            // takes the component from the resolved activity and runs setup on it.
            AqjcHomeActivity home = AqjcTestSupport.<AqjcHomeActivity>startByAction("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity").get();
            // Polls the local database for user "1" until at least one special check has been
            // stored, and opens the list only after that.
            AqjcTestSupport.idleUntil(() -> !AqjcUserDBOperation.getInstance().getSpecialCheckLists("1").isEmpty());
            home.findViewById(R.id.special_check_tv).performClick();
            SafeSpecialCheckActivity checks = AqjcTestSupport.follow(home);
            ExpandableListView elv = (ExpandableListView) checks.findViewById(R.id.elv_special);
            // Waits until an adapter is attached and has a group. Exactly one group is expected,
            // and its first child row shows the check's name in tv_score.
            AqjcTestSupport.idleUntil(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
            assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
            View row = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
            assertEquals("脚手架专项检查", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aDocumentFromTheListOpensWithItsText() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            AqjcHomeActivity home = AqjcTestSupport.<AqjcHomeActivity>startByAction("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity").get();
            final ListView list = (ListView) home.findViewById(R.id.institutional_lv);
            // The document list fills in the background, and its adapter's row views are plain
            // TextViews, so the first row's text is read directly.
            AqjcTestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("安全生产责任制度", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
            list.performItemClick(null, 0, 0);
            FileDisplayActivity file = AqjcTestSupport.follow(home);
            // Walks from the content root to its first child, a ScrollView, and then to the
            // ScrollView's first child, the TextView that shows the document; the cast chain
            // expects exactly this shape.
            final TextView text = (TextView) ((ScrollView) ((ViewGroup) file.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            AqjcTestSupport.idleUntil(() -> text.getText().toString().startsWith("安全生产责任制度"));
            assertTrue(text.getText().toString().startsWith("安全生产责任制度"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
