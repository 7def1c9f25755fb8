/*
 * Opens CommonPictureViewActivity with a list of Bean_CheckPicture paths, a start index and a tag,
 * and checks how the two tags behave. With CHECK_IMAGE_TAG the shown photo can be deleted, and
 * back returns the remaining list as an OK result. With DETAIL_IMAGE_TAG the delete button is
 * hidden.
 */
package com.ixvivel.xmxtcommonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Check photos full screen, as the check screens open it: the shown photo is deleted and the
 * shortened list goes back; opened view-only, nothing can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPictureViewActivityTest {

    /**
     * Builds the viewer intent from the given paths in order; it always starts at index 1, the
     * second photo, and passes the list as Serializable under EXTRA_IMAGE_URLS.
     */
    private static Intent photos(String tag, String... urls) {
        List<Bean_CheckPicture> list = new ArrayList<>();
        for (String url : urls) {
            Bean_CheckPicture p = new Bean_CheckPicture();
            p.setPicturePath(url);
            list.add(p);
        }
        return new Intent().putExtra(CommonPictureViewActivity.EXTRA_IMAGE_URLS, (Serializable) list)
                .putExtra(CommonPictureViewActivity.EXTRA_IMAGE_INDEX, 1)
                .putExtra(CommonPictureViewActivity.EXTRA_IMAGE_TAG, tag);
    }

    @Test
    public void theShownPhotoIsDeletedAndTheRestGoBack() {
        CommonPictureViewActivity viewer = Robolectric.buildActivity(CommonPictureViewActivity.class,
                photos(CommonPictureViewActivity.CHECK_IMAGE_TAG, "/a.jpg", "/b.jpg", "/c.jpg")).setup().get();
        TextView indicator = viewer.findViewById(R.id.indicator);
        // The indicator counts from one: index 1 of three photos reads 2/3.
        assertEquals("2/3", indicator.getText().toString());

        viewer.findViewById(R.id.iv_delete).performClick();
        // Deleting /b.jpg leaves two photos, and the indicator then reads 1/2.
        assertEquals("1/2", indicator.getText().toString());
        viewer.findViewById(R.id.iv_common_back).performClick();

        // Back returns RESULT_OK with the shortened list under the same EXTRA_IMAGE_URLS key the
        // viewer was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        List<Bean_CheckPicture> left = (List<Bean_CheckPicture>) shadowOf(viewer).getResultIntent()
                .getSerializableExtra(CommonPictureViewActivity.EXTRA_IMAGE_URLS);
        assertEquals(2, left.size());
        assertEquals("/a.jpg", left.get(0).getPicturePath());
        // The remaining photos keep their order: /a.jpg, then /c.jpg.
        assertEquals("/c.jpg", left.get(1).getPicturePath());
    }

    @Test
    public void viewOnlyPhotosCannotBeDeleted() {
        CommonPictureViewActivity viewer = Robolectric.buildActivity(CommonPictureViewActivity.class,
                photos(CommonPictureViewActivity.DETAIL_IMAGE_TAG, "/a.jpg", "/b.jpg")).setup().get();
        // With the detail tag, the delete button is gone from the layout.
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_delete).getVisibility());
    }
}
