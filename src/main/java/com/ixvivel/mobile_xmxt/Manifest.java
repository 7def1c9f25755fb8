/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.ixvivel.mobile_xmxt;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixvivel.mobile_xmxt.permission.JPUSH_MESSAGE";
    }
}
