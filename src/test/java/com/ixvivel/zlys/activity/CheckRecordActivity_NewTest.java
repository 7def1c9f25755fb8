/*
 * Tests of the record list screen for the current unit. The list is started by its intent action
 * and shows each record with its lot name, state label and check part. The tests cover the state
 * labels, refusal to upload when no remaining days are set, starting a review from a failed
 * record, three-step signing, copying a record into a new lot, deleting through the long-press
 * menu, and a signature upload refused after the record itself went up. rowOf and texts are shared
 * with other test classes to find list rows and read the visible text of a window.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.stubserver.StubServer;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.db.UserDBOperation;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class CheckRecordActivity_NewTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    private CheckRecordActivity_New start() throws Exception {
        // The screen is started by its action string rather than its class. The wait for the
        // seeded record's part "1层A轴" ensures the list has loaded before any test touches a row.
        final CheckRecordActivity_New a = ZlysTestSupport.<CheckRecordActivity_New>startByAction(
                "com.ixvivel.zlys.activity.CheckRecordActivity_New").get();
        ZlysTestSupport.waitUntil(() -> texts(a.getWindow().getDecorView()).contains("1层A轴"));
        return a;
    }

    /** The list row that holds the view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        return v;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews count, so text in hidden views can't make an assertion pass.
        // Children are walked depth-first in their order.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void moduleEntryListsTheUnitsRecordsWithTheirState() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        CheckRecordActivity_New a = start();
        List<String> shown = texts(a.getWindow().getDecorView());
        // The state label is compared with its spacing exactly as shown on screen.
        assertTrue(shown.toString(), shown.contains("模板安装检验批"));
        assertTrue(shown.toString(), shown.contains("验  收  中"));
    }

    @Test
    public void uploadIsRefusedWhileTheLockHasNoDaysLeft() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            ZlysTestSupport.record("r1", "j1", 1, -1);
            CheckRecordActivity_New a = start();
            a.findViewById(R.id.ibtn_upload).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(texts(d.getWindow().getDecorView()).contains(a.getString(R.string.remaingdays_tips)));
            assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getUploaded());
            assertTrue(s.store.all("zlys_records").isEmpty());
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void tappingAFailedRecordStartsItsReview() throws Exception {
        ZlysTestSupport.record("r1", "j1", 2, -1);
        CheckRecordActivity_New a = start();
        rowOf(a.findViewById(R.id.tv_jyp_name)).performClick();
        // Waits until either an activity starts or a review record of r1 appears, whichever comes
        // first, then expects exactly one review and the original's recheck result at 0.
        ZlysTestSupport.waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || !UserDBOperation.getInstance().getReviewRecords("r1").isEmpty());
        List<JypRecord> reviews = UserDBOperation.getInstance().getReviewRecords("r1");
        assertEquals(1, reviews.size());
        assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getRecheckResult());
    }

    /** Picks an entry of the long-press menu. */
    private static void menu(String text) {
        // The long-press menu is the application's latest popup window. Its entries are found by
        // text, and the first match is clicked; if there is none, get(0) throws and the test
        // fails.
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void threeSignaturesSignTheRecordOffAndQueueItForUpload() throws Exception {
        JypRecord r = ZlysTestSupport.record("r1", "j1", 1, -1);
        // The record is marked uploaded first, so the test can see that signing it off sets the
        // flag back to 0.
        r.setUploaded(1);
        UserDBOperation.getInstance().updateJypRecord(r);
        CheckRecordActivity_New a = start();
        a.findViewById(R.id.tv_sign_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View pad = d.findViewById(R.id.sv_sign_view);
        // Touches dispatched before the pad has a width would fall outside it, so the test waits
        // for layout.
        ZlysTestSupport.waitUntil(() -> pad.getWidth() > 0);
        // For each signer tab in turn, one stroke of down, move and up is drawn, then sure is
        // clicked, storing one signature photo per tab: three in all.
        for (int tab : new int[]{R.id.tv_sign_zygz, R.id.tv_sign_zjy, R.id.tv_sign_zjlgcs}) {
            d.findViewById(tab).performClick();
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
            d.findViewById(R.id.dialog_btn_sure).performClick();
        }
        assertEquals(3, UserDBOperation.getInstance().getSignNamePhotos("r1").size());
        assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getUploaded());
        // The row's label switches to "已会签" only after the list refreshes, hence the wait before
        // the final check.
        ZlysTestSupport.waitUntil(() -> texts(a.getWindow().getDecorView()).contains("已会签"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("已会签"));
    }

    @Test
    public void copyStartsANewLotWithTheSourcesItems() throws Exception {
        ZlysTestSupport.record("r1", "j1", 1, -1);
        AcceptanceRecordActivityTest.item("r1", "i102", 1);
        CheckRecordActivity_New a = start();
        rowOf(a.findViewById(R.id.tv_jyp_name)).performLongClick();
        menu("复制");
        Intent copy = shadowOf(a).getNextStartedActivity();
        // 36 is the flag the copy menu puts on the intent, checked as a number.
        assertEquals(36, copy.getIntExtra("flag", 0));
        NewJypActivity n = Robolectric.buildActivity(NewJypActivity.class, copy).setup().get();
        assertEquals("1层A轴", ((EditText) n.findViewById(R.id.et_check_part)).getText().toString());
        ZlysTestSupport.waitUntil(() -> true);
        // Confirming the prefilled new-lot screen creates a record with a fresh id and check
        // result 0. The source's passing item is copied, while r1 keeps its own single item.
        n.findViewById(R.id.bt_confirm).performClick();
        String newId = shadowOf(n).getNextStartedActivity().getStringExtra("jypRecordId");
        assertTrue(!"r1".equals(newId));
        assertEquals(0, UserDBOperation.getInstance().getJypRecord(newId).getCheckResult());
        assertEquals(1, UserDBOperation.getInstance().getJypItemRecords(newId).get(0).getPass());
        assertEquals(1, UserDBOperation.getInstance().getJypItemRecords("r1").size());
    }

    /** A finger held on the view past the long-press time, then lifted, as on a phone. */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper past the long-press timeout, plus 100 ms, lets the long-press
        // callback run while the finger is still down, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressOpensOnlyTheMenuWhoseDeleteRemovesTheRecord() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        CheckRecordActivity_New a = start();
        longPress(rowOf(a.findViewById(R.id.tv_jyp_name)));
        // No activity is started, so the held press did not also count as a tap on the row.
        assertNull(shadowOf(a).getNextStartedActivity());
        menu("删除");
        ZlysTestSupport.waitUntil(() -> !texts(a.getWindow().getDecorView()).contains("1层A轴"));
        // After deletion, the lookup returns a record whose id is empty rather than null, so that
        // is what the test checks.
        assertTrue(android.text.TextUtils.isEmpty(UserDBOperation.getInstance().getJypRecord("r1").getId()));
        assertTrue(texts(a.getWindow().getDecorView()).contains(a.getString(R.string.no_data_ysjl)));
    }

    @Test
    public void aSignatureRefusedAfterTheRecordWentUpKeepsTheRecordToSendAgain() throws Exception {
        ZlysTestSupport.record("r1", "j1", 1, -1);
        // Three signature photos, types 1 to 3, are seeded for r1 with file paths, so the upload
        // has signatures to send.
        for (int type = 1; type <= 3; type++) {
            SignNamePhoto p = new SignNamePhoto();
            p.setId("s" + type);
            p.setRecordId("r1");
            p.setType(type);
            p.setPath("/sdcard/sign" + type + ".png");
            UserDBOperation.getInstance().insertSignPhoto(p);
        }
        // a back end that takes the record at once and refuses each signature only after that
        CountDownLatch recordAnswered = new CountDownLatch(1);
        AtomicLong recordTaken = new AtomicLong();
        // Port 0 lets the system pick a free port. The cached thread pool lets the record request
        // be answered while signature requests block on the latch.
        HttpServer back = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        back.setExecutor(Executors.newCachedThreadPool());
        back.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Signature requests wait on the latch, for up to 10 s, and then answer Code 1. Every
            // other request stores the time of its first arrival and answers Code 0.
            boolean sign = exchange.getRequestURI().getPath().endsWith("UploadSignPhoto");
            if (sign) {
                try {
                    recordAnswered.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                // compareAndSet keeps only the first arrival time, so the 1.5 s window counts from
                // when the record was first taken.
                recordTaken.compareAndSet(0, System.currentTimeMillis());
            }
            byte[] body = ("{\"Code\":" + (sign ? 1 : 0) + ",\"Msg\":\"\",\"Data\":\"\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        back.start();
        // The server.url property points the app at this local server. It is cleared in finally so
        // later tests use their own.
        System.setProperty("server.url", "http://127.0.0.1:" + back.getAddress().getPort());
        try {
            // "30" remaining days lets the upload through, where the earlier test was refused.
            Constants.USER_REMAININGDAYS = "30";
            CheckRecordActivity_New a = start();
            a.findViewById(R.id.ibtn_upload).performClick();
            // Waits until r1 is marked uploaded, or until 1.5 s have passed since the record was
            // answered. Only then are the signatures released to be refused, so the refusals
            // arrive after the record has gone up.
            ZlysTestSupport.waitUntil(() -> UserDBOperation.getInstance().getJypRecord("r1").getUploaded() == 1
                    || recordTaken.get() > 0 && System.currentTimeMillis() - recordTaken.get() > 1500);
            recordAnswered.countDown();
            ZlysTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有3个签名上传失败 请重试"));
            // After three refused signatures, the record is set back to not uploaded so it can be
            // sent again.
            assertEquals(0, UserDBOperation.getInstance().getJypRecord("r1").getUploaded());
        } finally {
            // Counting down again in finally frees any blocked handler thread if the test failed
            // early; counting down a latch already at zero does nothing.
            recordAnswered.countDown();
            back.stop(0);
            System.clearProperty("server.url");
        }
    }
}
