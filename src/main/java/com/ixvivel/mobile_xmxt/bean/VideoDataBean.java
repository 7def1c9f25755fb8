/*
 * Reply of the video monitoring list: status code, message, a token and an app key sent with the
 * list, and one entry per camera.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控列表（/api/SP/GetRecordAllV2 的回复；萤石摄像头的 token 与 appKey 随列表给出）
 */
public class VideoDataBean {
	private int Code;
	private String Msg;
	/**
	 * Sits beside Data at the top level, so one token and key serve every camera in the list
	 * rather than each entry having its own.
	 */
	private String token;
	private String appKey;
	private List<DataBean> Data = new ArrayList<>();

	public int getCode() {
		return Code;
	}

	public void setCode(int Code) {
		this.Code = Code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String Msg) {
		this.Msg = Msg;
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
		return Data;
	}

	public void setData(List<DataBean> Data) {
		this.Data = Data;
	}

	/**
	 * One camera: id, area name, monitor id, channel number, a type string and a video address,
	 * all kept as strings.
	 */
	public static class DataBean {
		private String camerId;
		private String camerArea;
		private String monitorId;
		/**
		 * A string even though it holds a channel number, so code that needs an int must parse it.
		 */
		private String channelNo;
		/**
		 * Type is free text; nothing here limits its values.
		 */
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
