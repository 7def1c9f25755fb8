/*
 * Walks from an acceptance record to one item's check screen and inserts a special character into
 * its content field. Record r1 for lot j1 is stored first, and the record screen is opened on it.
 * A click on group 1 of its expandable list yields the next started intent, which is used to build
 * the item screen. With the cursor at position 0, the special-characters button opens a list
 * dialog whose first entry must be inserted before the existing text.
 */
package com.ixvivel.xmxtcommonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckNoPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Special characters on an acceptance item's check content: the tapped one goes in at the cursor. */
@RunWith(RobolectricTestRunner.class)
public class SpecialWordsDialogTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    @Test
    public void theTappedCharacterGoesInAtTheCursor() throws Exception {
        // The record must exist before the screen opens, since the screen is started with its ids
        // r1 and j1.
        ZlysTestSupport.record("r1", "j1", 0, -1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AcceptanceRecordActivity.class)
                .putExtra("jypId", "j1").putExtra("jypRecordId", "r1").putExtra("flag", 0);
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, open).setup().get();
        ExpandableListView items = (ExpandableListView) record.findViewById(R.id.elv_jyp_item);
        // The groups are filled asynchronously, so the test waits until an adapter exists and
        // reports at least one group before clicking.
        ZlysTestSupport.waitUntil(() -> items.getExpandableListAdapter() != null && items.getExpandableListAdapter().getGroupCount() > 0);
        // performItemClick takes a flat list position, so the packed position of group 1 is
        // converted first.
        items.performItemClick(null, items.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        CheckNoPicActivity item = Robolectric.buildActivity(CheckNoPicActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        // A condition that is true at once still drains the serial AsyncTask queue and idles the
        // main looper, letting the item screen finish its loading.
        ZlysTestSupport.waitUntil(() -> true);
        EditText content = (EditText) item.findViewById(R.id.et_report_code);
        content.setText("20钢筋");
        // The cursor is put at 0, so the chosen character must land before the existing text
        // rather than be appended.
        content.setSelection(0);

        item.findViewById(R.id.btn_tszfs).performClick();
        // The first item of the latest dialog's list is clicked; the assertion then expects its
        // character in front of the text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals("Φ20钢筋", content.getText().toString());
    }
}
