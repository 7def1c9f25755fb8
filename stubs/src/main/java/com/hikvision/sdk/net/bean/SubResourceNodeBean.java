/* Stand-in for the Hikvision VMS SDK's camera node (not served here); the callers only hold one. */
package com.hikvision.sdk.net.bean;

public class SubResourceNodeBean {
}
