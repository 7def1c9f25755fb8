/*
 * Drives CreateBmpFactory through picture results. A gallery file is scaled and saved under
 * FileUtil's image folder, its path comes back through OnFilishedListener, and showPhotos opens
 * PictureActivity, whose back press returns the paths. The other tests cover the results that
 * yield null: no mounted storage, a content row without a file path, a provider that answers
 * nothing, and a camera result reaching a factory that did not open the camera. The factory
 * reports through the callback rather than a return value, so each test waits on a CountDownLatch
 * before reading the path.
 */
package com.ixvivel.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.activity.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The photo job: a picked image is scaled, saved to the photo folder and its path handed on; the
 * photos are then shown in PictureActivity, which gives them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateBmpFactoryTest {

    @Test
    public void aPickedImageIsSavedScaledAndShownInThePictureScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The work path is set first so that getImgPath, which the saved path is checked against,
        // resolves under this activity's storage.
        FileUtil.setWorkPath(activity, "jky/Mobile_X/");
        File picked = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A real 3000 by 2000 PNG, encoded and later decoded natively under NATIVE graphics mode,
        // so the scaled size read back is real.
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CreateBmpFactory factory = new CreateBmpFactory(activity);
        // The one-element array lets the anonymous listener hand its value out, and the latch
        // marks that it ran.
        final String[] saved = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        factory.getBitmapFilePath(321, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)),
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String bmap_path) {
                        saved[0] = bmap_path;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertNotNull(saved[0]);
        assertTrue(saved[0], saved[0].startsWith(FileUtil.getImgPath()));
        // Only the bounds are decoded, giving width and height without loading pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0], bounds);
        // 3000 / 4 = 750 and 2000 / 4 = 500, so the saved image is a quarter of each side and
        // keeps the 3:2 shape.
        assertEquals(750, bounds.outWidth);
        assertEquals(500, bounds.outHeight);
        // The picked source file is left in place after saving.
        assertTrue(picked.exists());

        ArrayList<String> paths = new ArrayList<>();
        paths.add(saved[0]);
        factory.showPhotos(paths, true, 0);
        // Robolectric records the start instead of launching it; the request code and target class
        // are checked, then the screen is built by hand from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(PictureActivity.class.getName(), started.intent.getComponent().getClassName());

        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, started.intent).setup().get();
        assertEquals("查看照片", ((TextView) pictures.findViewById(R.id.tv_common_titles)).getText().toString());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.tv_delete_tip).getVisibility());
        // Going back hands the same paths list to the caller, with result code 200.
        pictures.onBackPressed();
        assertEquals(200, shadowOf(pictures).getResultCode());
        assertEquals(paths, shadowOf(pictures).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void aPhotoTakenWithoutStorageGivesNullAndSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The sentinel tells a listener that never ran apart from one that was given null.
        final String[] saved = {"not called"};
        final CountDownLatch done = new CountDownLatch(1);
        new CreateBmpFactory(activity).getBitmapFilePath(320, Activity.RESULT_OK, null,
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String bmap_path) {
                        saved[0] = bmap_path;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNull(saved[0]);
        // Pending main-looper work is run first so that the toast the factory raised is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
    }

    /** What a new factory hands on for this result of the camera (320) or gallery (321), or "not called". */
    private static String result(Activity activity, int requestCode, Intent data) throws Exception {
        final String[] saved = {"not called"};
        final CountDownLatch done = new CountDownLatch(1);
        new CreateBmpFactory(activity).getBitmapFilePath(requestCode, Activity.RESULT_OK, data,
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String bmap_path) {
                        saved[0] = bmap_path;
                        done.countDown();
                    }
                });
        // The await result is ignored here. A listener that never runs leaves "not called", which
        // fails the assertNull in the callers.
        done.await(20, TimeUnit.SECONDS);
        return saved[0];
    }

    @Test
    public void aPickFromAGalleryThatKeepsNoFilePathGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri picked = Uri.parse("content://a.gallery/images/1");
        RoboCursor rows = new RoboCursor();
        // The row carries only a display-name column, so the factory finds no file path for the
        // pick.
        rows.setColumnNames(Arrays.asList("_display_name"));
        rows.setResults(new Object[][] {{"IMG_0001.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(picked, rows);
        assertNull(result(activity, 321, new Intent().setData(picked)));
    }

    @Test
    public void aPickWhoseGalleryAnswersNothingGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // no provider answers for this gallery, so its query gives no cursor
        assertNull(result(activity, 321, new Intent().setData(Uri.parse("content://a.gone.gallery/images/1"))));
    }

    @Test
    public void aPhotoTakenWhileThePhoneEndedTheScreenGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage is mounted, so a null here comes from the factory's own state and not from
        // missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the screen made anew has a new factory, which did not open the camera
        assertNull(result(activity, 320, null));
    }
}
