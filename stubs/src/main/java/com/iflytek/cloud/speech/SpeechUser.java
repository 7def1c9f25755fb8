/*
 * Stand-in for the iFlytek speech SDK's login (not served here). The speech server cannot be
 * reached from here: the login completes, on the main thread, with the SDK's "no network"
 * error 10204.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() {
        return USER;
    }

    public boolean login(Context context, String userName, String password, String params,
                         final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(10204, "speech server not reachable"));
            }
        });
        return true;
    }
}
