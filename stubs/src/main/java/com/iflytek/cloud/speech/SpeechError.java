/* Stand-in for the iFlytek speech SDK's error (not served here). */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
