/*
 * Plain data holder for one planned line: identifiers, planned and actual counts as ints, and
 * free-text explanation and time fields, each exposed through a matching getter and setter pair.
 * No method checks or derives anything, so every value is whatever the caller last set, and the
 * ints read 0 until set.
 */
package com.ixvivel.mobilejzqy.bean;

public class PlanDetail {

	private String id;
	private String pid;
	private String classificationId;
	private String detailId;//检测项
	/**
	 * Both counts are plain ints with no bound checks; nothing here compares actualNumber against
	 * planNumber, so negative values or an actual above plan are stored as given.
	 */
	private int planNumber;
	private int actualNumber;
	private String planExplain;
	private String setTime;
	private String testPeriod;
	private int uploaded;
	private String materialName;
	private String  itemId;//分项工程id

	@Override
	public String toString() {
		return "PlanDetail [id=" + id + ", pid=" + pid + ", classificationId="
				+ classificationId + ", detailId=" + detailId
				+ ", planNumber=" + planNumber + ", actualNumber="
				+ actualNumber + ", planExplain=" + planExplain + ", setTime="
				+ setTime + ", testPeriod=" + testPeriod +"]";
	}
	
	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public int getPlanNumber() {
		return planNumber;
	}

	public void setPlanNumber(int planNumber) {
		this.planNumber = planNumber;
	}

	public int getActualNumber() {
		return actualNumber;
	}

	public void setActualNumber(int actualNumber) {
		this.actualNumber = actualNumber;
	}

	public String getPlanExplain() {
		return planExplain;
	}

	public void setPlanExplain(String planExplain) {
		this.planExplain = planExplain;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	public String getTestPeriod() {
		return testPeriod;
	}

	public void setTestPeriod(String testPeriod) {
		this.testPeriod = testPeriod;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	
	
}
