/*
 * Exercises the special-check screens in three tests: recording an evaluation item and uploading
 * the check, deleting one of two photos through the picture viewer, and a score deduction that
 * sets a recheck. openTheAssignedCheck() syncs projects through SwapProjectActivityTest, then
 * opens SafeSpecialCheckActivity. It clicks the first child of group 0 and returns the
 * SpecialCheckActivity that this click starts, and each test then picks an entry of lv_projects.
 * Every test runs against a server from AqjcTestSupport and stops it in finally. Results are
 * checked in the server store, in the user database or on screens that are built again.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "专项检查": the items of the assigned special check are recorded, and the check is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSpecialCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /** The project's special checks synced, and 脚手架专项检查 opened from "专项检查". */
    private static SpecialCheckActivity openTheAssignedCheck() throws Exception {
        SwapProjectActivityTest.syncProjects();
        SafeSpecialCheckActivity checks = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
        ExpandableListView elv = (ExpandableListView) checks.findViewById(R.id.elv_special);
        // The group has to be expanded so that flat position 1 is its first child; position 0 is
        // the group header itself.
        elv.expandGroup(0);
        elv.performItemClick(null, 1, 0);
        return AqjcTestSupport.follow(checks);
    }

    /** An evaluation item opens its detail, where it is recorded. */
    @Test
    public void aRecordedItemIsUploadedWithItsResult() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SpecialCheckActivity items = openTheAssignedCheck();
            ((ListView) items.findViewById(R.id.lv_projects)).performItemClick(null, 1, 0);
            ListView contents = (ListView) items.findViewById(R.id.lv_checking);
            // The first content row opens its detail screen.
            contents.performItemClick(null, 0, 0);
            SpecialCheckDetialActivity detail = AqjcTestSupport.follow(items);
            // One idle pass lets the detail screen finish its pending work before its fields are
            // filled in.
            AqjcTestSupport.idle(1);
            ((EditText) detail.findViewById(R.id.et_check_des)).setText("专项施工方案未经审批");
            // Choosing rb_failed_noneed and committing saves the item together with the
            // description typed above.
            detail.findViewById(R.id.rb_failed_noneed).performClick();
            detail.findViewById(R.id.btn_commit).performClick();

            // A new SafeSpecialCheckActivity is built so that its list reflects the saved item,
            // and ibtn_uploaded on child 0 of group 0 starts the upload.
            SafeSpecialCheckActivity again = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_special);
            View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            row.findViewById(R.id.ibtn_uploaded).performClick();
            AqjcTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            // The first entry the server stored in aqjc_checkResultList has to carry the typed
            // text under ResultDescription.
            Map<String, Object> result = s.store.all("aqjc_checkResultList").get(0);
            assertEquals("专项施工方案未经审批", result.get("ResultDescription"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    /** The second of an item's two stored photos is deleted in the viewer: only its own row goes. */
    @Test
    public void deletingTheSecondPhotoInTheViewerKeepsTheFirst() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SpecialCheckActivity items = openTheAssignedCheck();
            ((ListView) items.findViewById(R.id.lv_projects)).performItemClick(null, 1, 0);
            ((ListView) items.findViewById(R.id.lv_checking)).performItemClick(null, 0, 0);
            SpecialCheckDetialActivity saved = AqjcTestSupport.follow(items);
            AqjcTestSupport.idle(1);
            // Committing once creates the item's check result, whose id then becomes each photo's
            // CheckID.
            saved.findViewById(R.id.btn_commit).performClick();
            // the item's two stored photos
            AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
            // The detail intent's id extra is the key used both by getCheckResultInfo and by
            // getPhotos.
            String detailId = saved.getIntent().getStringExtra("id");
            for (String id : new String[]{"ph1", "ph2"}) {
                File f = new File(FileUtil.getImgPath(), id + ".jpg");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // An 8 by 8 JPEG is written, so each photo row points at a real image file.
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                Bean_CheckPicture p = new Bean_CheckPicture();
                p.setPictureID(id);
                p.setCheckID(udb.getCheckResultInfo(detailId).getId());
                p.setPicturePath(f.getPath());
                udb.insertPhoto(p);
            }
            // The detail is built again from the same intent, so that its grid loads both stored
            // photos.
            SpecialCheckDetialActivity a = Robolectric.buildActivity(SpecialCheckDetialActivity.class, saved.getIntent()).setup().get();
            AqjcTestSupport.idle(1);
            // the second photo is opened, deleted in the viewer, and the viewer is left
            ((AdapterView<?>) a.findViewById(R.id.gv_scene_photo)).performItemClick(null, 1, 1);
            // The detail started this intent for a result, and the same intent is passed back
            // below as the request.
            Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
            // the viewer gets its own copy of the photo list, as it does on a phone
            Intent copy = new Intent(view).putExtra("image_urls", new ArrayList<>((List<Bean_CheckPicture>) view.getSerializableExtra("image_urls")));
            // The viewer is built from the copy, and the delete and back clicks leave a result
            // code and result intent on its shadow.
            CommonPictureViewActivity viewer = Robolectric.buildActivity(CommonPictureViewActivity.class, copy).setup().get();
            viewer.findViewById(R.id.iv_delete).performClick();
            viewer.findViewById(R.id.iv_common_back).performClick();
            // The viewer's result is delivered to the detail the way the platform would deliver
            // it, and the detail then acts on the deleted photo.
            shadowOf(a).receiveResult(view, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
            List<Bean_CheckPicture> left = udb.getPhotos(detailId);
            // Exactly one row is left, and it is ph1, so only the deleted photo's row was removed.
            assertEquals(1, left.size());
            assertEquals("ph1", left.get(0).getPictureID());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    /** A deduction on a score item offers the recheck, and the item is saved as failed, to be rechecked. */
    @Test
    public void aDeductionOnAScoreItemIsSavedToBeRechecked() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SpecialCheckActivity items = openTheAssignedCheck();
            ((ListView) items.findViewById(R.id.lv_projects)).performItemClick(null, 0, 0);
            SSCActivity scored = AqjcTestSupport.follow(items);
            ((PullToRefreshListView) scored.findViewById(R.id.refreshview)).getRefreshableView().performItemClick(null, 1, 0);
            ScoreCheckActivity score = AqjcTestSupport.follow(scored);
            score.findViewById(R.id.ibtn_reduction).performClick();
            // The deduction makes the recheck container visible; before it, the toggle is not
            // checked here.
            assertEquals(View.VISIBLE, score.findViewById(R.id.ll_is_recheck_container).getVisibility());
            score.findViewById(R.id.tb_is_recheck).performClick();
            score.findViewById(R.id.tv_set_recheck_time).performClick();
            // The positive button accepts the date dialog, and the test waits until the recheck
            // day text is filled in before saving.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView recheckDay = (TextView) score.findViewById(R.id.tv_set_recheck_time);
            AqjcTestSupport.idleUntil(() -> recheckDay.getText().length() > 0);
            score.findViewById(R.id.btn_ok).performClick();

            // SSCActivity is built again from the same intent, so its rows show the saved score of
            // 1 and a visible btn_recheck.
            SSCActivity again = Robolectric.buildActivity(SSCActivity.class, scored.getIntent()).setup().get();
            ListView rows = ((PullToRefreshListView) again.findViewById(R.id.refreshview)).getRefreshableView();
            View row = rows.getAdapter().getView(1, null, rows);
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.btn_recheck).getVisibility());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
