package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控列表（/api/SP/GetRecordAllV2 的回复）
 */
public class VideoDataBean {
	private int code;
	private String msg;
	private String token;
	private String appKey;
	private List<DataBean> data = new ArrayList<>();

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String camerId;
		private String camerArea;
		private String monitorId;
		private String channelNo;
		private String type;
		private String videoUrl;

		public String getCamerId() {
			return camerId;
		}

		public void setCamerId(String camerId) {
			this.camerId = camerId;
		}

		public String getCamerArea() {
			return camerArea;
		}

		public void setCamerArea(String camerArea) {
			this.camerArea = camerArea;
		}

		public String getMonitorId() {
			return monitorId;
		}

		public void setMonitorId(String monitorId) {
			this.monitorId = monitorId;
		}

		public String getChannelNo() {
			return channelNo;
		}

		public void setChannelNo(String channelNo) {
			this.channelNo = channelNo;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}
	}
}
