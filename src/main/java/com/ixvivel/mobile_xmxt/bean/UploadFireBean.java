/*
 * Body sent when creating a fire-work approval: a data block with project id, address, the useFire
 * and seeFire texts, a level and the pictures to upload.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建动火审批的上传内容
 */
public class UploadFireBean {
	/**
	 * No default, so it stays null until setData is called before sending.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String projectid;
		private String address;
		private String useFire;
		private String seeFire;
		/**
		 * A primitive int, so it is 0 until set.
		 */
		private int level;
		/**
		 * Starts empty; pictures are either added to this list in place or the whole list is
		 * replaced through setPicFile.
		 */
		private List<com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture> picFile = new ArrayList<>();

		public String getProjectid() {
			return projectid;
		}

		public void setProjectid(String projectid) {
			this.projectid = projectid;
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

		public List<com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture> getPicFile() {
			return picFile;
		}

		public void setPicFile(List<com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture> picFile) {
			this.picFile = picFile;
		}
	}
}
