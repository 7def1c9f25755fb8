/*
 * Checks the form POST of VolleyRequest and the reply parsing of the callback classes, against a
 * JDK HttpServer on a free local port. The server records each request and answers by path suffix
 * with success JSON, a refusal, a login object, non-JSON text, or HTTP 500. The "server.url"
 * property sends the requests there. waitFor runs the main looper until the expected number of
 * events has been recorded, because the callbacks arrive on the main thread.
 */
package com.ixvivel.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.http.bean.HttpBaseBean;
import com.ixvivel.commonlib.http.bean.SerializeBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form POST through VolleyRequest and the Volley replacement, against a small local server, and
 * the parsing of the reply by the request callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {

    public static class Item {
        /**
         * The Data or ObjValue payload that the replies map onto: a name and a count.
         */
        public String name;
        public int count;
    }

    private HttpServer server;
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port goes into server.url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    int b;
                    // The request body is read byte by byte in full, so the recorded line holds
                    // the exact encoded form.
                    while ((b = in.read()) != -1) {
                        body.write(b);
                    }
                    String path = exchange.getRequestURI().getPath();
                    // The recorded line holds the method, the path with its query, and the decoded
                    // body text, as checked against "POST /api/Test/ok?x=1 userID=u+1".
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
                    String reply;
                    int status = 200;
                    // The reply is chosen by path suffix, and any other path gets status 500 with
                    // "boom".
                    if (path.endsWith("/ok")) {
                        reply = "{\"Code\":0,\"Msg\":\"成功\",\"Data\":{\"name\":\"n1\",\"count\":3}}";
                    } else if (path.endsWith("/refused")) {
                        reply = "{\"Code\":1,\"Msg\":\"密码错误\",\"Data\":null}";
                    } else if (path.endsWith("/login")) {
                        reply = "{\"Code\":0,\"Msg\":\"\",\"ObjValue\":{\"name\":\"zhang\",\"count\":1}}";
                    } else if (path.endsWith("/bad")) {
                        reply = "<html>not json</html>";
                    } else {
                        status = 500;
                        reply = "boom";
                    }
                    byte[] bytes = reply.getBytes("UTF-8");
                    // The length is sent as a byte count, because the Chinese messages take more
                    // than one byte per character in UTF-8.
                    exchange.sendResponseHeaders(status, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        // The code's own address is never called: the setting sends it here.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop(0);
    }

    /** Runs the main looper until the callback has run. */
    private void waitFor(List<String> events, int count) throws InterruptedException {
        // Gives up after 10 seconds and lets the assertion report the events seen so far.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            // Callbacks are posted to the main looper, so it must be idled for them to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(events.toString(), count, events.size());
    }

    private void post(String path, RequestListener listener, String tag) {
        Map<String, String> form = new HashMap<>();
        // The space in the value is form-encoded as "+".
        form.put("userID", "u 1");
        VolleyRequest.getInstance(RuntimeEnvironment.getApplication())
                .volleyPost("http://203.0.113.9:8080" + path + "?x=1", form, listener, tag);
    }

    @Test
    public void replyIsParsedIntoTheModelAndTheTagComesBackOnTheMainThread() throws Exception {
        final List<String> events = new ArrayList<>();
        RequestCallBackBase<GsonObjModel<Item>> listener = new RequestCallBackBase<GsonObjModel<Item>>() {
            @Override
            public void onSuccess(GsonObjModel<Item> t, String tag) {
                // Records the tag, whether the callback ran on the main looper, and the parsed
                // name.
                events.add(tag + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + t.getData().name);
            }
        };

        post("/api/Test/ok", listener, "getItem");
        waitFor(events, 1);

        assertEquals("POST /api/Test/ok?x=1 userID=u+1", received.get(0));
        assertEquals("getItem true n1", events.get(0));
        // The listener keeps the reply's Code and Msg, Data as raw JSON text, and the whole reply
        // parsed into jsonResult.
        assertEquals(0, listener.code);
        assertEquals("成功", listener.msg);
        assertTrue(listener.data, listener.data.contains("\"name\":\"n1\""));
        assertEquals(3, listener.jsonResult.Data.count);
        assertEquals(0, listener.jsonResult.Code);
    }

    @Test
    public void aRefusalKeepsItsCodeAndAnUnreadableReplyResetsCodeAndResult() throws Exception {
        final List<String> events = new ArrayList<>();
        RequestCallBackBase<GsonObjModel<Item>> listener = new RequestCallBackBase<GsonObjModel<Item>>() {
            @Override
            public void onSuccess(String result, String tag) {
                // The parent method parses the reply first, so the fields read on the next line
                // are already set.
                super.onSuccess(result, tag);
                events.add(tag + " " + code + " " + (jsonResult == null ? null : jsonResult.Msg));
            }

            @Override
            public void onError(HttpBaseBean bean, Object flag) {
                events.add("error " + flag);
            }
        };

        // The refusal parses normally: code 1 with its message, and onError is not called, so one
        // event is recorded.
        post("/api/Test/refused", listener, "login");
        waitFor(events, 1);
        post("/api/Test/bad", listener, "login");
        // For the non-JSON reply, onError runs inside super.onSuccess with the tag as flag, then
        // code is -1 and jsonResult null, which makes two more events.
        waitFor(events, 3);

        assertEquals("login 1 密码错误", events.get(0));
        assertEquals("error login", events.get(1));
        assertEquals("login -1 null", events.get(2));
        assertNull(listener.jsonResult);
    }

    @Test
    public void aServerErrorReachesOnFailedAndNotOnSuccess() throws Exception {
        final List<String> events = new ArrayList<>();
        RequestCallBackBase<GsonObjModel<?>> listener = new RequestCallBackBase<GsonObjModel<?>>() {
            @Override
            public void onSuccess(String result, String tag) {
                // This is never recorded, because a status of 500 goes to onFailed instead.
                events.add("success");
            }

            @Override
            public void onFailed(VolleyError error) {
                // The parent method sets code to -1, which is checked below.
                super.onFailed(error);
                events.add("failed " + error.getMessage());
            }
        };

        post("/api/Test/missing", listener, "x");
        waitFor(events, 1);

        // The error message starts with the HTTP status, "HTTP 500".
        assertTrue(events.get(0), events.get(0).startsWith("failed HTTP 500"));
        assertEquals(-1, listener.code);
    }

    @Test
    public void aSerializeBeanReplyHandsItsObjectToTheCallback() throws Exception {
        final List<String> events = new ArrayList<>();
        post("/api/Test/login", new RequestCallBackSerializeBean<Item>() {
            @Override
            public void onSuccess(String result, SerializeBean<Item> serializeBean, String tag) {
                // The reply's ObjValue arrives as serializeBean.ObjValue, with code 0 taken from
                // the reply.
                super.onSuccess(result, serializeBean, tag);
                events.add(tag + " " + code + " " + serializeBean.ObjValue.name);
            }
        }, "Login");
        waitFor(events, 1);

        assertEquals("Login 0 zhang", events.get(0));
    }
}
