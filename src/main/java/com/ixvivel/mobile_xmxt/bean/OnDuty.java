/*
 * Lists the days one person was on duty in a month for access control, each day wrapped in its own
 * holder with a single date string.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁：某人某月出勤的日子（/API/MJ/GetPersonRecord 的 data）
 */
public class OnDuty {
	private List<DutyDate> dutyDateList = new ArrayList<>();

	public List<DutyDate> getDutyDateList() {
		return dutyDateList;
	}

	public void setDutyDateList(List<DutyDate> dutyDateList) {
		this.dutyDateList = dutyDateList;
	}

	public static class DutyDate {
		private String date;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
