/*
 * Describes one construction stage option: id, name, value, order number, build date, a selection
 * flag and a project type code, every value stored as text. toString prints all seven fields.
 */
package com.ixvivel.cloudzljc.bean;

public class Stage {

	private String ID;
	private String StageName;
	private String StageValue;
	/**
	 * Held as a string, so sorting on it directly compares text: "10" comes before "9".
	 */
	private String OrderNum;
	private String BuildDate;
	/**
	 * A text flag whose values are not checked here, so callers must agree on the strings they
	 * compare.
	 */
	private String IsSelect;
	private String PrjType;// 1 标准工程 2 基础项目 3 高层项目

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getStageName() {
		return StageName;
	}

	public void setStageName(String stageName) {
		StageName = stageName;
	}

	public String getStageValue() {
		return StageValue;
	}

	public void setStageValue(String stageValue) {
		StageValue = stageValue;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public String getIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(String isSelect) {
		IsSelect = isSelect;
	}

	public String getPrjType() {
		return PrjType;
	}

	public void setPrjType(String prjType) {
		PrjType = prjType;
	}

	@Override
	public String toString() {
		return "Stage [ID=" + ID + ", StageName=" + StageName
				+ ", StageValue=" + StageValue + ", OrderNum=" + OrderNum
				+ ", BuildDate=" + BuildDate + ", IsSelect=" + IsSelect
				+ ", PrjType=" + PrjType + "]";
	}

}
