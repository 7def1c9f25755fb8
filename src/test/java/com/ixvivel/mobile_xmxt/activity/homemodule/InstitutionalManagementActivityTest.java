/*
 * Runs InstitutionalManagementActivity (modeNum 21) against the stub server: the full list of two
 * regulations, a keyword search narrowing it to one, and a tap that starts FileDisplayActivity
 * with the regulation's title and path. That screen is then built from the started intent and
 * awaited until it reports the download. Each step waits on the state the next step reads, because
 * list loads and the download finish after the call that starts them.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.dataRows;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Read site regulations: all of them, those matching a keyword, and a tapped one opened and its file saved. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionalManagementActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void searchesTheRegulationsAndOpensOne() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.InstitutionalManagementActivity").putExtra("modeNum", 21);
        InstitutionalManagementActivity screen = Robolectric.buildActivity(InstitutionalManagementActivity.class, entry).setup().get();
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.institutional_lv)).getRefreshableView();
        // The first load must have finished so that the later count of one reflects the search.
        waitFor(() -> dataRows(rows) == 2);

        ((EditText) screen.findViewById(R.id.edt_search)).setText("动火");
        // The search runs on the button click; setting the text alone does not filter.
        screen.findViewById(R.id.btn_search).performClick();
        waitFor(() -> dataRows(rows) == 1);

        // Storage permissions are granted through the application shadow before the tap that leads
        // to saving the file.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 1 is the one remaining regulation, after the list's header view.
        rows.performItemClick(null, 1, 0);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("动火作业审批管理办法", shown.getStringExtra("title"));
        // Only the suffix is checked, since the rest of the path depends on where the file is
        // served from.
        assertTrue(shown.getStringExtra("path").endsWith("/Upload/Resource/construction_plan.pdf"));

        // the file is saved in the app's cache and offered to a viewer through the file provider
        FileDisplayActivity file = Robolectric.buildActivity(FileDisplayActivity.class, shown).setup().get();
        // The text view is reached by structure: the content view's first child is a ScrollView
        // whose first child is the TextView; a layout change there breaks this cast chain.
        TextView text = (TextView) ((ScrollView) ((ViewGroup) file.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        waitFor(() -> text.getText().toString().startsWith("文件已下载"));
    }
}
