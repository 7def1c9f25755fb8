/*
 * Describes a project node that can hold child Project entries in UnitProjectList, forming a tree
 * of any depth. Most fields start with non-null defaults (empty strings, 0, MyVersion and
 * ProjectState at -1, currentChecked at 1), so a fresh instance reads sensibly before anything is
 * set. Accessors are simple pass-throughs except getProjectName, which falls back to
 * UnitProjectName.
 */
package com.ixvivel.mobilejzqy.bean;

import android.text.TextUtils;

import java.util.List;

public class Project {
	private String ID="";
	private String ParentID="";
	private String company_id ="";
	private String userID="";
	private String ProjectName="";
	private int projectType=0;
	/**
	 * Defaults to null, unlike the string fields, so reading children from a fresh instance
	 * returns null rather than an empty list.
	 */
	private List<Project> UnitProjectList;
	private String StructureType="";

	private int uploaded = 0;
	/**
	 * Has no initializer and no getter or setter of its own; it is only read as the name fallback
	 * in getProjectName.
	 */
	private String UnitProjectName;
	private int MyOrder = 0;
	private int MyVersion = -1;
	private int areaId;
	private int ProjectState = -1;
	private int currentChecked = 1;
	private int fromNet = 0;
	/**
	 * Public and also reachable through isSelected and setSelected, so both paths change the same
	 * flag.
	 */
	public boolean isSelected = false;
	private String BuildDate = "";
	private int isDelete;

	public String ItemType; // 项目类别
	public String DepPrj; // 责任工程
	public String ConstructMed; // 施工单位

	public String getItemType() {
		return ItemType;
	}

	public void setItemType(String itemType) {
		ItemType = itemType;
	}

	public String getDepPrj() {
		return DepPrj;
	}

	public void setDepPrj(String depPrj) {
		DepPrj = depPrj;
	}

	public String getConstructMed() {
		return ConstructMed;
	}

	public void setConstructMed(String constructMed) {
		ConstructMed = constructMed;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	/**
	 * Accessor names differ from field names here and below (getUnitProject reads UnitProjectList,
	 * getId reads ID), so search by field name when tracing a value.
	 */
	public List<Project> getUnitProject() {
		return UnitProjectList;
	}

	public void setUnitProject(List<Project> unitProject) {
		this.UnitProjectList = unitProject;
	}

	public String getId() {
		return ID;
	}
	public void setId(String id) {
		ID = id;
	}
	public String getParentId() {
		return ParentID;
	}
	public void setParentId(String parentId) {
		ParentID = parentId;
	}
	public String getCompanyId() {
		return company_id;
	}
	public void setCompanyId(String companyId) {
		this.company_id = companyId;
	}
	public String getUserId() {
		return userID;
	}
	public void setUserId(String userId) {
		this.userID = userId;
	}

	/**
	 * TextUtils.isEmpty treats null and zero length alike. Example: ProjectName "" and
	 * UnitProjectName "Block 3" returns "Block 3"; if UnitProjectName is also empty, ProjectName
	 * itself comes back, which may be "" or null if a caller set null.
	 */
	public String getProjectName() {
		if (TextUtils.isEmpty(ProjectName) && !TextUtils.isEmpty(UnitProjectName)) {
			return UnitProjectName;
		} else {
			return ProjectName;
		}
	}

	public void setProjectName(String projectName) {
		this.ProjectName = projectName;
	}

	public int getProjectType() {
		return projectType;
	}
	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}
	public String getStructureType() {
		return StructureType;
	}
	public void setStructureType(String structureType) {
		this.StructureType = structureType;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getMyOrder() {
		return MyOrder;
	}

	public void setMyOrder(int myOrder) {
		MyOrder = myOrder;
	}

	public int getMyVersion() {
		return MyVersion;
	}

	public void setMyVersion(int myVersion) {
		MyVersion = myVersion;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getProjectState() {
		return ProjectState;
	}

	public void setProjectState(int projectState) {
		ProjectState = projectState;
	}

	public int getCurrentChecked() {
		return currentChecked;
	}

	public void setCurrentChecked(int currentChecked) {
		this.currentChecked = currentChecked;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public String toString() {
		return "Project [id=" + ID + ", parentId=" + ParentID + ", companyId="
				+ company_id + ", userId=" + userID + ", projecName="
				+ ProjectName + ", projectType=" + projectType
				+ ", structureType=" + StructureType + ", uploaded=" + uploaded
				+ ", myOrder=" + MyOrder + ", myVersion=" + MyVersion
				+ ", areaId=" + areaId + ", projectState=" + ProjectState
				+ ", currentChecked=" + currentChecked + ", isSelected="
				+ isSelected + ", BuildDate=" + BuildDate + ", isDelete="
				+ isDelete + "]";
	}

}
