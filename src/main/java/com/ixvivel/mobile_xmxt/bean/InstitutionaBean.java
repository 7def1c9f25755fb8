/*
 * Reply listing rule and policy files: status code, message and one entry per file with id, name,
 * upload date and download address.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 制度管理文件列表（/api/DHZD/manageCategoryList 的回复）
 */
public class InstitutionaBean {
	private int Code;
	private String Msg;
	/**
	 * Starts empty, so readers get a list, not null, unless a setter stores null.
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
		private String ID;
		private String name;
		private String uploadDate;
		/**
		 * The address the file is fetched from, kept as given with no check that it forms a valid
		 * link.
		 */
		private String downloadUrl;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUploadDate() {
			return uploadDate;
		}

		public void setUploadDate(String uploadDate) {
			this.uploadDate = uploadDate;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
	}
}
