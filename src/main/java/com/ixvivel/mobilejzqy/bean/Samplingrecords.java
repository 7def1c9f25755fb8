/*
 * Holds one project's sampling summary: an id, project_id and check_time as strings and five int
 * counters. Counters start at 0 and are stored unchanged, so nothing keeps result counts at or
 * below sampling counts or derives the unqualified count.
 */
package com.ixvivel.mobilejzqy.bean;

public class Samplingrecords {
	private String id;
	private String project_id;
	private String check_time;
	/**
	 * Counters are independent ints; setting one never updates another, so callers keep related
	 * totals consistent themselves.
	 */
	private int alrsimplingresultNum;
	private int alrsimplingNum;
	private int sensimplingresultNum;
	private int sensimplingNum;
	private int sensimrNumUnqualified;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getCheck_time() {
		return check_time;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}

	public int getAlrsimplingresultNum() {
		return alrsimplingresultNum;
	}

	public void setAlrsimplingresultNum(int alrsimplingresultNum) {
		this.alrsimplingresultNum = alrsimplingresultNum;
	}

	public int getAlrsimplingNum() {
		return alrsimplingNum;
	}

	public void setAlrsimplingNum(int alrsimplingNum) {
		this.alrsimplingNum = alrsimplingNum;
	}

	public int getSensimplingresultNum() {
		return sensimplingresultNum;
	}

	public void setSensimplingresultNum(int sensimplingresultNum) {
		this.sensimplingresultNum = sensimplingresultNum;
	}

	public int getSensimplingNum() {
		return sensimplingNum;
	}

	public void setSensimplingNum(int sensimplingNum) {
		this.sensimplingNum = sensimplingNum;
	}

	public int getSensimrNumUnqualified() {
		return sensimrNumUnqualified;
	}

	/**
	 * No toString is defined, so printing an instance shows only the class name and hash.
	 */
	public void setSensimrNumUnqualified(int sensimrNumUnqualified) {
		this.sensimrNumUnqualified = sensimrNumUnqualified;
	}

}
