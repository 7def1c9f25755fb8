/*
 * Reply of the project contact list: a status code, a message and one entry per person, with the
 * reply's capitalised keys used as field names.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目通讯录（/api/common/GetPrjPersonList 的回复）
 */
public class ContactPersonBean {
	/**
	 * The contact screen treats only 0 as success; anything else clears the list.
	 */
	private int Code;
	private String Msg;
	/**
	 * Starts empty, so callers still get a list for a reply without entries unless a setter stores
	 * null.
	 */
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

	public List<DataBean> getData() {
		return Data;
	}

	public void setData(List<DataBean> Data) {
		this.Data = Data;
	}

	/**
	 * One contact: id and names as strings, a duty, a phone number, an avatar address, a chat
	 * account name and a message count.
	 */
	public static class DataBean {
		private String UserID;
		private String UserName;
		private String RealName;
		private String UserDuty;
		private String TelNum;
		private String HeadUrl;
		private String JmUserName;
		/**
		 * A primitive int, so it reads 0 until set.
		 */
		private int MsgNum;

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String UserID) {
			this.UserID = UserID;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String UserName) {
			this.UserName = UserName;
		}

		public String getRealName() {
			return RealName;
		}

		public void setRealName(String RealName) {
			this.RealName = RealName;
		}

		public String getUserDuty() {
			return UserDuty;
		}

		public void setUserDuty(String UserDuty) {
			this.UserDuty = UserDuty;
		}

		public String getTelNum() {
			return TelNum;
		}

		public void setTelNum(String TelNum) {
			this.TelNum = TelNum;
		}

		public String getHeadUrl() {
			return HeadUrl;
		}

		public void setHeadUrl(String HeadUrl) {
			this.HeadUrl = HeadUrl;
		}

		public String getJmUserName() {
			return JmUserName;
		}

		public void setJmUserName(String JmUserName) {
			this.JmUserName = JmUserName;
		}

		public int getMsgNum() {
			return MsgNum;
		}

		public void setMsgNum(int MsgNum) {
			this.MsgNum = MsgNum;
		}
	}
}
