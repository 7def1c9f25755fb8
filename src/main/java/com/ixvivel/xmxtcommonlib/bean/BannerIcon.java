/*
 * Pairs a drawable resource id with a link URL for one home-page banner item; both are fixed at
 * construction.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 首页广告条
 */
public class BannerIcon {
	private int imageResource;
	private String url;

	public BannerIcon(int imageResource, String url) {
		this.imageResource = imageResource;
		this.url = url;
	}

	public int getImageResource() {
		return imageResource;
	}

	public String getUrl() {
		return url;
	}
}
