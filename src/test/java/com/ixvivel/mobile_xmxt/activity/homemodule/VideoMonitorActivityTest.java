/*
 * Runs VideoMonitorActivity (modeNum 33) against the stub server and waits for two cameras in its
 * grid. Tapping the second camera only shows a toast about a wrong play address. Tapping the first
 * starts EZOpenPlayerActivity with the camera's area name and access token. The player's
 * connect-failure toast is then awaited, since no device answers during the test.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshGridView;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.EZOpenPlayerActivity;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Watch a site camera: the project's cameras; a cloud camera opens its player, which reports the unreachable device. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void opensTheCameraOrSaysItCannotPlay() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.VideoMonitorActivity").putExtra("modeNum", 33);
        VideoMonitorActivity screen = Robolectric.buildActivity(VideoMonitorActivity.class, entry).setup().get();
        GridView cameras = ((PullToRefreshGridView) screen.findViewById(R.id.plv_list)).getRefreshableView();
        // The adapter is null until the camera list arrives, so the null check keeps the count
        // from throwing.
        waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2);

        // The grid has no header views here, so positions 0 and 1 index the two cameras directly.
        cameras.performItemClick(null, 1, 0);
        // Read right after the click, so this toast is shown within the click itself.
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());

        cameras.performItemClick(null, 0, 0);
        // next fails unless the intent targets EZOpenPlayerActivity, then builds and sets up the
        // player, which starts connecting.
        EZOpenPlayerActivity player = next(screen, EZOpenPlayerActivity.class);
        assertEquals("大门", player.getIntent().getStringExtra("areaName"));
        assertEquals("at.demo-token", player.getIntent().getStringExtra("accessToken"));
        // Taken from the app's resources so the expected text matches the player's toast.
        String unreachable = player.getString(R.string.realplay_fail_connect_device);
        waitFor(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()));
    }
}
