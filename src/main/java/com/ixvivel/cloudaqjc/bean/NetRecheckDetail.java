/*
 * Groups two parts of one record: a rectification part with time, description, picture url and
 * reorganizer, and a recheck part that adds a checker, a planned time and a result. Both parts are
 * null until set.
 */
package com.ixvivel.cloudaqjc.bean;

public class NetRecheckDetail {

	private RecheckInfoBean recheckInfo;
	private RectificationInfoBean rectificationInfo;

	public RecheckInfoBean getRecheckInfo() {
		return recheckInfo;
	}

	public void setRecheckInfo(RecheckInfoBean recheckInfo) {
		this.recheckInfo = recheckInfo;
	}

	public RectificationInfoBean getRectificationInfo() {
		return rectificationInfo;
	}

	public void setRectificationInfo(RectificationInfoBean rectificationInfo) {
		this.rectificationInfo = rectificationInfo;
	}

	/**
	 * Static nested, so it can be created without an outer NetRecheckDetail.
	 */
	public static class RectificationInfoBean {

		private String checkTime;
		private String description;
		/**
		 * A single url string, unlike the picture lists in RectificationInfo and ReCheckInfo.
		 */
		private String picUrl;
		private String reorganizer;

		public String getCheckTime() {
			return checkTime;
		}

		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getReorganizer() {
			return reorganizer;
		}

		public void setReorganizer(String reorganizer) {
			this.reorganizer = reorganizer;
		}
	}

	/**
	 * Also static nested, so it needs no outer instance either.
	 */
	public static class RecheckInfoBean {

		private String checkTime;
		private String checker;
		private String description;
		/**
		 * One url string, as in the rectification part.
		 */
		private String picUrl;
		private String planTime;
		/**
		 * A string here, while ReCheckInfo keeps its result as an int.
		 */
		private String result;

		public String getCheckTime() {
			return checkTime;
		}

		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}

		public String getChecker() {
			return checker;
		}

		public void setChecker(String checker) {
			this.checker = checker;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getPlanTime() {
			return planTime;
		}

		public void setPlanTime(String planTime) {
			this.planTime = planTime;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}
