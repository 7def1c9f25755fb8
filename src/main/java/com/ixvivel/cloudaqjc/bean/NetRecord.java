/*
 * Holds a summary row of a check: time, checker, description, reorganizer, a result id and an int
 * state.
 */
package com.ixvivel.cloudaqjc.bean;

public class NetRecord {

	private String checkTime;
	private String checker;
	private String description;
	private String reorganizer;
	/**
	 * A string id, the same kind of value ReCheckInfo and RectificationInfo carry in their
	 * resultId.
	 */
	private String resultId;
	/**
	 * An int that reads 0 until set; the values it takes are not defined here.
	 */
	private int state;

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

	public String getReorganizer() {
		return reorganizer;
	}

	public void setReorganizer(String reorganizer) {
		this.reorganizer = reorganizer;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
