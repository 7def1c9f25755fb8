/*
 * Stand-in for the EZOpen cloud camera SDK (cameras and their cloud server, not served here).
 * The camera cloud cannot be reached from here: setting the video level and moving a camera
 * throw BaseException, and players fail to play (see EZPlayer); the callers report these.
 */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    public void setAccessToken(String accessToken) {
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException("camera server not reachable", 400034);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw new BaseException("camera server not reachable", 400034);
    }
}
