/*
 * Describes one inspected location for upload: where and when it was checked, its overall result
 * as text, whether it is a recheck, and the UploadFhysCheckRecord entries beneath it.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

public class UploadRecordBean {
	/**
	 * Stored as ID but exposed through get_id and set_id, the same accessor names the record beans
	 * use for _id.
	 */
	private String ID;
	private String pid;// CheckItemInfo 表中 ID
	private String checkTypeId; // 巡检分项ID
	private String result;
	private String checkPart;// 巡检部位
	private String floor_id;
	private String time;// 检查时间
	/**
	 * Accessed through isRecheck and setRecheck; a new bean starts as false.
	 */
	private boolean isRecheck;// 是否复检
	/**
	 * Package-private and initialised empty; setCheckRecords replaces the list object instead of
	 * adding to it.
	 */
	ArrayList<UploadFhysCheckRecord> checkRecords = new ArrayList<>();

	public String getFloor_id() {
		return floor_id;
	}

	public void setFloor_id(String floor_id) {
		this.floor_id = floor_id;
	}

	public String getCheckPart() {
		return checkPart;
	}

	public void setCheckPart(String checkPart) {
		this.checkPart = checkPart;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<UploadFhysCheckRecord> getCheckRecords() {
		return checkRecords;
	}

	public void setCheckRecords(ArrayList<UploadFhysCheckRecord> checkRecords) {
		this.checkRecords = checkRecords;
	}

	public boolean isRecheck() {
		return isRecheck;
	}

	public void setRecheck(boolean isRecheck) {
		this.isRecheck = isRecheck;
	}

	public String get_id() {
		return ID;
	}

	public void set_id(String _id) {
		this.ID = _id;
	}

	public String getCheckTypeId() {
		return checkTypeId;
	}

	public void setCheckTypeId(String checkTypeId) {
		this.checkTypeId = checkTypeId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
