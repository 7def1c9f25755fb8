/*
 * Opens MainActivity with a stored user, switches to the app market tab, and checks its list
 * against the stub server's "apps" collection. The list shows every stored app but one, and a
 * click on the first row starts a page whose intent carries that app's name in "appName".
 */
package com.ixvivel.cloudaqjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shell's app market tab: the apps are listed from the server and one opens in WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationmarketFragmentTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
        // The stored user_id lets MainActivity open directly without the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").commit();
    }

    @Test
    public void aListedAppOpensItsPage() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.rb_app_market).performClick();
            // lv_app exists only after the market tab's view is inflated.
            AqjcTestSupport.idleUntil(() -> main.findViewById(R.id.lv_app) != null);
            ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_app)).getRefreshableView();
            int first = lv.getHeaderViewsCount();
            AqjcTestSupport.idleUntil(() -> lv.getCount() > first + lv.getFooterViewsCount());
            // every app but this one, "安全检查"
            assertEquals(s.store.all("apps").size() - 1, lv.getCount() - first - lv.getFooterViewsCount());
            // The item position counts headers, so first is the first app row.
            lv.performItemClick(null, first, 0);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals("智慧巡检", web.getStringExtra("appName"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
