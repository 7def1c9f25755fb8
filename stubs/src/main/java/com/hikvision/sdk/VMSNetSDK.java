/*
 * Stand-in for the Hikvision VMS video SDK (cameras and their platform server, not served
 * here). No camera platform can be reached from here: login, live view and camera moves
 * answer onFailure on the main thread, and a snapshot answers the SDK's "capture failed"
 * code 1006.
 */
package com.hikvision.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

public class VMSNetSDK {

    private static final VMSNetSDK INSTANCE = new VMSNetSDK();

    /** No camera platform can be reached from here, so there is nothing to set up. */
    public static void init(Application application) {
    }

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    public void Login(String address, String userName, String password, String macAddress,
                      OnVMSNetSDKBusiness callback) {
        fail(callback);
    }

    public boolean startLiveOpt(int window, String cameraCode, SurfaceView surfaceView, int streamType,
                                OnVMSNetSDKBusiness callback) {
        fail(callback);
        return false;
    }

    public boolean stopLiveOpt(int window) {
        return false;
    }

    public void sendPTZCtrlCommand(int window, boolean isStart, String action, int command, int speed,
                                   OnVMSNetSDKBusiness callback) {
        fail(callback);
    }

    public int captureLiveOpt(int window, String folder, String fileName) {
        return 1006;
    }

    private static void fail(final OnVMSNetSDKBusiness callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
