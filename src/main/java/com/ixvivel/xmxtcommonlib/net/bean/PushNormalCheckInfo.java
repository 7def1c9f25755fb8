/*
 * Plain data holder for one pushed daily-check record: the check and its item, standard, part,
 * result, times, the responsible person and the project names. It has seventeen private String
 * fields, and each has a getter and setter that only read or write the field. Nothing here
 * validates, converts or combines the values.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

/**
 * 推送的日常检查信息
 */
public class PushNormalCheckInfo {
	/**
	 * Every field is a String, including the ids and both times, so any parsing into numbers or
	 * dates has to happen in the code that reads them. Fields that are never set read null.
	 */
	private String ID;
	private String checkID;
	private String checkPart;
	private String checkResult;
	/**
	 * checkTime and reCheckTime are stored as text exactly as given, and no format is enforced
	 * here.
	 */
	private String checkTime;
	private String description;
	private String itemContentID;
	private String itemName;
	/**
	 * ownerManID and realName are separate fields, so an id and a display name can disagree, and
	 * nothing here links them.
	 */
	private String ownerManID;
	private String projectName;
	private String realName;
	/**
	 * The accessors for reCheckTime are placed at the end of the class, out of field order.
	 */
	private String reCheckTime;
	private String rectification;
	private String singleName;
	/**
	 * standardID, standardItem and standardName are three independent strings describing the same
	 * standard, and none is derived from another.
	 */
	private String standardID;
	private String standardItem;
	private String standardName;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCheckID() {
		return checkID;
	}

	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}

	public String getCheckPart() {
		return checkPart;
	}

	public void setCheckPart(String checkPart) {
		this.checkPart = checkPart;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getItemContentID() {
		return itemContentID;
	}

	public void setItemContentID(String itemContentID) {
		this.itemContentID = itemContentID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOwnerManID() {
		return ownerManID;
	}

	public void setOwnerManID(String ownerManID) {
		this.ownerManID = ownerManID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRectification() {
		return rectification;
	}

	public void setRectification(String rectification) {
		this.rectification = rectification;
	}

	public String getSingleName() {
		return singleName;
	}

	public void setSingleName(String singleName) {
		this.singleName = singleName;
	}

	public String getStandardID() {
		return standardID;
	}

	public void setStandardID(String standardID) {
		this.standardID = standardID;
	}

	public String getStandardItem() {
		return standardItem;
	}

	public void setStandardItem(String standardItem) {
		this.standardItem = standardItem;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getReCheckTime() {
		return reCheckTime;
	}

	public void setReCheckTime(String reCheckTime) {
		this.reCheckTime = reCheckTime;
	}
}
