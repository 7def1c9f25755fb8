/* Stand-in for the iFlytek speech SDK's recognizer (not served here): it never listens. */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }
}
