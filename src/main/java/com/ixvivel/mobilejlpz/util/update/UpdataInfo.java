/*
 * Plain holder for the version, download URL, description and size read from the update XML.
 */
package com.ixvivel.mobilejlpz.util.update;

/**
 * 服务器上的新版本信息
 */
public class UpdataInfo {
	private String version;
	private String url;
	private String description;
	/**
	 * A number, unlike the text fields; UpdataInfoParser parses it from the tag text.
	 */
	private long appSize;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
}
