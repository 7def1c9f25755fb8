package com.ixvivel.zlys.util;

import com.ixvivel.commonlib.util.TimeUtil;

/**
 * The MD5 that the server expects for passwords.
 */
public class MD5Utils {

    /** 32 lower-case hex digits of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return TimeUtil.md5Encrypt(text);
    }
}
