/*
 * Checks that a lot form which needs a drawing gets it from the drawing manager. setUp puts a
 * single drawing file in the drawing folder and sets a model_id preference. The test opens
 * NewJypActivity for lot j4, shows that confirming without a drawing is refused, and then picks
 * the drawing in TzglActivity for a result. It hands that result back and confirms again, then
 * checks the stored photo and the drawingPath extra on the next screen.
 */
package com.ixvivel.mobiletzgl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TzglActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
        // mkdirs makes sure the folder exists before the file is written into it.
        new File(Constants.DRAWING_PATH).mkdirs();
        // Three bytes are enough; only the file's name is checked, and it is the only entry the
        // drawing list shows.
        Files.write(new File(Constants.DRAWING_PATH, "一层结构平面图.png").toPath(), new byte[]{1, 2, 3});
        PreferenceUtil.putString("model_id", "1,4");
    }

    @Test
    public void aLotThatNeedsADrawingTakesItFromTheDrawingManager() throws Exception {
        SystemDBOperation.getInstance().hasItems("j4"); // as the lot tree checks before it opens the form
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewJypActivity.class);
        // The form's extras give the check type, the lot id and the item id.
        i.putExtra("checkTypeId", 1);
        i.putExtra("jypId", "j4");
        i.putExtra("itemId", "111");
        NewJypActivity n = Robolectric.buildActivity(NewJypActivity.class, i).setup().get();
        ZlysTestSupport.waitUntil(() -> true);
        ((EditText) n.findViewById(R.id.et_check_part)).setText("1层A轴");
        ((EditText) n.findViewById(R.id.et_jyp_capacity)).setText("10");
        n.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择一张图纸！", ShadowToast.getTextOfLatestToast());
        // The refused confirm starts no activity.
        assertEquals(null, shadowOf(n).getNextStartedActivity());

        n.findViewById(R.id.iv_select_drawing).performClick();
        // The drawing picker is started for a result, so its intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult forResult = shadowOf(n).getNextStartedActivityForResult();
        assertEquals(TzglActivity.class.getName(), forResult.intent.getComponent().getClassName());
        TzglActivity t = Robolectric.buildActivity(TzglActivity.class, forResult.intent).setup().get();
        ListView lv = (ListView) t.findViewById(R.id.lv_drawings);
        assertEquals(1, lv.getAdapter().getCount());
        // A null view is enough for the list's item click listener, which selects row 0, the
        // single drawing.
        lv.performItemClick(null, 0, 0);
        t.findViewById(R.id.bt_confirm).performClick();
        // The picker's confirm sets result code 102, and that code is passed back to the form
        // unchanged.
        assertEquals(102, shadowOf(t).getResultCode());
        shadowOf(n).receiveResult(forResult.intent, 102, shadowOf(t).getResultIntent());
        ZlysTestSupport.waitUntil(() -> true);

        n.findViewById(R.id.bt_confirm).performClick();
        Intent accept = shadowOf(n).getNextStartedActivity();
        // The next screen gets the id of the new lot record, and the drawing is stored as a photo
        // under that id.
        String recordId = accept.getStringExtra("jypRecordId");
        List<Photo> drawings = UserDBOperation.getInstance().getPhotos(recordId);
        assertEquals(1, drawings.size());
        // The stored photo's name begins with the drawing's file name.
        assertTrue(drawings.get(0).getName().startsWith("一层结构平面图"));
        assertTrue(accept.getStringExtra("drawingPath").endsWith("一层结构平面图.png"));
    }
}
