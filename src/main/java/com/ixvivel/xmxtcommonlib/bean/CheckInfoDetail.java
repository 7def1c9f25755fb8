/*
 * Holds one filled-in form record as GdjtUserDataDBOperation stores it in form_record and reads it
 * back, plus its signature slots.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 施工记录、现场试验的一条表单记录
 */
public class CheckInfoDetail {
	/**
	 * The record's own id. It is stored as form_record._id and is the record_id of the record's
	 * photos and signatures.
	 */
	private String uTableID;
	/**
	 * Id of the form in T_Table that this record fills in.
	 */
	private String tableID;
	private String uTableName;
	private String createTime;
	private int moduleType;
	private String waterPeriodID;
	/**
	 * The filled-in values as JSON text, an array of {TableDetailID, uValue} entries, stored in
	 * the detail column.
	 */
	private String jsonStr;
	private String drawingPath;
	/**
	 * 1 shows as uploaded and any other value as not uploaded. Saving a record resets it to 0.
	 */
	private int isUpload;
	/**
	 * getFormListInfo sets this to 1 when the record has at least one row in form_photo, else 0.
	 */
	private int isHavePhoto;
	private java.util.List<SignNameSGJLXCSY> signNameList;

	public String getuTableID() {
		return uTableID;
	}

	public void setuTableID(String uTableID) {
		this.uTableID = uTableID;
	}

	public String getTableID() {
		return tableID;
	}

	public void setTableID(String tableID) {
		this.tableID = tableID;
	}

	public String getuTableName() {
		return uTableName;
	}

	public void setuTableName(String uTableName) {
		this.uTableName = uTableName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getWaterPeriodID() {
		return waterPeriodID;
	}

	public void setWaterPeriodID(String waterPeriodID) {
		this.waterPeriodID = waterPeriodID;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getDrawingPath() {
		return drawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getIsHavePhoto() {
		return isHavePhoto;
	}

	public void setIsHavePhoto(int isHavePhoto) {
		this.isHavePhoto = isHavePhoto;
	}

	public java.util.List<SignNameSGJLXCSY> getSignNameList() {
		return signNameList;
	}

	public void setSignNameList(java.util.List<SignNameSGJLXCSY> signNameList) {
		this.signNameList = signNameList;
	}
}
