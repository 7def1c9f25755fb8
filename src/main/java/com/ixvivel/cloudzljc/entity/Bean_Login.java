/*
 * Holds the signed-in user's details as six text fields with plain getters and setters; passWord
 * is kept in memory as given, and loginDate is text, not a parsed date, so comparing logins means
 * parsing it first.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 登录用户
 */
public class Bean_Login {
	private String userID;
	private String userName;
	private String passWord;
	private String userType;
	private String projectID;
	private String loginDate;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}
}
