/*
 * Covers the "今日待复查" screen's two lists and its event handling. A failed check saved with a
 * recheck time today is listed, and its recheck writes check_time_actual and the result text to
 * aqjc_check_again. A score-check detail row inserted straight into the user database, carrying
 * only today's date, shows on the score tab. A screen already destroyed starts nothing when the
 * recheck event is notified.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * "今日待复查": a failed check due for recheck today is listed, and its recheck is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayRecheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void aRecheckDueTodayIsListedAndRecorded() throws Exception {
        // The check form comes from NewCheckActivityTest.open() and is saved as needing a recheck.
        NewCheckActivity check = NewCheckActivityTest.open();
        ((EditText) check.findViewById(R.id.et_check_des)).setText("安全网破损");
        check.findViewById(R.id.rb_need_recheck).performClick();
        ((EditText) check.findViewById(R.id.set_recheck_time)).setText(TimeUtil.getStringDateShort() + " 17:00");
        check.findViewById(R.id.button_comfirm).performClick();

        TodayRecheckActivity today = Robolectric.buildActivity(TodayRecheckActivity.class).setup().get();
        ListView due = (ListView) today.findViewById(R.id.lv_check_again);
        AqjcTestSupport.idleUntil(() -> due.getAdapter().getCount() > 0);
        assertEquals(1, due.getAdapter().getCount());
        // The row view is built straight from the adapter and clicked, so no list layout is
        // needed.
        due.getAdapter().getView(0, null, due).performClick();
        CheckDetailAndAgainActivity recheck = AqjcTestSupport.follow(today);
        AqjcTestSupport.idle(1);
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("已更换安全网");
        recheck.findViewById(R.id.tv_confirm).performClick();

        // Only rows with check_time_actual set are counted, so exactly one means the recheck was
        // recorded once.
        Cursor c = UserDBHelper.getInstance().open().rawQuery(
                "select check_time_actual, result_description from aqjc_check_again where check_time_actual is not null", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertNotNull(c.getString(0));
        assertEquals("已更换安全网", c.getString(1));
        c.close();
    }

    @Test
    public void aScoreRecheckDueTodayWithoutATimeIsListed() throws Exception {
        AqjcUserDBOperation.getInstance().recordIsPass("none"); // opens the user tables
        // The date is written with longToDate4 and has no time of day, which is the case this test
        // covers.
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        SQLiteDatabase db = UserDBHelper.getInstance().open();
        // The rows are linked as score check sc1, then item si1 through score_check_id, then
        // detail d1 through item_record_id.
        db.execSQL("insert into aqjc_score_check (_id, project_id, user_id) values ('sc1', '101', '1')");
        db.execSQL("insert into aqjc_score_item (_id, score_check_id) values ('si1', 'sc1')");
        // The date is passed as a bound argument through execSQL(String, Object[]).
        db.execSQL("insert into aqjc_assement_item_record_details (_id, item_record_id, state, involve, title, recheck_time)"
                + " values ('d1', 'si1', '3', '0', '临边防护缺失', ?)", new Object[] { today });

        TodayRecheckActivity due = Robolectric.buildActivity(TodayRecheckActivity.class).setup().get();
        // tv_score_check switches the view pager to the score-check list.
        due.findViewById(R.id.tv_score_check).performClick();
        AqjcTestSupport.idle(1);
        ArrayList<View> rows = new ArrayList<>();
        // The search is limited to the view pager, so only the listed row matches the title.
        due.findViewById(R.id.vp_today_recheck).findViewsWithText(rows, "临边防护缺失", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    @Test
    public void aClosedScreenOpensNoItemOnTheRecheckEvent() throws Exception {
        ActivityController<TodayRecheckActivity> screen = Robolectric.buildActivity(TodayRecheckActivity.class).setup();
        // The full lifecycle runs to destroy before the event is sent.
        screen.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(AqjcApplication.ENTER_AQYS_TODAYRECHECK, null, null);
        // A null next-started activity shows that the destroyed screen did not react to the event.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
