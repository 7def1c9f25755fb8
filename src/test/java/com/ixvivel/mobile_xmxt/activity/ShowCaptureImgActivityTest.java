/*
 * Writes two capture images, each named after a different area, into the capture folder. It then
 * opens the camera player with an intent for area "大门" and follows its view-images button to the
 * capture list. The grid must list only the file for that area. Clicking that file opens the photo
 * viewer on picture 1 of 1, with that file's path first in its image list.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Look at my snapshots from a camera's player (the camera the list hands it): only that area's captures, one opened in the pager. */
@RunWith(RobolectricTestRunner.class)
public class ShowCaptureImgActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
        // Each name is an area name, an underscore and a timestamp. The second area's file is
        // there to show that captures from other areas are left out.
        for (String name : new String[] {"大门_20261216093000.jpg", "塔吊_20261216093500.jpg"}) {
            File capture = new File(FileUtil.getCaptureImgPath(), name);
            // mkdirs creates the capture folder, which a fresh test store may not have yet.
            capture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(capture)) {
                // An 8x8 bitmap compressed as JPEG makes each capture a real image file, not an
                // empty one.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void showsTheAreasCapturesAndOpensOne() {
        // Only the area name affects the filter checked below; the other extras are the camera
        // values the player is given at start.
        Intent camera = new Intent().putExtra("areaName", "大门").putExtra("cameraId", "CAM-01").putExtra("channelNo", "1").putExtra("accessToken", "at.demo-token").putExtra("appKey", "demo-app-key");
        EZOpenPlayerActivity player = Robolectric.buildActivity(EZOpenPlayerActivity.class, camera).setup().get();
        player.findViewById(R.id.view_img_btn).performClick();
        ShowCaptureImgActivity shots = next(player, ShowCaptureImgActivity.class);
        GridView grid = (GridView) shots.findViewById(R.id.lv_show_path);
        // Two files exist, but a count of 1 shows that only names starting with "大门" were kept.
        assertEquals(1, grid.getAdapter().getCount());

        // Position 0 is the only item; performItemClick accepts a null view and an id of 0.
        grid.performItemClick(null, 0, 0);
        PhotoViewActivity photo = next(shots, PhotoViewActivity.class);
        // The indicator reads position over total, and with one image that gives "1/1".
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.indicator)).getText().toString());
        assertEquals(true, photo.getIntent().getStringArrayListExtra("image_urls").get(0).endsWith("大门_20261216093000.jpg"));
    }
}
