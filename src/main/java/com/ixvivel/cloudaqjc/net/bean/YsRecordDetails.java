/*
 * Holds one detail row of an acceptance record: ids, a part, an item value, a picture string, a
 * list of YsResult rows and a local file path. Every accessor reads or assigns its field directly.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * 验收记录
 * 
 */
public class YsRecordDetails {
	private String ID;
	private String ItemID;
	private String RecordID;
	private String Part;
	private String ItemValue;
	private String AttrPics;
	private List<YsResult> Result;
	/**离线下载时下载在本地的图片路径*/
	private String filePath;
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getPart() {
		return Part;
	}
	public void setPart(String part) {
		Part = part;
	}
	public String getItemValue() {
		return ItemValue;
	}
	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}

	public String getAttrPics() {
		return AttrPics;
	}
	
	public void setAttrPics(String attrPics) {
		AttrPics = attrPics;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits made by the caller change this object.
	 * It is null until setResult is called.
	 */
	public List<YsResult> getResult() {
		return Result;
	}
	public void setResult(List<YsResult> result) {
		Result = result;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
}
