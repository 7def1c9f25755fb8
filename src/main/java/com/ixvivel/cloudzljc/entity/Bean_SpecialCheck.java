/*
 * Holds one check record for a project: its ids, start and end times as strings, a name, an upload
 * flag, a version number, the owning user and the list of Bean_SpecialCheckDetail rows under it.
 * Every member is a plain getter or setter over its field, so callers fill the object field by
 * field and nothing is checked or derived.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.ArrayList;

public class Bean_SpecialCheck {
	/**
	 * @Fields ProjectID : 所属分项工程ID
	 */
	private String ProjectID ;
	/**
	 * @Fields SpecialCheckID : 主键ID
	 */
	private String SpecialCheckID ;
	/**
	 * @Fields BeginCheckDate : 抽样、实测时间实测时间
	 */
	private String BeginCheckDate ;
	/**
	 * @Fields EndCheckDate : 检查结束时间
	 */
	private String EndCheckDate ;
	/**
	 * @Fields SpecialCheckName : 检查名称
	 */
	private String SpecialCheckName ;
	/**
	 * @Fields Uploaded : int 1 表示上传  0表示未上传
	 */
	private int Uploaded = 0 ;
	
	/**
	 * 版本
	 */
	private int MyVersion = 0 ;
	
	/**
	 * Starts as null, not as an empty list, until setBean_SpecialCheckDetail is called; the setter
	 * stores the given list reference, so later changes made through that list show up here too.
	 */
	private ArrayList<Bean_SpecialCheckDetail> Bean_SpecialCheckDetail ;
	
	private String UserID ;

	/**
	 * Returns the same field as isUploaded further down; both give the int flag, not a boolean.
	 */
	public int getUploaded() {
		return Uploaded;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	@Override
	public String toString() {
		// The string leaves out the detail list, so logging this object never walks its rows.
		return "Bean_SpecialCheck [UnitProjectID=" + ProjectID
				+ ", SpecialCheckID=" + SpecialCheckID + ", BeginCheckDate="
				+ BeginCheckDate + ", EndCheckDate=" + EndCheckDate
				+ ", SpecialCheckName=" + SpecialCheckName + ", Uploaded="
				+ Uploaded + ", MyVersion=" + MyVersion + ", UserID=" + UserID
				+ "]";
	}

	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getSpecialCheckID() {
		return SpecialCheckID;
	}
	public void setSpecialCheckID(String specialCheckID) {
		SpecialCheckID = specialCheckID;
	}
	public String getBeginCheckDate() {
		return BeginCheckDate;
	}
	public void setBeginCheckDate(String beginCheckDate) {
		BeginCheckDate = beginCheckDate;
	}
	public String getEndCheckDate() {
		return EndCheckDate;
	}
	public void setEndCheckDate(String endCheckDate) {
		EndCheckDate = endCheckDate;
	}
	public String getSpecialCheckName() {
		return SpecialCheckName;
	}
	public void setSpecialCheckName(String specialCheckName) {
		SpecialCheckName = specialCheckName;
	}
	public int isUploaded() {
		return Uploaded;
	}
	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}
	public int getMyVersion() {
		return MyVersion;
	}
	public void setMyVersion(int myVersion) {
		MyVersion = myVersion;
	}
	public ArrayList<Bean_SpecialCheckDetail> getBean_SpecialCheckDetail() {
		return Bean_SpecialCheckDetail;
	}
	public void setBean_SpecialCheckDetail(
			ArrayList<Bean_SpecialCheckDetail> bean_SpecialCheckDetail) {
		Bean_SpecialCheckDetail = bean_SpecialCheckDetail;
	}
}
