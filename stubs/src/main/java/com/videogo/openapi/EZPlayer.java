/*
 * Stand-in for the EZOpen cloud camera SDK's player (not served here). The camera cannot be
 * reached from here: starting play sends the SDK's "play failed" message (103) to the handler
 * with ErrorInfo 400034 (device offline), and there is no frame to capture.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

    private Handler handler;

    EZPlayer() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public boolean startRealPlay() {
        if (handler != null) {
            handler.obtainMessage(103, new ErrorInfo(400034, "device not reachable")).sendToTarget();
        }
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
    }

    public Bitmap capturePicture() {
        return null;
    }
}
