/*
 * Data holder for a project being uploaded. CreateJsonUtil fills it and turns it into JSON with
 * Gson. Besides its scalar fields, which are all Strings, it carries the list of unit projects as
 * UploadMonomer objects.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

/**
 * 上传的工程
 */
public class UploadProject {
	private String projectID;
	private String projectName;
	private String userID;
	/**
	 * Holds "1", "2" or "3" as chosen in CreateJsonUtil, not the structure type name.
	 */
	private String structureType;
	private String projectState;
	/**
	 * Version, state and area id arrive here already turned into text by the caller.
	 */
	private String myVersion;
	private String areaId;
	private String areaName;
	/**
	 * The setter stores the given list itself, so later changes to that list show up here.
	 */
	private java.util.List<UploadMonomer> unitProjectList;

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getStructureType() {
		return structureType;
	}

	public void setStructureType(String structureType) {
		this.structureType = structureType;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	public String getMyVersion() {
		return myVersion;
	}

	public void setMyVersion(String myVersion) {
		this.myVersion = myVersion;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public java.util.List<UploadMonomer> getUnitProjectList() {
		return unitProjectList;
	}

	public void setUnitProjectList(java.util.List<UploadMonomer> unitProjectList) {
		this.unitProjectList = unitProjectList;
	}
}
