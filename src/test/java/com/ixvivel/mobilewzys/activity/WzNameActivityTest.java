/*
 * A Robolectric test of picking an item's material name. A saved record is opened with flag 1, and
 * tapping its name field starts WzNameActivity for request code 111. That screen's list, narrowed
 * by the search field, returns result code 222 with the name, id and test period. The result is
 * handed back to the record, and finishing saves the name and id on item g1d.
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** An item's material name picked from wzys.db's standards, with its id and test period. */
@RunWith(RobolectricTestRunner.class)
public class WzNameActivityTest {

    @Before
    public void setUp() throws Exception {
        WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void pickedNameIsReturnedToTheItem() throws Exception {
        WzysTestSupport.saveRecord("g1", 0, "");
        GoodsMessageActivity record = Robolectric.buildActivity(GoodsMessageActivity.class,
                new Intent().putExtra("goodsId", "g1").putExtra("flag", 1)).setup().get();
        ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // Tapping the name field starts the picker for a result, not as a plain start.
        rows.getChildAt(0).findViewById(R.id.et_good_name).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(111, asked.requestCode);

        WzNameActivity names = Robolectric.buildActivity(WzNameActivity.class, asked.intent).setup().get();
        ListView list = (ListView) names.findViewById(R.id.lv_wz_name);
        // The unfiltered list holds two standards; typing the search text narrows it to one.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) names.findViewById(R.id.et_wz_name_search)).setText("水泥");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Choosing a row finishes the picker with code 222. The name comes back as "etname", the
        // standard's id as "selectGoodId" (here "m2") and the test period as "28".
        assertEquals(222, shadowOf(names).getResultCode());
        Intent picked = shadowOf(names).getResultIntent();
        assertEquals("普通硅酸盐水泥", picked.getStringExtra("etname"));
        assertEquals("m2", picked.getStringExtra("selectGoodId"));
        assertEquals("28", picked.getStringExtra("testPeriod"));

        // receiveResult hands the picked intent to the record as the system would; the record then
        // saves it on finish.
        shadowOf(record).receiveResult(asked.intent, 222, picked);
        record.findViewById(R.id.btn_finish).performClick();
        assertEquals("普通硅酸盐水泥", UserDBOperation.getInstance().getAGoodsDetail("g1d").getGood_name());
        assertEquals("m2", UserDBOperation.getInstance().getAGoodsDetail("g1d").getGoods_id());
    }
}
