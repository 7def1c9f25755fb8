package com.ixvivel.mobile_xmxt.activity.login;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Login's branches on the server's answer: allowed, device to bind first, bound to another device, refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_XmxtTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    private static LoginActivity_Xmxt login(String user, String password) throws Exception {
        final LoginActivity_Xmxt login = Robolectric.buildActivity(LoginActivity_Xmxt.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pass_word)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void unboundAccountIsBoundThenLogsIn() throws Exception {
        LoginActivity_Xmxt first = login("13800138000", "123456");
        assertEquals("绑定成功,重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        assertEquals("", Constants.USER_ID);

        LoginActivity_Xmxt second = login("13800138000", "123456");
        next(second, MainActivity.class);
        assertEquals("2", Constants.USER_ID);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity_Xmxt login = login("xmxt_admin", "654321");
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountBoundToAnotherDeviceIsRefused() throws Exception {
        // a back end that answers this account with allowLogin "2"
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = ("{\"Code\":0,\"Msg\":\"\",\"ObjValue\":{\"ID\":\"1\",\"UserName\":\"xmxt_admin\","
                    + "\"allowLogin\":\"2\",\"IMEI\":\"860000000000001\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        other.start();
        System.setProperty("server.url", "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            LoginActivity_Xmxt login = login("xmxt_admin", "123456");
            assertEquals("此账号已绑定其他设备,请去修改密码", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals("", Constants.USER_ID);
        } finally {
            other.stop(0);
        }
    }
}
