/*
 * Holds fixed address strings used by the app: one base server address, a terms page, logo image
 * links and a share page built on that base, and share links for the other apps that point to an
 * outside store page. Every field is a static final constant fixed at compile time, so none of
 * them follow the server version chosen in ServerConst.
 */
package com.ixvivel.xmxtcommonlib.net;

public class HttpRequestUrl {
	
	// 正式
	public static final String URL = "http://server.example:11082";

    /**
     * 温馨提示
     */
    public static final String SERVICEURL = URL + "/appview/fwxyshow.aspx?partype=";//服务协议


	// 正式
	public static final String APP_ICON_URL_AQJC = URL + "/Images/logo/aqjc.png";
	public static final String APP_ICON_URL_ZLJC = URL + "/Images/logo/zljc.png";
	public static final String APP_ICON_URL_AQYS = URL + "/Images/logo/aqys.png";
	public static final String APP_ICON_URL_ZLYS = URL + "/Images/logo/zlys.png";
	//投资	
	public static final String APP_ICON_URL_TZGL  = URL + "/Images/logo/tzgl.png";
	//智慧建筑
	public static final String APP_ICON_URL_XMXT  = URL + "/Images/logo/zhjz.png";

	
	// 正式
	public static final String APP_SHARE_URL_AQJC = "http://sj.qq.com/myapp/"
			+ "detail.htm?apkName=com.ixvivel.cloudaqjc";
	public static final String APP_SHARE_URL_ZLJC = "http://sj.qq.com/myapp/"
			+ "detail.htm?apkName=com.ixvivel.mobilecloudzljc";
	public static final String APP_SHARE_URL_AQYS = "http://sj.qq.com/myapp/"
			+ "detail.htm?apkName=com.ixvivel.mobileaqys";
	/**
	 * The only share link built on URL rather than on the outside store page, so it moves with the
	 * base address.
	 */
	public static final String APP_SHARE_URL_ZLYS = URL + "/appview/share.html";

	public static final String APP_SHARE_URL_XMXT =  "http://sj.qq.com/myapp/"
            + "detail.htm?apkName=com.ixvivel.mobile_xmxt";
	
	public static final String APP_SHARE_URL_TZGL =  "http://sj.qq.com/myapp/"
            + "detail.htm?apkName=com.ixvivel.mobiletzgl";
}
