/*
 * Plain data holder for one person a pushed check is assigned to. It has nine private fields, and
 * each has a getter and setter that only read or write the field, with no checks or conversions.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

/**
 * 推送的责任人
 */
public class OwnerInfo {
	private String ID;
	private String checkID;
	private String userID;
	private String pushUser;
	private String type;
	private String moduleType;
	/**
	 * isNeedFeedBack is kept as a String, while isSucces below is an int.
	 */
	private String isNeedFeedBack;
	/**
	 * As an int, isSucces reads 0 until it is set, whereas the String fields read null.
	 */
	private int isSucces;
	private String dateTime;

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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPushUser() {
		return pushUser;
	}

	public void setPushUser(String pushUser) {
		this.pushUser = pushUser;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getIsNeedFeedBack() {
		return isNeedFeedBack;
	}

	public void setIsNeedFeedBack(String isNeedFeedBack) {
		this.isNeedFeedBack = isNeedFeedBack;
	}

	public int getIsSucces() {
		return isSucces;
	}

	public void setIsSucces(int isSucces) {
		this.isSucces = isSucces;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
