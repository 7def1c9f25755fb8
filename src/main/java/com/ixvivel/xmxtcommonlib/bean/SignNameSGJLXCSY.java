/*
 * One signature slot of a form record, with its photo. recordId and tableDetailID identify the
 * slot, defaultValue is the text shown for it, and path points at the signature photo. path is
 * empty until the slot is signed.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 表单记录的签名位置及签名照片
 */
public class SignNameSGJLXCSY {
	/**
	 * Row id in form_sign; null for a slot built by getSingNameType that has no saved signature.
	 */
	private String id;
	private String recordId;
	private String tableDetailID;
	private String defaultValue;
	private String path;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTableDetailID() {
		return tableDetailID;
	}

	public void setTableDetailID(String tableDetailID) {
		this.tableDetailID = tableDetailID;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
