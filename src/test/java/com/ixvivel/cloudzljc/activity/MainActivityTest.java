/*
 * Walks from the guide screen to the tab host and into the app market tab, against the stub
 * server. The intent the guide recorded is built into MainActivity, and the market list is polled
 * until it holds an app row. Its row count is compared with the server's app table, and clicking
 * the first app row must open a WebActivity for the expected app.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The module's own shell: the guide screen moves on to the tab host; its app market lists the
 * recommended apps and opens one's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void guideLeadsToTheTabsAndTheAppMarketListsApps() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            ZljcTestSupport.idle(3);
            Intent next = ZljcTestSupport.nextStarted(guide);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ((RadioButton) a.findViewById(R.id.rb_app_market)).setChecked(true);
            ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_app)).getRefreshableView();
            // Headers and footers of the pull-to-refresh list count toward getCount, so the wait
            // ends only once at least one app row is present.
            ZljcTestSupport.waitFor(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
            // every app but this module itself (质量检查)
            assertEquals(1, s.store.where("apps", "AppName", "质量检查").size());
            // The store holds exactly one app with this module's name, and the list leaves it out.
            // For example, five stored apps give four rows.
            int apps = s.store.all("apps").size() - 1;
            assertEquals(apps, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
            // Headers come first, so position getHeaderViewsCount() is the first app row.
            lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
            Intent web = ZljcTestSupport.nextStarted(a);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("智慧巡检", web.getStringExtra("appName"));
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
