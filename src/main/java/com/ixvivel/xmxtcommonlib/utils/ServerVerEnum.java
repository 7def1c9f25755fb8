/*
 * Two server choices with no data or behaviour attached.
 */
package com.ixvivel.xmxtcommonlib.utils;

/**
 * 后台服务器：正式或本地
 */
public enum ServerVerEnum {
	XmxtReleaseNewHost, XmxtLocalNewHost
}
