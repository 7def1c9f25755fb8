/*
 * Reply for the list of fire-work approvals: status code, message and one entry per record with
 * its id, unit name, creation date and level.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动火审批列表（/api/DHZD/fireApprovalList 的回复）
 */
public class FireApprovalBean {
	private int Code;
	private String Msg;
	/**
	 * Starts empty, so a reply without entries still gives a list unless a setter stores null.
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

	public static class DataBean {
		private String recordId;
		private String unitName;
		private String createDate;
		/**
		 * Level is an int that is 0 until set, so 0 cannot be told apart from a level that was
		 * never given.
		 */
		private int level;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getUnitName() {
			return unitName;
		}

		public void setUnitName(String unitName) {
			this.unitName = unitName;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}
}
