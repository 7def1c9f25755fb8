/*
 * Holds the header of one general-check record for a unit project: its id, date, user, upload
 * marker and the detail rows under it.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.ArrayList;

/**
 * 普遍检查登记表
 */
public class Bean_NormalCheck {
	
    private String UnitProjectID;//单位编号
    private String NormalCheckID;//普遍检查登记编号
    private String CheckDate;//检查日期
    private String UserID;
    /**
     * A raw int marker that reads 0 until set.
     */
    private int Uploaded;//上传与否标记
    /**
     * Shares its name with its element type; it is null until set, and the getter returns the held
     * list, so adding to it changes this record.
     */
    private ArrayList<Bean_NormalCheckDetail> Bean_NormalCheckDetail;
    
    
    /**
	 * @return the userID
	 */
	public String getUserID() {
		return UserID;
	}
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}
	@Override
	public String toString() {
		// The detail list is left out, so printing a record does not walk its rows.
		return "Bean_NormalCheck [UnitProjectID=" + UnitProjectID
				+ ", NormalCheckID=" + NormalCheckID + ", CheckDate="
				+ CheckDate + ", Uploaded=" + Uploaded + ", UserID=" + UserID+ "]";
	}
	public String getUnitProjectID() {
		return UnitProjectID;
	}
	public void setUnitProjectID(String unitProjectID) {
		UnitProjectID = unitProjectID;
	}
	public String getNormalCheckID() {
		return NormalCheckID;
	}
	public void setNormalCheckID(String normalCheckID) {
		NormalCheckID = normalCheckID;
	}
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	public int getUploaded() {
		return Uploaded;
	}
	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}
	public ArrayList<Bean_NormalCheckDetail> getBean_NormalCheckDetail() {
		return Bean_NormalCheckDetail;
	}
	public void setBean_NormalCheckDetail(
			ArrayList<Bean_NormalCheckDetail> bean_NormalCheckDetail) {
		Bean_NormalCheckDetail = bean_NormalCheckDetail;
	}
    
}
