/*
 * Opens CheckingActivity from a tile on the home fragment of MainActivity and checks which seeded
 * records it lists. The open-records tile and the failed-records tile are each expected to show
 * only the matching record. The project and unit ids are set on the shared constants before the
 * tiles reload.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckingActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    private static CheckingActivity openFromHome(int tile, String expect) throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.ixvivel.xmxtcommonlib.Constants.PROJECT_ID = "101"; // the shell's chosen project and unit
        com.ixvivel.xmxtcommonlib.Constants.MONOMER_ID = "10101";
        // The first fragment is the home page. Calling onResume directly makes it reload its tiles
        // with the ids just set.
        Fragment home = m.getSupportFragmentManager().getFragments().get(0);
        home.onResume();
        long until = System.currentTimeMillis() + 1500; // the tiles' record counts load in the background
        ZlysTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
        home.getView().findViewById(tile).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        final CheckingActivity c = Robolectric.buildActivity(CheckingActivity.class, next).setup().get();
        // Each tile's list loads after setup, so the helper waits for the expected lot name before
        // returning.
        ZlysTestSupport.waitUntil(() -> CheckRecordActivity_NewTest.texts(c.getWindow().getDecorView()).contains(expect));
        return c;
    }

    @Test
    public void thePendingTilesListOpenAndFailedRecords() throws Exception {
        // r1 (lot j1) is seeded with result 0 and r2 (lot j2) with result 2. The open tile must
        // list only j1's lot name, and the failed tile only j2's.
        ZlysTestSupport.record("r1", "j1", 0, -1);
        ZlysTestSupport.record("r2", "j2", 2, -1);
        List<String> open = CheckRecordActivity_NewTest.texts(openFromHome(R.id.rll_checking, "模板安装检验批").getWindow().getDecorView());
        assertTrue(open.toString(), open.contains("模板安装检验批"));
        assertFalse(open.contains("钢筋安装检验批"));
        List<String> failed = CheckRecordActivity_NewTest.texts(openFromHome(R.id.rll_no_recheck, "钢筋安装检验批").getWindow().getDecorView());
        assertTrue(failed.toString(), failed.contains("钢筋安装检验批"));
        assertFalse(failed.contains("模板安装检验批"));
    }
}
