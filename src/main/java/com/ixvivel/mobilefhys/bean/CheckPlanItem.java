/*
 * Holds the text fields of one plan item for the annotated table, with AccpID as its key. Every
 * count and time is stored as a string. AccpID is the only field with a getter; every other field
 * has only a setter.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;

/**
 * One item of a check plan from API/FH/GetCheckPlanItem, kept by its AccpID.
 */
@Table(name = "CheckPlanItem")
public class CheckPlanItem {
	@Id
	private String AccpID;
	private String FloorNum;
	private String Floor;
	private String UnitNum;
	private String Unit;
	/**
	 * These counts are text, so any arithmetic on them needs parsing first.
	 */
	private String CheckedNum;
	private String TotalNum;
	private String UnqualifiedNum;
	private String PlanFinishTime;
	private String ActFinishTime;
	private String AccpStageID;
	private String RootAccpID;
	private String ParentAccpID;

	public String getAccpID() {
		return AccpID;
	}

	public void setAccpID(String accpID) {
		AccpID = accpID;
	}

	public void setFloorNum(String floorNum) {
		FloorNum = floorNum;
	}

	public void setFloor(String floor) {
		Floor = floor;
	}

	public void setUnitNum(String unitNum) {
		UnitNum = unitNum;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public void setCheckedNum(String checkedNum) {
		CheckedNum = checkedNum;
	}

	public void setTotalNum(String totalNum) {
		TotalNum = totalNum;
	}

	public void setUnqualifiedNum(String unqualifiedNum) {
		UnqualifiedNum = unqualifiedNum;
	}

	public void setPlanFinishTime(String planFinishTime) {
		PlanFinishTime = planFinishTime;
	}

	public void setActFinishTime(String actFinishTime) {
		ActFinishTime = actFinishTime;
	}

	public void setAccpStageID(String accpStageID) {
		AccpStageID = accpStageID;
	}

	public void setRootAccpID(String rootAccpID) {
		RootAccpID = rootAccpID;
	}

	public void setParentAccpID(String parentAccpID) {
		ParentAccpID = parentAccpID;
	}
}
