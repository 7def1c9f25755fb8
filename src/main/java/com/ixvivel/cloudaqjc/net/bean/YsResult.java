/*
 * Holds one result row of an acceptance record as six String fields with direct getters and
 * setters.
 */
package com.ixvivel.cloudaqjc.net.bean;

/**
 * 验收记录
 * 
 */
public class YsResult {
	private String ID;
	private String PID;
	private String RecordID;
	private String ItemValue;
	/**
	 * Kept as a String rather than a boolean, so callers compare text and must handle null, which
	 * is its value until the setter runs.
	 */
	private String True_Or_False;
	private String AttrPics;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getItemValue() {
		return ItemValue;
	}
	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}
	public String getTrue_Or_False() {
		return True_Or_False;
	}
	public void setTrue_Or_False(String true_Or_False) {
		True_Or_False = true_Or_False;
	}
	public String getAttrPics() {
		return AttrPics;
	}
	public void setAttrPics(String attrPics) {
		AttrPics = attrPics;
	}
	
	
}
