/*
 * One cell of a month calendar: the day number, whether it falls in the shown month, and its date
 * string; nothing here ties day to date, so both must be set together.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 月历中的一天（date 形如 2018-3-5）
 */
public class MyDay {
	private int day;
	private boolean currentMonth;
	private String date;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(boolean currentMonth) {
		this.currentMonth = currentMonth;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
