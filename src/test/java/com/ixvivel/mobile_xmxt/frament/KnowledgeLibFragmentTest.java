package com.ixvivel.mobile_xmxt.frament;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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


/** Browse the knowledge base of the chosen project: its document types and newest document; "more" lists them all. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeLibFragmentTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ListView newest = (ListView) main.findViewById(R.id.lv_new_document);
        waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1);
        DocumentBean.ListBean doc = (DocumentBean.ListBean) newest.getAdapter().getItem(0);
        assertEquals("施工组织设计.pdf", doc.getDocName());
        GridView types = (GridView) main.findViewById(R.id.mgv_type);
        assertEquals(1, types.getAdapter().getCount());

        main.findViewById(R.id.view_more).performClick();
        DocumentListActivity all = next(main, DocumentListActivity.class);
        assertEquals("最新文档", all.getIntent().getStringExtra("title"));
    }
}
