/*
 * Process-wide holder for the video platform login result and address: one eagerly made instance
 * whose fields stay null until a login stores them, and whose setters are not synchronised.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.hikvision.sdk.net.bean.LoginData;

/**
 * 视频平台登录后的数据，供实时预览页取用
 */
public class TempDatas {

	private static TempDatas ins = new TempDatas();

	private LoginData loginData;
	private String loginAddr;

	public static TempDatas getIns() {
		return ins;
	}

	public LoginData getLoginData() {
		return loginData;
	}

	public void setLoginData(LoginData loginData) {
		this.loginData = loginData;
	}

	public String getLoginAddr() {
		return loginAddr;
	}

	public void setLoginAddr(String loginAddr) {
		this.loginAddr = loginAddr;
	}
}
