package com.ixvivel.xmxtcommonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Dictating into a check screen's field over the speech stand-in (no speech service here): after
 * the recording permission the recognizer dialog opens, reports that it is unavailable, and the
 * field keeps what the user typed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToWordTest {

    @Test
    public void theDictationDialogOpensAndTheFieldIsKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        Activity check = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(check);
        field.setText("楼梯扶手松动");
        Constants.XFYY_LOGIN = false;

        new VoiceToWord(check).setEditView(field);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        assertTrue(dialog.isShowing());
        // the stand-in's login fails, so it is tried again next time
        assertFalse(Constants.XFYY_LOGIN);
        assertEquals("楼梯扶手松动", field.getText().toString());
    }
}
