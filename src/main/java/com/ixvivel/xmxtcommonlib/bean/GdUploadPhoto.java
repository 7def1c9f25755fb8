/*
 * One photo attached to a form record that waits for upload. It mirrors a row of form_photo, as
 * written by insertFormPhoto and read by getUploadPhotosData.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 施工记录、现场试验待上传照片
 */
public class GdUploadPhoto {
	private String ID;
	/**
	 * Id of the owning record (the CheckInfoDetail uTableID), stored as record_id.
	 */
	private String checkID;
	private String path;
	private String extension;
	private String takeTime;
	private int moduleType;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
}
