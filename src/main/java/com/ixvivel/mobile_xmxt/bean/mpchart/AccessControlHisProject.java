/*
 * Access control history of one person: the total number of duty days and the projects visited,
 * each with an id, a name and its own day count.
 */
package com.ixvivel.mobile_xmxt.bean.mpchart;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁：某人去过的项目与出勤总天数（/API/MJ/GetPersonHistory 的 data）
 */
public class AccessControlHisProject {
	/**
	 * A string, not a number, and nothing here checks that it equals the sum of the per-project
	 * days.
	 */
	private String totalDutys;
	private List<HisProject> hisProjectList = new ArrayList<>();

	public String getTotalDutys() {
		return totalDutys;
	}

	public void setTotalDutys(String totalDutys) {
		this.totalDutys = totalDutys;
	}

	public List<HisProject> getHisProjectList() {
		return hisProjectList;
	}

	public void setHisProjectList(List<HisProject> hisProjectList) {
		this.hisProjectList = hisProjectList;
	}

	public static class HisProject {
		private String id;
		private String name;
		private String days;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDays() {
			return days;
		}

		public void setDays(String days) {
			this.days = days;
		}
	}
}
