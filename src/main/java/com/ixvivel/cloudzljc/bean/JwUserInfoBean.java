package com.ixvivel.cloudzljc.bean;

/**
 * GetUserInfo 返回的用户信息
 */
public class JwUserInfoBean {
	private String BzhType;		//月度：1   季度：2  全部：3

	public String getBzhType() {
		return BzhType;
	}

	public void setBzhType(String BzhType) {
		this.BzhType = BzhType;
	}
}
