/*
 * Plain holder for one rectification feedback record, linking a check id, a message id and two
 * user ids. All ids and the take time are kept as strings.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 整改反馈记录
 */
public class FeedBackRecord {
	private String ID;
	private String checkID;
	private String message_id;
	private String userID;
	private String pushUserID;
	/**
	 * The module type is text here, unlike the int moduleType of CheckInfoDetail and
	 * GdUploadPhoto.
	 */
	private String moduleType;
	private String type;
	private String descriptions;
	private String take_time;
	/**
	 * The upload flag is an int and the only non-string field; no values are checked here.
	 */
	private int uploaded;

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

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPushUserID() {
		return pushUserID;
	}

	public void setPushUserID(String pushUserID) {
		this.pushUserID = pushUserID;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getTake_time() {
		return take_time;
	}

	public void setTake_time(String take_time) {
		this.take_time = take_time;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
