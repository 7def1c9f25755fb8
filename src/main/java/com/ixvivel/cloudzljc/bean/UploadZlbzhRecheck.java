/*
 * Holds one recheck record for upload: its id, the record and record detail it belongs to, an id
 * it refers back to, the result and description, a photo value and the creation time, all as
 * strings. toString prints every field.
 */
package com.ixvivel.cloudzljc.bean;

public class UploadZlbzhRecheck {

	private String ID;
	private String RecordID;
	private String RecordDetailID;
	private String OriginalID;
	private String Result;
	private String Describe;
	/**
	 * toString includes this field in full, so a long photo string makes each log line equally
	 * long.
	 */
	private String Photo;
	/**
	 * Kept as text; no time format is enforced here.
	 */
	private String CreateTime;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getRecordDetailID() {
		return RecordDetailID;
	}
	public void setRecordDetailID(String recordDetailID) {
		RecordDetailID = recordDetailID;
	}
	public String getOriginalID() {
		return OriginalID;
	}
	public void setOriginalID(String originalID) {
		OriginalID = originalID;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getDescribe() {
		return Describe;
	}
	public void setDescribe(String describe) {
		Describe = describe;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	@Override
	public String toString() {
		return "UploadZlbzhRecheck [ID=" + ID + ", RecordID=" + RecordID
				+ ", RecordDetailID=" + RecordDetailID + ", OriginalID="
				+ OriginalID + ", Result=" + Result + ", Describe=" + Describe
				+ ", Photo=" + Photo + ", CreateTime=" + CreateTime + "]";
	}

}
