/*
 * Plain holder with no logic: each value is whatever a caller last set, and the four int fields
 * read 0 until set.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 某月计划与实际见证取样次数的合计
 */
public class PlanCount {
	/**
	 * year and month together name the month the two counts belong to.
	 */
	private int year;
	private int month;
	/**
	 * planNum and actuNum are set separately; nothing here ties one to the other.
	 */
	private int planNum;
	private int actuNum;
	private String planId;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getPlanNum() {
		return planNum;
	}

	public void setPlanNum(int planNum) {
		this.planNum = planNum;
	}

	public int getActuNum() {
		return actuNum;
	}

	public void setActuNum(int actuNum) {
		this.actuNum = actuNum;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
}
