/*
 * Plain holder for one plan row, with a getter and setter per column and no logic; the String
 * fields stay null and uploaded stays 0 until set.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 月取样计划（jzqy_samplingplan 一行）
 */
public class SamplingPlan {
	private String id;
	private String projectId;
	/**
	 * Held as text; TimeUtil.getStringDateShort2 produces the "yyyy-MM" month form that plan_time
	 * takes.
	 */
	private String planTime;
	private String userId;
	/**
	 * An int flag rather than a boolean, read and written only through its accessors here.
	 */
	private int uploaded;
	/**
	 * Kept as a string like planTime, so no date parsing or checking happens in this class.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
