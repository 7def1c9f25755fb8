/*
 * Maps the static ModeName to an application id string; two known names give fixed ids, and any
 * other value yields "".
 */
package com.ixvivel.commonlib.util;

/**
 * 根据使用环境修改
 */
public class AppModuleUtil {

    /**
     * Must be set before getAPPLICATION_ID; a null value makes the String switch throw
     * NullPointerException.
     */
    public static String ModeName = "";

    public static String getAPPLICATION_ID()
    {
        String APPLICATION_ID = "";
        // String cases match exactly and case-sensitively, so the empty default gives "".
        switch (ModeName)
        {
            case "MobileXMXT":
                APPLICATION_ID = "com.ixvivel.mobile_xmxt";
                break;
            case "MobileAQJC":
                APPLICATION_ID = "com.ixvivel.cloudaqjc";
                break;
        }
        return APPLICATION_ID;
    }
}
