/*
 * Stand-in for the iFlytek speech SDK's dictation dialog (not served here). The speech server
 * cannot be reached from here: the dialog says that dictation is not available and reports
 * the SDK's "no network" error 10204 to its listener.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("语音识别不可用：无法连接语音服务");
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }

    /** Dictation settings; with no speech service they change nothing. */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onError(new SpeechError(10204, "speech server not reachable"));
        }
    }
}
