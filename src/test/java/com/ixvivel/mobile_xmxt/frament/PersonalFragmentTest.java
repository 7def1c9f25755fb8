/*
 * Exercises the personal-centre tab ("个人中心") of MainActivity as the account xmxt_admin, and every
 * test starts from the tab opened in setUp. The password change runs through EditPwActivity and is
 * checked against the server's users store as an MD5 digest, after which the login screen must
 * follow. Two head-photo tests feed camera, gallery and crop results by hand and wait for the
 * uploaded photo's address to land in preferences. Sharing checks the toast of each share target,
 * and the encryption-lock screen must show its refusal and leave USER_ZLYSCODE empty.
 */
package com.ixvivel.mobile_xmxt.frament;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.server;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.login.EditPwActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The personal centre of xmxt_admin: change the password, set the head photo, share the app, the encryption lock. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * Rebuilt in setUp for every test, already switched to the personal-centre tab and with its
     * start queue drained.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // The camera permission is granted as well, for the head-photo test that picks "拍照" (take
        // photo).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PreferenceUtil.putString("user_id", "1");
        // The account name is kept both in preferences and in Constants; the password screen is
        // expected to receive it as its "userName" extra.
        PreferenceUtil.putString("sp_user_account", "xmxt_admin");
        Constants.USER_ID = "1";
        Constants.USER_ACCOUNT = "xmxt_admin";
        // Starts with no encryption-lock code, which the last test checks is still empty after a
        // refused bind.
        Constants.USER_ZLYSCODE = "";
        Constants.UserInfo = new User();
        Constants.UserInfo.ID = "1";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostTestSupport.tab(main, "个人中心");
        // Discards the intents started while the screen and tab were built, so that each test's
        // next() sees only what its own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    /**
     * Sets the text straight on the EditText with this id, with no key events; the cast fails if
     * that id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changesMyPasswordThenAsksToLogInAgain() throws Exception {
        main.findViewById(R.id.rl_edit_pw).performClick();
        EditPwActivity edit = next(main, EditPwActivity.class);
        assertEquals("xmxt_admin", edit.getIntent().getStringExtra("userName"));
        type(edit, R.id.edt_old_psd, "123456");
        type(edit, R.id.edt_new_psd, "abc12345");
        type(edit, R.id.edt_new_psd_again, "abc12345");
        edit.findViewById(R.id.btn_alter).performClick();
        // The password screen starting to finish is taken as the end of the change request, so the
        // stored value is read only after this.
        waitFor(edit::isFinishing);

        // The server keeps the password as an MD5 hex digest, and equalsIgnoreCase lets the check
        // pass whichever letter case each side uses for the hex digits.
        assertTrue(TimeUtil.md5Encrypt("abc12345").equalsIgnoreCase(String.valueOf(server.store.find("users", "UserName", "xmxt_admin").get("Password"))));
        // The login screen must be the next activity started from the closing password screen, so
        // the user logs in again with the new password.
        next(edit, LoginActivity_Xmxt.class);
    }

    @Test
    public void aCameraPhotoBecomesMyUploadedHeadPhoto() throws Exception {
        main.findViewById(R.id.img_head).performClick();
        // The head-photo choice is a popup window, and its "拍照" item is found by its exact text.
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照").performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture where it was asked to, and so does the crop
        File shot = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        // A real 150×150 JPEG is written because the camera's result intent below carries no
        // picture, so the screen can only find it on disk.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // After the camera result the screen must start a crop for result, and the crop hands back
        // its bitmap in the "data" extra.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // The upload finishes after the crop result, so the test polls until the head-image URL is
        // stored in preferences.
        waitFor(() -> !PreferenceUtil.getString("sp_u_head_image_url", "").isEmpty());
        // The stored address must end in the user's ID, 1, under /files/head/.
        assertTrue(PreferenceUtil.getString("sp_u_head_image_url", "").endsWith("/files/head/1.jpg"));
        // the screen keeps its copy at the phone's /sdcard path; on this machine that is outside the sandbox
        for (String made : new String[] {"/sdcard/jky/myHead/head.jpg", "/sdcard/jky/myHead", "/sdcard/jky", "/sdcard"}) {
            // The file is deleted first and then each folder, deepest first, because File.delete
            // removes a directory only when it is empty.
            new File(made).delete();
        }
    }

    @Test
    public void aGalleryPictureCroppedBecomesMyUploadedHeadPhoto() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "head.jpg").delete(); // no camera photo before
        main.findViewById(R.id.img_head).performClick();
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从图库选择").performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries only a media content URI, which the screen must pass on to
        // the crop step.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop gives its picture back in "data" only, as asked (return-data, no output)
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // Only checks that some head-image URL was stored, not its exact path.
        waitFor(() -> !PreferenceUtil.getString("sp_u_head_image_url", "").isEmpty());
        for (String made : new String[] {"/sdcard/jky/myHead/head.jpg", "/sdcard/jky/myHead", "/sdcard/jky", "/sdcard"}) {
            new File(made).delete();
        }
    }

    @Test
    public void sharingTheAppReportsWhatTheShareTargetsAnswer() {
        main.findViewById(R.id.rl_share).performClick();
        // The share choices sit in a dialog's decor view; the QQ target must end in the "分享失败"
        // (share failed) toast.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_share_qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_share).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_share_wx).performClick();
        // With no WeChat installed, the WeChat target must only show the toast saying so.
        assertEquals("对不起，当前设备没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEncryptionLockIsRefusedAndTheRefusalShown() throws Exception {
        main.findViewById(R.id.rl_encryption_lock).performClick();
        EncryptionLockActivity lock = next(main, EncryptionLockActivity.class);
        type(lock, R.id.et_lock_code, "ZL-0001");
        // Tries to bind the lock code "ZL-0001", which the screen sends off for checking.
        lock.findViewById(R.id.btn_bind).performClick();
        TextView tip = (TextView) lock.findViewById(R.id.tv_lock_tip);
        // The refusal text ("加密锁验证失败，请联系客服": lock check failed, contact support) appears only once
        // the answer arrives, so the test polls the tip.
        waitFor(() -> "加密锁验证失败，请联系客服".equals(tip.getText().toString()));
        // A refused bind must not store the code, so USER_ZLYSCODE keeps the empty value set in
        // setUp.
        assertEquals("", Constants.USER_ZLYSCODE);
    }
}
