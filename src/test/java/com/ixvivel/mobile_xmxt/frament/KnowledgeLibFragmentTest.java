/*
 * Drives the knowledge-base tab ("知识库") of MainActivity under Robolectric and checks what that tab
 * shows and does. Each test builds the main screen, switches to the tab and drains the start
 * queue. It then waits until the newest-document list holds exactly one row before reading it. The
 * first test checks the row's name, its relative update time, the type grid and the "more" link.
 * The second deletes the row's local file, sees a tap refused, downloads the file through the
 * confirm dialog and expects a PDF view intent on the next tap.
 */
package com.ixvivel.mobile_xmxt.frament;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DocumentListActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/**
 * Browse the knowledge base of the chosen project: its document types and newest document; "more" lists them all.
 * A document opened before download asks for the download; after the confirmed download it opens in a PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeLibFragmentTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // Both storage permissions are granted before any screen opens, since the second test
        // deletes, writes and measures the document's local file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // User "1" goes into the preference store and into the static Constants fields alike, so
        // code reading either source sees the same user; project "101" is set only in Constants.
        PreferenceUtil.putString("user_id", "1");
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
        Constants.UserInfo = new User();
        Constants.UserInfo.ID = "1";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void showsTheProjectsDocuments() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostTestSupport.tab(main, "知识库");
        // Drains every intent queued while the main screen and the tab were set up, so that a
        // later getNextStartedActivity returns only what this test's own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ListView newest = (ListView) main.findViewById(R.id.lv_new_document);
        // The list's adapter may still be null or empty when the tab has just opened, so
        // getItem(0) is read only once the count is exactly one.
        waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1);
        DocumentBean.ListBean doc = (DocumentBean.ListBean) newest.getAdapter().getItem(0);
        assertEquals("施工组织设计.pdf", doc.getDocName());
        // getView with a null convertView builds a freshly bound row for position 0, so its texts
        // can be read without the row being laid out on screen.
        TextView updated = (TextView) newest.getAdapter().getView(0, null, newest).findViewById(R.id.tv_doc_update);
        // The suffix "天前" means "days ago", so the update time must be shown as a count of days
        // rather than a date.
        assertTrue(updated.getText().toString().endsWith("天前"));
        GridView types = (GridView) main.findViewById(R.id.mgv_type);
        assertEquals(1, types.getAdapter().getCount());

        main.findViewById(R.id.view_more).performClick();
        DocumentListActivity all = next(main, DocumentListActivity.class);
        assertEquals("最新文档", all.getIntent().getStringExtra("title"));
    }

    @Test
    public void theDownloadedDocumentOpensInAPdfViewer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostTestSupport.tab(main, "知识库");
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ListView newest = (ListView) main.findViewById(R.id.lv_new_document);
        waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1);
        DocumentBean.ListBean doc = (DocumentBean.ListBean) newest.getAdapter().getItem(0);
        // Removing the local file makes the document count as not downloaded, whatever an earlier
        // run left on disk.
        new File(doc.getLocalPath()).delete();
        View row = newest.getAdapter().getView(0, null, newest);
        row.performClick();
        // "请先下载文件" asks the user to download the file first.
        assertEquals("请先下载文件", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.iv_doc_down).performClick();
        // The download first asks for confirmation; clicking dialog_btn_sure on the latest alert
        // dialog is what lets it go on.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // The latest dialog right after confirming is taken to be the download's progress dialog,
        // and its closing marks the end of the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(new File(doc.getLocalPath()).length() > 0);

        // The same row is tapped again now that the file exists, and the started intent must be
        // ACTION_VIEW with the PDF MIME type.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }
}
