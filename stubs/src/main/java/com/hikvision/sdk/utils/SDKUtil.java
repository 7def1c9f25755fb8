/* Stand-in for the Hikvision VMS SDK's version helper (not served here); no platform, nothing to adapt. */
package com.hikvision.sdk.utils;

public class SDKUtil {

    public static void analystVersionInfo(String version) {
    }
}
