/*
 * Robolectric tests for filling, uploading, rechecking and editing photos of a synced special
 * check item. Before each test, setUp starts a StubServer, syncs projects for user "1" through
 * GetProjectUtil, and waits until check sc1 has items for project 101; tearDown stops the server.
 * fillItem follows the real path: SpecialCheckActivity lists the items, a click on the first item
 * starts SpecialCheckDetialActivity, and the detail is built from the intent that click started,
 * so it gets the same extras. check() reads the database again on each call, so the waits on it
 * see fresh values. Further steps run from ZLJCMainActivity, TodayRecheckActivity or
 * CommonPictureViewActivity.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An assigned special check: an item is filled in as SpecialCheckActivity opens it, which sets
 * the check back to "to upload"; its upload icon on the special page then sends it and marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialCheckDetialActivityTest {

    /**
     * A fresh server is created in setUp and stopped in tearDown for every test.
     */
    private StubServer s;
    /**
     * This field is filled when JUnit constructs the test instance, which happens before setUp
     * runs.
     */
    private final UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        s = ZljcTestSupport.server();
        // the organisation account's sync brings the check assigned to project 101
        new GetProjectUtil("1", RuntimeEnvironment.getApplication()).synProjects(new RequestListener() {
            @Override
            public void onSuccess(String result, String tag) {
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        });
        // the check's items come with the last replies: the user waits until the check shows them
        ZljcTestSupport.waitFor(() -> !UserDBHelperZLJC.getInstance().getSpecialCheckSortList("sc1", "101").isEmpty());
    }

    @After
    public void tearDown() {
        ZljcTestSupport.stop(s);
    }

    /**
     * Returns the first item of project 101's special check list, or null when the sync stored no
     * list for 101. get(0) requires the list to hold at least one item.
     */
    private static Bean_SpecialCheckList.SpecialCheckItem check() {
        for (Bean_SpecialCheckList l : UserDBHelperZLJC.getInstance().getSpecialCheckLists("1")) {
            if ("101".equals(l.getProjectId())) return l.getCheckItems().get(0);
        }
        return null;
    }

    private void fillItem(String description) {
        // as the special page's check row opens it: the first category's items are shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialCheckActivity.class);
        intent.putExtra("id", "sc1");
        intent.putExtra("name", "模板工程专项检查");
        intent.putExtra("projectId", "101");
        SpecialCheckActivity items = Robolectric.buildActivity(SpecialCheckActivity.class, intent).setup().get();
        ListView lv = (ListView) items.findViewById(R.id.lv_checking);
        // The row is built with a null convertView. Its text is checked so the click below is
        // known to hit the expected first item.
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals("立杆间距符合专项方案", ((TextView) item.findViewById(R.id.tv_check_content)).getText().toString());
        // Position 0 and id 0 go to the list's item click listener, which starts the detail screen
        // that nextStarted then picks up.
        lv.performItemClick(item, 0, 0);
        // Building the detail from the started intent passes it exactly the extras the list sent.
        SpecialCheckDetialActivity a = Robolectric.buildActivity(SpecialCheckDetialActivity.class, ZljcTestSupport.nextStarted(items)).setup().get();
        ZljcTestSupport.idle(1);
        ((RadioButton) a.findViewById(R.id.rb_pass)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_check_des)).setText(description);
        // Commit stores the item, shows the saved toast and finishes the detail.
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void filledItemIsStoredAndTheCheckIsToUpload() {
        fillItem("立杆间距满足要求");
        // The stored result is read back under the item detail id scd11.
        Bean_CheckResult r = udb.getCheckResultInfo("scd11");
        assertEquals("立杆间距满足要求", r.getResultDescription());
        // Choosing rb_pass stores check result 0, and saving the item leaves the check's uploaded
        // flag at 0.
        assertEquals(0, r.getCheckResult());
        assertEquals(0, check().getUploaded());
    }

    @Test
    public void uploadIconSendsTheCheckAndMarksIt() throws Exception {
        fillItem("立杆间距满足要求");
        // The main screen is opened by its action, as the host grid opens it. idle(2) runs before
        // the special tab is chosen.
        ZLJCMainActivity main = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
        ZljcTestSupport.idle(2);
        main.findViewById(R.id.tv_special_check).performClick();
        ZljcTestSupport.idle(1);
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.elv_special);
        // The first group's first child is the row for check sc1 on project 101, and it carries
        // the upload icon.
        View row = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
        row.findViewById(R.id.ibtn_uploaded).performClick();
        // The upload finishes after the click returns, so the test polls the stored flag through
        // check().
        ZljcTestSupport.waitFor(() -> check().getUploaded() == 1);
        Map<String, Object> sent = s.store.find("zljc_checkResultList", "ResultDescription", "立杆间距满足要求");
        // String.valueOf lets the comparison hold whether the server stored CheckResult as a
        // number or as text.
        assertEquals("0", String.valueOf(sent.get("CheckResult")));
        assertEquals(1, check().getUploaded());
    }

    @Test
    public void aRecheckDueTodayOpensTheItemsRecordFromTodaysRechecks() {
        // the item is found failed, to be rechecked at 17:00 today
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialCheckActivity.class);
        intent.putExtra("id", "sc1");
        intent.putExtra("name", "模板工程专项检查");
        intent.putExtra("projectId", "101");
        SpecialCheckActivity items = Robolectric.buildActivity(SpecialCheckActivity.class, intent).setup().get();
        ListView lv = (ListView) items.findViewById(R.id.lv_checking);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        SpecialCheckDetialActivity a = Robolectric.buildActivity(SpecialCheckDetialActivity.class, ZljcTestSupport.nextStarted(items)).setup().get();
        ZljcTestSupport.idle(1);
        ((RadioButton) a.findViewById(R.id.rb_failed_need)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_check_des)).setText("立杆间距过大");
        ((TextView) a.findViewById(R.id.tv_set_recheck_time)).setText(TimeUtil.longToDate2(System.currentTimeMillis()) + " 17:00");
        a.findViewById(R.id.btn_commit).performClick();

        // 今日复查's special page lists it, and its row opens the item's record
        TodayRecheckActivity today = Robolectric.buildActivity(TodayRecheckActivity.class).setup().get();
        today.findViewById(R.id.tv_special_check).performClick();
        // Page 1 of the today-recheck pager is the special page, and its lv_check_again lists the
        // due items.
        ListView due = (ListView) ((ViewGroup) today.findViewById(R.id.vp_today_recheck)).getChildAt(1).findViewById(R.id.lv_check_again);
        assertEquals(1, due.getAdapter().getCount());
        // The row view handles its own click, and the screen it starts is picked up with
        // nextStarted(today).
        due.getAdapter().getView(0, null, due).performClick();
        SpecialCheckDetialActivity recheck = Robolectric.buildActivity(SpecialCheckDetialActivity.class, ZljcTestSupport.nextStarted(today)).setup().get();
        // The recheck screen shows the description saved above, so the row opened the stored
        // record of the failed item.
        assertEquals("立杆间距过大", ((EditText) recheck.findViewById(R.id.et_check_des)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingTheSecondPhotoInTheViewerKeepsTheFirst() throws Exception {
        fillItem("立杆间距满足要求");
        // the item's two stored photos
        String resultId = udb.getCheckResultInfo("scd11").getCheckResultID();
        // Two photo files with their rows are stored under the item's result id, in the order ph1
        // then ph2.
        for (String id : new String[]{"ph1", "ph2"}) {
            File f = new File(FileUtil.getImgPath(), id + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            Bean_CheckPicture p = new Bean_CheckPicture();
            p.setPictureID(id);
            p.setCheckID(resultId);
            p.setPicturePath(f.getPath());
            udb.insertPhoto(p);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialCheckActivity.class);
        intent.putExtra("id", "sc1");
        intent.putExtra("name", "模板工程专项检查");
        intent.putExtra("projectId", "101");
        SpecialCheckActivity items = Robolectric.buildActivity(SpecialCheckActivity.class, intent).setup().get();
        ListView lv = (ListView) items.findViewById(R.id.lv_checking);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        SpecialCheckDetialActivity a = Robolectric.buildActivity(SpecialCheckDetialActivity.class, ZljcTestSupport.nextStarted(items)).setup().get();
        ZljcTestSupport.idle(1);
        // the second photo is opened, deleted in the viewer, and the viewer is left
        ((AdapterView<?>) a.findViewById(R.id.gv_scene_photo)).performItemClick(null, 1, 1);
        // The viewer is started for a result, and this recorded intent is answered below.
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        // the viewer gets its own copy of the photo list, as it does on a phone
        Intent copy = new Intent(view).putExtra("image_urls", new ArrayList<>((List<Bean_CheckPicture>) view.getSerializableExtra("image_urls")));
        CommonPictureViewActivity viewer = Robolectric.buildActivity(CommonPictureViewActivity.class, copy).setup().get();
        viewer.findViewById(R.id.iv_delete).performClick();
        viewer.findViewById(R.id.iv_common_back).performClick();
        // The result code and intent the viewer set when it was left are handed to the detail
        // through the original request.
        shadowOf(a).receiveResult(view, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        List<Bean_CheckPicture> left = udb.getPhotos("scd11");
        assertEquals(1, left.size());
        // Only ph1 is left in the database, so the delete removed the second photo and kept the
        // first.
        assertEquals("ph1", left.get(0).getPictureID());
    }
}
