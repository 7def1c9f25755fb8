package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目通讯录（/api/common/GetPrjPersonList 的回复）
 */
public class ContactPersonBean {
	private int code;
	private String msg;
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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String userName;
		private String realName;
		private String userDuty;
		private String telNum;
		private String headUrl;
		private String jmUserName;
		private int msgNum;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getUserDuty() {
			return userDuty;
		}

		public void setUserDuty(String userDuty) {
			this.userDuty = userDuty;
		}

		public String getTelNum() {
			return telNum;
		}

		public void setTelNum(String telNum) {
			this.telNum = telNum;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

		public String getJmUserName() {
			return jmUserName;
		}

		public void setJmUserName(String jmUserName) {
			this.jmUserName = jmUserName;
		}

		public int getMsgNum() {
			return msgNum;
		}

		public void setMsgNum(int msgNum) {
			this.msgNum = msgNum;
		}
	}
}
