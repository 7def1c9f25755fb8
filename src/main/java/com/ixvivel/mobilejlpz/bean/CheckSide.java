/*
 * Plain record of getters and setters for one row, with no logic or validation. Every date and
 * time is kept as a String, so the caller must parse, format and order them. The same class
 * carries both kinds of row named in the class comment, so fields one kind does not use stay null.
 */
package com.ixvivel.mobilejlpz.bean;

/**
 * 旁站记录（jlpz_check_side 一行）或自定义旁站过程（jlpz_custom_side 一行）
 */
public class CheckSide {
	private String id;
	private String sideName;
	/**
	 * Held apart from sideName; nothing here keeps the two consistent.
	 */
	private String sideId;
	private String part;
	/**
	 * Per TimeUtil, the check date is text in the form "yyyy年MM月dd日", not a Date.
	 */
	private String checkDate;
	private String weather;
	/**
	 * Per TimeUtil, start and end are text in the form "yyyy-MM-dd HH:mm"; TimeUtil.dateToDate101
	 * can cut either one to "HH:mm" for display.
	 */
	private String startTime;
	private String endTime;
	private String problem;
	private String suggestion;
	private String projectId;
	/**
	 * An int that defaults to 0 when never set; this class gives no meaning to any value.
	 */
	private int uploaded;
	/**
	 * Text like the other times; in the zero-padded "yyyy-MM-dd HH:mm:ss" form of
	 * TimeUtil.getStringDate, plain string comparison orders values by time.
	 */
	private String creatTime;
	private String glFbfxName;
	/**
	 * Id and name of the linked item are stored separately and copied as given.
	 */
	private String flowSectionId;
	private String flowSectionName;
	/**
	 * Plain text like projectId; nothing here checks it.
	 */
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSideName() {
		return sideName;
	}

	public void setSideName(String sideName) {
		this.sideName = sideName;
	}

	public String getSideId() {
		return sideId;
	}

	public void setSideId(String sideId) {
		this.sideId = sideId;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getGlFbfxName() {
		return glFbfxName;
	}

	public void setGlFbfxName(String glFbfxName) {
		this.glFbfxName = glFbfxName;
	}

	public String getFlowSectionId() {
		return flowSectionId;
	}

	public void setFlowSectionId(String flowSectionId) {
		this.flowSectionId = flowSectionId;
	}

	public String getFlowSectionName() {
		return flowSectionName;
	}

	public void setFlowSectionName(String flowSectionName) {
		this.flowSectionName = flowSectionName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
