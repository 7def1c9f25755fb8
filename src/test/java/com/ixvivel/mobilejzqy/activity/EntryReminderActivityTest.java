/*
 * Checks the reminder for samples whose test period has elapsed, from the shell's tile through the
 * list to a row click. Three records are stored with different sample dates and progress.
 * shouldRemind is probed directly at its boundary. The tile's intent is then opened, and only the
 * overdue record with no report may be listed. Clicking that row must start report input.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chasing samples whose test period has run out: the module's own shell (its launcher entry,
 * splash, home) and its "reminder" tile.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryReminderActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    /**
     * Formats the day that many days before now as yyyy-MM-dd; the long constant keeps days times
     * milliseconds from overflowing int, since 40 days is 3,456,000,000 ms.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void theShellsReminderTileListsTheSamplesDueForTheirReport() throws Exception {
        // The last argument is the progress, and 3 there marks a record whose report is entered;
        // the trailing notes give each material's period.
        JzqyTestSupport.record("due", "ms-rb", "热轧带肋钢筋", daysAgo(10), 0);        // period 3, run out
        JzqyTestSupport.record("fresh", "ms-sn", "通用硅酸盐水泥", daysAgo(1), 0);     // period 3, not yet
        JzqyTestSupport.record("done", "ms-hnt", "混凝土试块", daysAgo(40), 3);        // report entered
        UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
        // At exactly three days elapsed on a three-day period it reminds, at two days it does not,
        // and an empty date with a zero period reminds.
        assertTrue(udb.shouldRemind(daysAgo(3), 3));
        assertFalse(udb.shouldRemind(daysAgo(2), 3));
        assertTrue(udb.shouldRemind("", 0));

        MainActivity home = JzqyTestSupport.shell();
        home.findViewById(R.id.rl_remind).performClick();
        Intent remind = shadowOf(home).getNextStartedActivity();
        assertEquals(EntryReminderActivity.class.getName(), remind.getComponent().getClassName());
        // The tile passes the shell's current project on as project_id.
        assertEquals(JzqyTestSupport.PROJECT, remind.getStringExtra("project_id"));

        EntryReminderActivity a = Robolectric.buildActivity(EntryReminderActivity.class, remind).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_remind_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_sampling_name)).getText().toString());
        }
        // Only the record ten days old without a report is left: the fresh one is inside its
        // period and the old one already has its report.
        assertEquals(1, names.size());
        assertEquals("热轧带肋钢筋", names.get(0));
        list.getAdapter().getView(0, null, list).performClick();
        // Clicking the single row starts report input.
        assertEquals(ReportInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
