/*
 * Tests the database layer directly: building one day's upload payload, paging the session list,
 * and deleting a session along with its answers.
 */
package com.ixvivel.mobilejlpz.db;

import static com.ixvivel.mobilejlpz.JlpzTestAccess.detail;
import static com.ixvivel.mobilejlpz.JlpzTestAccess.prepare;
import static com.ixvivel.mobilejlpz.JlpzTestAccess.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.UploadCheckSide;
import com.ixvivel.mobilejlpz.bean.UploadRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What a day's upload holds, how records page and how a deletion cascades.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDBOperationTest {
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @Test
    public void aDaysUploadHoldsOnlyItsOpenRecordsInTheServersShape() {
        CheckSide side = record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        // End time stored as epoch milliseconds; the payload is expected to carry it formatted,
        // hence the check for ':'.
        side.setEndTime("1764583200000");
        udb.updateCheckSide(side);
        detail("r1", "id-hnt-1a", "现场施工管理人员到岗情况", "不符合要求");
        detail("r1", "id-hnt-1b", "作业人数", "12人");
        record("r2", "custom-1", "基坑降水", "2026年12月01日", 0);
        detail("r2", "d1", "施工情况", "土方开挖");
        detail("r2", "d2", "现场问题", "积水");
        // r3 is already reported (progress 1) and r4 is on another day, so only r1 and r2 of the
        // four should go up.
        record("r3", "cs-zj", "灌注桩成孔与浇筑", "2026年12月01日", 1);
        record("r4", "cs-zj", "灌注桩成孔与浇筑", "2026年12月02日", 0);

        List<UploadCheckSide> day = udb.getUploadCheckSides("10101", "2026年12月01日");
        assertEquals(2, day.size());
        // The order of the day's list is not asserted, so the two entries are picked out by id.
        UploadCheckSide catalogue = day.get(0).getId().equals("r1") ? day.get(0) : day.get(1);
        UploadCheckSide custom = catalogue == day.get(0) ? day.get(1) : day.get(0);
        assertEquals("2026-12-01", catalogue.getSide_date());
        assertTrue(catalogue.getEnd_time().contains(":"));
        UploadRecords people = catalogue.getRecords().get(0);
        // Options are listed with √ before the chosen one, items are joined by commas, and the
        // summary ends with a period.
        assertEquals("现场施工管理人员到岗情况: 符合要求  √不符合要求  ,作业人数: 12人.", people.getSummary());
        assertEquals(1, custom.getRecords().size());
        assertEquals("土方开挖", custom.getRecords().get(0).getSummary());
        // A day with open records counts as not uploaded; a day with none counts as uploaded.
        assertFalse(udb.isUploadSide("10101", "2026年12月01日"));
        assertTrue(udb.isUploadSide("10101", "2026年12月03日"));
    }

    @Test
    public void recordsPageTwentyAtATimeAndADeletionTakesItsAnswers() {
        for (int i = 1; i <= 25; i++) {
            record("r" + i, "cs-hnt", "混凝土浇筑", String.format("2026年11月%02d日", i), 0);
        }
        detail("r25", "id-hnt-1b", "作业人数", "8人");
        assertEquals(20, udb.getCheckSides("", "10101", 1, 20).size());
        List<CheckSide> second = udb.getCheckSides("", "10101", 2, 20);
        assertEquals(5, second.size());
        // Newest first: page 1 holds r25 down to r6, so page 2 starts at r5 and holds five
        // records.
        assertEquals("r5", second.get(0).getId());
        udb.deleteCheckSide("r25");
        // A missing record comes back as an object with a null id, not as null.
        assertNull(udb.getCheckSide("r25").getId());
        assertTrue(udb.getCheckSideDetailsBySide_id("r25").isEmpty());
    }
}
