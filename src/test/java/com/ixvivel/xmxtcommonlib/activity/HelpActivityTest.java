/*
 * Runs the feedback screen through validation, photo attachment and submission against a
 * StubServer, then reads what the server stored. An empty submit must only raise a toast. A PNG
 * written to the cache dir is then delivered as a gallery result, after which the photo grid must
 * grow. Choosing kind 2 and entering text makes the submit finish the activity, and the review row
 * for user "1" must carry that kind, that text and a Pics value longer than 100 characters. NATIVE
 * graphics mode lets Bitmap.createBitmap and compress produce real image bytes.
 */
package com.ixvivel.xmxtcommonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Help and feedback: the user picks a kind, writes the problem, adds a photo from the gallery and
 * submits; the server stand-in stores the review with the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpActivityTest {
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
    public void feedbackWithAPhotoIsSent() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // This runs first, so the later check that exactly one review row exists also shows the
        // empty attempt stored nothing.
        help.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写问题和意见", ShadowToast.getTextOfLatestToast());

        File picked = new File(help.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40x30 ARGB bitmap compressed as PNG gives a small but real image file for the
            // screen to read back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView photos = help.findViewById(R.id.gv_help_photo);
        int before = photos.getAdapter().getCount();
        // 321 is the request code passed with the picked file's URI; the wait below only passes if
        // the screen accepts this result and adds the photo.
        shadowOf(help).callOnActivityResult(321, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The count taken before the result lets the wait detect the added photo however many
        // cells the grid starts with.
        XmxtTestSupport.waitUntil(() -> photos.getAdapter().getCount() > before);

        help.findViewById(R.id.rb_help_2).performClick();
        ((EditText) help.findViewById(R.id.edit_reviews)).setText("签名保存后列表没有刷新");
        help.findViewById(R.id.btn_submit).performClick();
        XmxtTestSupport.waitUntil(help::isFinishing);

        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> reviews = server.store.where("reviews", "UserID", "1");
        assertEquals(1, reviews.size());
        assertEquals("2", reviews.get(0).get("Kind"));
        assertEquals("签名保存后列表没有刷新", reviews.get(0).get("Reviews"));
        // Only the length is checked: an encoded photo gives far more than 100 characters, while a
        // missing value turns into the four-character "null" and fails.
        assertTrue(String.valueOf(reviews.get(0).get("Pics")).length() > 100);
    }
}
