/*
 * Carries one score check record as plain fields, each with a getter and a setter that store and
 * return the value unchanged. Nothing is validated or derived: year and both dates stay text in
 * whatever format the caller wrote, and until set every String reads null and every number 0.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 评分检查记录（质量标准化月度/季度评估）
 */
public class ScoreCheckItem {
	private String id;
	private String pid;
	private String userID;
	private String projectId;
	private String title;
	private String type;		//月度1 季度2
	private String year;
	private String checkDate;
	private String create_time;
	/**
	 * A float holds a score such as 87.5 exactly, but values with more decimal places are only
	 * approximated.
	 */
	private float score;		//得分
	/**
	 * scoreCheckState, myVersion and uploaded are ints whose values this class neither checks nor
	 * interprets.
	 */
	private int scoreCheckState;
	private int myVersion;
	private int uploaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getScoreCheckState() {
		return scoreCheckState;
	}

	public void setScoreCheckState(int scoreCheckState) {
		this.scoreCheckState = scoreCheckState;
	}

	public int getMyVersion() {
		return myVersion;
	}

	public void setMyVersion(int myVersion) {
		this.myVersion = myVersion;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
