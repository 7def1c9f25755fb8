/*
 * Version data for an app or offline package, filled by Gson, whose field names match the server
 * keys. isDownload and progress are extra list state.
 */
package com.ixvivel.xmxtcommonlib.update;

/**
 * 服务器上的应用或离线数据包版本信息
 */
public class UpdataInfo {
	private String Version;
	private String Url;
	private String Path;
	private String Description;
	/** 下载列表中是否正在下载及其进度 */
	public boolean isDownload;
	public int progress;

	public String getVersion() {
		return Version;
	}

	public String getUrl() {
		return Url;
	}

	public String getPath() {
		return Path;
	}

	public String getDescription() {
		return Description;
	}
}
