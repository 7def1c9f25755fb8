/*
 * Turns speech into text appended to an EditText, using the speech SDK's recognizer dialog once
 * RECORD_AUDIO is granted. setEditView stores the target field and, when Constants.XFYY_LOGIN is
 * already true, goes straight to the permission check; otherwise it logs in first and the login
 * callback runs that check. A granted permission leads to GetWordFromVoice, which by default shows
 * the recognizer dialog, whose built-in listener appends each result to the field and moves the
 * cursor to the end. SharedPreferences named after the package choose the dialog mode, engine and
 * sample rate.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.JsonParser;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 语音转文字公共类
 */

public class VoiceToWord extends Activity {
    // 语音听写对象
    private SpeechRecognizer iatRecognizer;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    /**
     * Null unless given to the three-argument constructor or created on demand in showIatDialog.
     */
    private RecognizerDialogListener recognizerDialogListener = null;
    private Toast mToast;
    private SharedPreferences mSharedPreferences;
    private Context context;
    /**
     * Set by setEditView; the built-in result listener writes to it, so it must be set before a
     * result arrives.
     */
    private EditText et_input;

    public VoiceToWord(Context context) {
        this.context = context;
        init();
    }

    /**
     * Logs in with the given app id at once and keeps the supplied dialog listener, so
     * showIatDialog uses it instead of the built-in one that appends to et_input.
     */
    public VoiceToWord(Context context, String APP_ID, RecognizerDialogListener recognizerDialogListener) {

        this.context = context;
        SpeechUser.getUser().login(context, null, null,
                "appid=" + APP_ID, listener);

        iatDialog = new RecognizerDialog(context);
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        iatDialog = new RecognizerDialog(context);

        // The same preferences file as init, read for iat_show, iat_engine and sf.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);

        this.recognizerDialogListener=recognizerDialogListener;
    }

    /**
     * 权限检查
     */
    public void checkPermission() {
        // Request code PermissionCode.RECORD_AUDIO must match the checks in permissionListener.
        AndPermission.with(context)
                .requestCode(PermissionCode.RECORD_AUDIO)

                .permission(Manifest.permission.RECORD_AUDIO)

                .callback(permissionListener)

                .start();
    }


    /*选择权限的回调*/
    private PermissionListener permissionListener = new PermissionListener() {

        // Only the RECORD_AUDIO request code starts recognition; other codes are ignored.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == PermissionCode.RECORD_AUDIO) {
                System.out.println("zlw=onSucceed = "+grantPermissions.toString());
                GetWordFromVoice();
            }

        }

        // A denial under the same code opens the library's settings dialog, and recognition does
        // not start.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == PermissionCode.RECORD_AUDIO) {
                // 用自定义的提示语，提示用户到设置中授权。
                AndPermission.defaultSettingDialog(context)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }


        }
    };


    public void setEditView(EditText et_input) {

        this.et_input = et_input;

        // XFYY_LOGIN is static in Constants, so once any instance logs in successfully, later
        // instances skip the login step.
        if (Constants.XFYY_LOGIN) {
            checkPermission();
        } else {
            // The login completion callback requests the permission whether or not the login
            // succeeded.
            SpeechUser.getUser().login(context, null, null, "appid=YOUR_IFLYTEK_APP_ID", listener);
        }
    }

    private void init() {


        iatDialog = new RecognizerDialog(context);
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        iatDialog = new RecognizerDialog(context);

        mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);

    }

    // 开始语音转文字
    public void GetWordFromVoice() {

        // iat_show defaults to true, so without a stored preference the dialog path is taken.
        boolean isShowDialog = mSharedPreferences.getBoolean("iat_show", true);

        if (isShowDialog) {
            // 显示听写对话框
            showIatDialog();
        } else {
            // 不显示听写对话框
            if (null == iatRecognizer) {
                iatRecognizer = SpeechRecognizer.createRecognizer(this);
            }

            // With the dialog turned off, this branch only creates the recognizer and stops it if
            // it is already listening; no listening starts here.
            if (iatRecognizer.isListening()) {
                iatRecognizer.stopListening();
            }
        }
    }


    /**
     * 初始化监听器。
     */
    private SpeechListener listener = new SpeechListener() {

        @Override
        public void onData(byte[] data) {
            Log.e("wtt", " 讯飞语音 user login: onData");
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Set to true only when login succeeds, so later setEditView calls skip login.
            Constants.XFYY_LOGIN = error == null;
            // Runs after every login attempt, so the permission request and then the dialog can
            // follow even a failed login.
            checkPermission();
            Log.e("wtt", " 讯飞语音 user login: onCompleted");
            if (error == null) {
                Log.e("wtt", " 讯飞语音 user login success");
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.e("wtt", " 讯飞语音 user login: onEvent");
        }
    };


    private void showTip(final String str) {
        if (!TextUtils.isEmpty(str)) {
            mToast.setText(str);
            mToast.show();
        }
    }


    /**
     * 显示听写对话框。
     */
    public void showIatDialog() {

        if (null == iatDialog) {
            // 创建RecognizerDialog对象
            iatDialog = new RecognizerDialog(this);
        }

        // 设置听写参数
        String engine = mSharedPreferences.getString("iat_engine", "iat");
        iatDialog.setParameter("cloud_grammar", null);
        // 设置领域
        iatDialog.setParameter("domain", engine);
        // 设置采样率
        if (mSharedPreferences.getString("sf", "sf").equals("rate8k")) {
            iatDialog.setParameter("sample_rate", "8000");
        } else {
            iatDialog.setParameter("sample_rate", "16000");
        }

        // The built-in listener is created only when none was passed to the constructor.
        if(recognizerDialogListener==null){
            getRecognizerDialogListener();
        }
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
    }



    /**
     * 听写UI监听器
     */
    private void getRecognizerDialogListener() {
        recognizerDialogListener = new MyRecognizerDialogLister(context);
    }

    class MyRecognizerDialogLister implements RecognizerDialogListener {

        private Context context;

        public MyRecognizerDialogLister(Context context) {
            this.context = context;
        }

        /**
         * Each result is parsed by JsonParser and appended rather than replacing the text, so
         * several recognition rounds accumulate in the field; isLast is not checked, and the
         * cursor is then placed after the last character.
         */
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            System.out.println(text);
            et_input.setText(et_input.getText().toString() + text);
            et_input.setSelection(et_input.getText().toString().length());

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Errors only print to standard output: the two codes shown print fixed messages, any
            // other code prints nothing, and no toast or callback follows.
            int errorCoder = error.getErrorCode();
            switch (errorCoder) {
                case 10118:
                    System.out.println("user don't speak anything");
                    break;

                case 10204:
                    System.out.println("can't connect to internet");
                    break;

                default:
                    break;
            }
        }
    }

}
