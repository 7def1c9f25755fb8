package com.ixvivel.commonlib.util;

/**
 * 权限static code
 */
public interface PermissionCode {

    /**
     * 摄像头权限code
     */
    public static final int CAMERA = 200;

    /**
     * 录音权限
     */
    public static final int RECORD_AUDIO = 300;

    /**
     * 存储权限
     */
    public static final int STORAGE = 400;


}
