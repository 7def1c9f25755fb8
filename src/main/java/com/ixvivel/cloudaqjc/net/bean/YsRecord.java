/*
 * Holds one acceptance record's seven String fields behind plain getters and setters. These read
 * and assign directly, with no checks or copying, and toString lists every field.
 */
package com.ixvivel.cloudaqjc.net.bean;

/**
 * 验收记录
 * 
 */
public class YsRecord {
	private String ID;
	private String ProjectID;
	private String PID;
	private String RecodeDate;
	private String Date;
	private String Marked;
	private String RecodeName;

	public String getID() {
		return ID;
	}

	/**
	 * Stores the value as given; null is accepted and simply replaces the old value.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getRecodeDate() {
		return RecodeDate;
	}

	public void setRecodeDate(String recodeDate) {
		RecodeDate = recodeDate;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getMarked() {
		return Marked;
	}

	public void setMarked(String marked) {
		Marked = marked;
	}

	public String getRecodeName() {
		return RecodeName;
	}

	public void setRecodeName(String recodeName) {
		RecodeName = recodeName;
	}

	/**
	 * Joins all fields by string concatenation, so unset fields print as null. For example, with
	 * only ID "a" set, the output is "YsRecord [ID=a, ProjectID=null, ..., RecodeName=null]".
	 */
	@Override
	public String toString() {
		return "YsRecord [ID=" + ID + ", ProjectID=" + ProjectID + ", PID=" + PID + ", RecodeDate=" + RecodeDate + ", Date=" + Date + ", Marked="
				+ Marked + ", RecodeName=" + RecodeName + "]";
	}

}
