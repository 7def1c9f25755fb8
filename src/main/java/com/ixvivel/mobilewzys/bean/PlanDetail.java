/*
 * Holds one line of an inspection plan as stored locally. It covers the plan id it belongs to, the
 * material category and subcategory ids, planned and actual quantities, an explanation, a
 * production date, a test period, an upload flag, a material name and an item id. It is a plain
 * holder with one getter and setter per field and no checks. The int fields default to 0 and the
 * String fields to null when never set.
 */
package com.ixvivel.mobilewzys.bean;

/**
 * 询检计划的详细单子本地记录表 AJ_InspectionPlanDetail
 */
public class PlanDetail {
	private String id;// 计划详情id
	private String pid;// 所属计划id
	private String classificationId;// 物资分类id
	private String detailId;// 物资子类id
	/**
	 * The planned and actual counts are plain ints with no relation enforced, so actualNumber may
	 * differ from planNumber or exceed it.
	 */
	private int planNumber;// 计划数量
	private int actualNumber;// 实际数量
	private String planExplain;// 计划说明
	/**
	 * The production date is kept as a string, so no date format is checked here.
	 */
	private String setTime;// 生产日期
	private String testPeriod;// 试验周期
	/**
	 * Defaults to 0, so a new PlanDetail reads as not uploaded until the flag is set to 1.
	 */
	private int uploaded;// 上传标识，0 1
	private String materialName;
	private String itemId;


	@Override
	public String toString() {
		// The text lists only the first nine fields; uploaded, materialName and itemId do not
		// appear in it.
		return "PlanDetail [id=" + id + ", pid=" + pid + ", classificationId="
				+ classificationId + ", detailId=" + detailId
				+ ", planNumber=" + planNumber + ", actualNumber=" + actualNumber
				+ ", planExplain=" + planExplain + ", setTime=" + setTime
				+ ", testPeriod=" + testPeriod + "]";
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
