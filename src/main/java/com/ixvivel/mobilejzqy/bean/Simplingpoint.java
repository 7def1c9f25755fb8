/*
 * Describes one test point with its own id, the check record and project it belongs to, and a
 * flow-section name and id; all values are strings passed through unchanged.
 */
package com.ixvivel.mobilejzqy.bean;

import java.io.Serializable;

public class Simplingpoint implements Serializable{

	/**
	 * Kept fixed, so Java serialization still reads a stream whose field set differs from this
	 * class, leaving fields absent from the stream at null.
	 */
	private static final long serialVersionUID = 1L;

	private String _id; // 检测点ID

	private String checkrecords_id; // 抽样批次ID

	private String checkpoint; // 检测点名称
	
	private String projectid;  //工程Id
	
	private String  flowSectionName;//流水段的检测点名称
	private String waterPeriodID;

	public String getWaterPeriodID() {
		return waterPeriodID;
	}

	public void setWaterPeriodID(String waterPeriodID) {
		this.waterPeriodID = waterPeriodID;
	}

	public String getFlowSectionName() {
		return flowSectionName;
	}

	public void setFlowSectionName(String flowSectionName) {
		this.flowSectionName = flowSectionName;
	}

	/**
	 * getId and setId map to _id, and getProjectId to projectid, so accessor and field names
	 * differ.
	 */
	public String getId() {
		return _id;
	}
	
	public void setId(String _id) {
		this._id = _id;
	}

	public String getCheckrecords_id() {
		return checkrecords_id;
	}

	public void setCheckrecords_id(String checkrecords_id) {
		this.checkrecords_id = checkrecords_id;
	}

	public String getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	public String getProjectId() {
		return projectid;
	}

	public void setProjectId(String projectid) {
		this.projectid = projectid;
	}
	
	
	
}
