/*
 * Drives the clause-basis screen through Robolectric the way a user reaches it. The check screen
 * is opened, the intent its basis button recorded is built into a CheckBasisActivity_N, and the
 * test waits until the pager has an adapter or a toast appears. Pages are checked by downloading
 * the URL each page's WebView last loaded. Each test starts the stub server and stops it in a
 * finally block, so it is stopped whether or not an assertion fails.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reading the clause behind a check from the check screen's basis button: the rule text and its
 * explanation are fetched for the chapter and shown on two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckBasisActivity_NTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    /**
     * Robolectric records started activities without launching them, so the recorded intent is
     * checked and then built by hand. A non-null chapterId replaces the t_chapterId extra, which
     * is how an unknown chapter is tested; null keeps the intent as the check screen made it.
     */
    private static CheckBasisActivity_N openFromTheCheckScreen(String chapterId) {
        NewCheckActivity_XMXT check = NewCheckActivity_XMXTTest.open();
        check.findViewById(R.id.bt_check_basis).performClick();
        Intent intent = ZljcTestSupport.nextStarted(check);
        assertEquals(CheckBasisActivity_N.class.getName(), intent.getComponent().getClassName());
        if (chapterId != null) {
            intent.putExtra("t_chapterId", chapterId);
        }
        CheckBasisActivity_N a = Robolectric.buildActivity(CheckBasisActivity_N.class, intent).setup().get();
        // the clause comes from the server: wait, as a user would, until it shows or fails
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Either condition ends the wait. Success sets the pager adapter, while failure leaves it
        // null and shows a toast, so each caller must assert which one happened.
        ZljcTestSupport.waitFor(() -> pager.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return a;
    }

    private static String pageUrl(ViewPager pager, int position) {
        // Finds the page's WebView by child index and returns the URL the shadow recorded as last
        // loaded, since nothing is rendered.
        WebView wv = (WebView) pager.getChildAt(position).findViewById(R.id.webView);
        return shadowOf(wv).getLastLoadedUrl();
    }

    /**
     * Reads the whole response as UTF-8 so the Chinese clause text can be matched with contains.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theRuleAndItsExplanationAreShownAndUpdateBasisPicksAgain() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            CheckBasisActivity_N a = openFromTheCheckScreen(null);
            ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
            // Index 0 holds the rule text, and index 1 holds the explanation that tv_chapter_basis
            // switches to.
            assertEquals(2, pager.getAdapter().getCount());
            assertTrue(fetch(pageUrl(pager, 0)).contains("模板及其支架应具有足够的承载能力"));
            a.findViewById(R.id.tv_chapter_basis).performClick();
            ZljcTestSupport.idle(1);
            assertEquals(1, pager.getCurrentItem());
            assertTrue(fetch(pageUrl(pager, 1)).contains("本条为强制性条文"));

            a.findViewById(R.id.btn_updateacc).performClick();
            Intent pick = ZljcTestSupport.nextStarted(a);
            assertEquals(ItemSelectActivity.class.getName(), pick.getComponent().getClassName());
            // The picker must be started with flag 300; any other flag fails here.
            assertEquals(300, pick.getIntExtra("flag", 0));
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void aCancelledPickLeavesTheBasisOpen() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            CheckBasisActivity_N a = openFromTheCheckScreen(null);
            a.findViewById(R.id.btn_updateacc).performClick();
            // Taken as a for-result start so that the cancelled result can be routed back to this
            // activity with receiveResult.
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertFalse(a.isFinishing());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void aClauseTheServerDoesNotKnowIsReported() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            // Here the helper's wait ends on the toast, not on an adapter.
            CheckBasisActivity_N a = openFromTheCheckScreen("c999");
            assertEquals("条文获取失败，请重试！", ShadowToast.getTextOfLatestToast());
            assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
