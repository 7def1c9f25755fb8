/*
 * Reply for one fire-work approval: status code, message and a data block with the record id, the
 * address, the useFire and seeFire texts, the level and a picture address.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 动火审批详情（/api/DHZD/fireApprovalDetail 的回复）
 */
public class FireApprovalDetailBean {
	private int Code;
	private String Msg;
	/**
	 * Has no default, so it is null until set; read it only after checking.
	 */
	private DataBean Data;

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

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean Data) {
		this.Data = Data;
	}

	public static class DataBean {
		private String recordId;
		private String address;
		private String useFire;
		private String seeFire;
		/**
		 * A primitive int, so it is 0 until set.
		 */
		private int level;
		/**
		 * A single picture address, while a new approval upload carries a whole list of pictures.
		 */
		private String picUrl;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getUseFire() {
			return useFire;
		}

		public void setUseFire(String useFire) {
			this.useFire = useFire;
		}

		public String getSeeFire() {
			return seeFire;
		}

		public void setSeeFire(String seeFire) {
			this.seeFire = seeFire;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}
}
