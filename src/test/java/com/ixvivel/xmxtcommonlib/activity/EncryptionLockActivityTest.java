/*
 * Checks that a bind attempt with a lock code, answered by the StubServer started in setUp, leaves
 * the lock unbound. The screen's tip must become visible with the refusal text,
 * Constants.USER_ZLYSCODE and its stored preference must both stay empty, and the activity must
 * stay open. setUp prepares the shared test environment and starts a fresh server, and tearDown
 * stops it so the next test gets its own.
 */
package com.ixvivel.xmxtcommonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The encryption lock is a licence: the server refuses every binding, the screen shows why and no
 * code is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionLockActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
    }

    @After
    public void tearDown() {
        XmxtTestSupport.stop(server);
    }

    @Test
    public void bindingIsRefusedAndTheRefusalShown() throws Exception {
        final EncryptionLockActivity a = Robolectric.buildActivity(EncryptionLockActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_lock_code)).setText("LOCK-2026");
        a.findViewById(R.id.btn_bind).performClick();
        final TextView tip = (TextView) a.findViewById(R.id.tv_lock_tip);
        // The bind request completes asynchronously, so the test polls until the tip view is shown
        // instead of asserting right after the click.
        XmxtTestSupport.waitUntil(() -> tip.getVisibility() == View.VISIBLE);

        assertEquals("加密锁验证失败，请联系客服", tip.getText().toString());
        // The static field and the stored preference are separate places a code could end up, so
        // an empty value is expected in each.
        assertEquals("", Constants.USER_ZLYSCODE);
        assertEquals("", PreferenceUtil.getString(Constants.SP_USER_ZLYSCODE, ""));
        assertFalse(a.isFinishing());
    }
}
