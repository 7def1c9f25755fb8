/*
 * Holds the basic information of one data evaluation record. It carries ids linking it to a user,
 * project, item and flow section, plus check position and time, result codes, an upload flag, a
 * size and a unit type. Every String field starts as an empty string and each int has an explicit
 * default, so a new instance returns no nulls until a setter is given null. No serialVersionUID is
 * declared, so Java computes one from the class shape, and structural edits change it.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * 
 * 描述：记录一个资料验评的基本信息<br>
 */
public class JypRecord implements Serializable{

	/**
	 * All ids default to empty strings instead of null, so callers can call string methods on them
	 * without a null check on a fresh instance.
	 */
	private String id = "";
	private String pid = "";
	private String rcRecordId = "";
	private String userId = "";
	private String jypId = "";
	private String projectId = "";

	private String checkPosition = "";
	private String checkTime = "";
	/**
	 * Defaults to 0, which by the codes listed here means qualified, so a new record reads as
	 * qualified until a result is set.
	 */
	private int checkResult = 0;// 验评结果所属单元验评结论（0：合格、1：不合格、2：优良）
	/**
	 * Starts at -1, a value outside the codes 0 to 2 used by checkResult.
	 */
	private int recheckResult = -1;// 复核
	/**
	 * Defaults to 0 until the record is marked otherwise.
	 */
	private int uploaded = 0;
	/**
	 * The size is kept as a string, defaulting to "0", so arithmetic on it requires parsing.
	 */
	private String capacity = "0";// 验评记录所占大小
	/**
	 * Defaults to 0, the data-evaluation code in the listed set.
	 */
	private int unitType = 0;// 0:资料验评，1：实体验评，2:验评记录删除状态
	private String drawingPath = "";
	private String jypName="";

	private String itemId = "";
	private String flowSectionId = "";
	private String flowSectionName = "";

	public String getFlowSectionId() {
		return flowSectionId;
	}

	public void setFlowSectionId(String flowSectionId) {
		this.flowSectionId = flowSectionId;
	}

	public String getFlowSectionName() {
		return flowSectionName;
	}

	public void setFlowSectionName(String flowSectionName) {
		this.flowSectionName = flowSectionName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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

	public String getRcRecordId() {
		return rcRecordId;
	}

	public void setRcRecordId(String rcRecordId) {
		this.rcRecordId = rcRecordId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getJypId() {
		return jypId;
	}

	public void setJypId(String jypId) {
		this.jypId = jypId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCheckPosition() {
		return checkPosition;
	}

	public void setCheckPosition(String checkPosition) {
		this.checkPosition = checkPosition;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public int getCheckResult() {
		return checkResult;
	}

	/**
	 * Stores any int; no check is made against the listed result codes.
	 */
	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public int getRecheckResult() {
		return recheckResult;
	}

	public void setRecheckResult(int recheckResult) {
		this.recheckResult = recheckResult;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public String getDrawingPath() {
		return drawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}

	public String getJypName() {
		return jypName;
	}

	public void setJypName(String jypName) {
		this.jypName = jypName;
	}

	/**
	 * Includes every field of the class.
	 */
	@Override
	public String toString() {
		return "JypRecord [id=" + id + ", pid=" + pid + ", rcRecordId="
				+ rcRecordId + ", userId=" + userId + ", jypId=" + jypId
				+ ", projectId=" + projectId + ", checkPosition="
				+ checkPosition + ", checkTime=" + checkTime + ", checkResult="
				+ checkResult + ", recheckResult=" + recheckResult
				+ ", uploaded=" + uploaded + ", capacity=" + capacity
				+ ", unitType=" + unitType + ", drawingPath=" + drawingPath
				+ ", jypName=" + jypName + ", itemId=" + itemId
				+ ", flowSectionId=" + flowSectionId + ", flowSectionName="
				+ flowSectionName + "]";
	}
	
}
