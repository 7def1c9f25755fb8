/*
 * Holds one project record: identifiers, type and state numbers, video-monitor connection
 * settings, nested unit projects and DepProLSDList entries. Nearly every member is a plain
 * accessor over a field. getProjectName adds a fallback to the unit project name, and some
 * accessor pairs expose one field under two names. Fields start as empty strings, 0 or -1 where
 * initialized, and null otherwise.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import java.util.List;

public class Project {
	/**
	 * Read and written through both getID/setID and getId/setId.
	 */
	private String ID = "";
	/**
	 * Exposed as the parent id through getParentId and setParentId.
	 */
	private String ProjectID = "";
	private String company_id = "";
	private String userID = "";
	private String ProjectName = "";
	private int projectType = 0;
	private String StructureType = "";
	// 质量规则
	private String RuleID = "";
	// 结构材料
	public String ConstructMed;
	// 报验类型
	public String ItemType;
	// 有无子单位
	public String DepPrj;
	private int uploaded = 0;// 当前工程的建设单位等信息是否上传了
	private int MyOrder = 0;
	/**
	 * MyVersion and ProjectState start at -1, while areaId, isDelete and the other ints start at
	 * 0.
	 */
	private int MyVersion = -1;
	private int areaId;
	private String areaName;
	private int ProjectState = -1;
	private int currentChecked = 0;// 当前工程是否被选中，默认未选中
	private int fromNet = 0;// 从网络来的数据
	// 视频监控Ip
	private String hkIP;
	// 视频监控Port
	private String hkPort;
	// 视频监控UserName
	private String hkUserName;
	// 视频监控PassWord
	private String hkPassWord;
	// 工序数组
	private String JmGroupID;
	public boolean isSelected = false; // 是否批量删除工程时选中
	private String BuildDate = "";
	// 单项工程下面单位工程
	private String UnitProjectName;
	// 检测单位
	private String DetectUnit;
	/**
	 * 是否在回收站(0=未在回收站，1=在回收站,6=同步未完成，不能操作)
	 */
	private int isDelete;
	private String DepProID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getHkIP() {
		return hkIP;
	}

	public void setHkIP(String hkIP) {
		this.hkIP = hkIP;
	}

	public String getHkPort() {
		return hkPort;
	}

	public void setHkPort(String hkPort) {
		this.hkPort = hkPort;
	}

	public String getHkUserName() {
		return hkUserName;
	}

	public void setHkUserName(String hkUserName) {
		this.hkUserName = hkUserName;
	}

	public String getHkPassWord() {
		return hkPassWord;
	}

	public void setHkPassWord(String hkPassWord) {
		this.hkPassWord = hkPassWord;
	}

	public String getJmGroupID() {
		return JmGroupID;
	}

	public void setJmGroupID(String jmGroupID) {
		JmGroupID = jmGroupID;
	}

	/**
	 * Returns the stored list itself, null until set, so changes made through it show in this
	 * project.
	 */
	public List<DepProLSDList> getDepProLSDList() {
		return DepProLSDList;
	}

	public void setDepProLSDList(List<DepProLSDList> depProLSDList) {
		DepProLSDList = depProLSDList;
	}

	public String getDetectUnit() {
		return DetectUnit;
	}

	public void setDetectUnit(String detectUnit) {
		DetectUnit = detectUnit;
	}

	public String getDepProID() {
		return DepProID;
	}

	public void setDepProID(String depProID) {
		DepProID = depProID;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	/**
	 * The field has the same name as the inner class; Java resolves by context, so in
	 * List<DepProLSDList> the name means the class and in assignments it means the field.
	 */
	private List<DepProLSDList> DepProLSDList;

	/**
	 * Returns the stored UnitProjectList itself, null until set, so edits through it change this
	 * project's children.
	 */
	public List<Project> getUnitProject() {
		return UnitProjectList;
	}

	public void setUnitProject(List<Project> unitProject) {
		this.UnitProjectList = unitProject;
	}

	private List<Project> UnitProjectList;

	/**
	 * Alias of getID, reading the same ID field.
	 */
	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	/**
	 * The parent id is the ProjectID field, not a separate value.
	 */
	public String getParentId() {
		return ProjectID;
	}

	public void setParentId(String parentId) {
		this.ProjectID = parentId;
	}

	public String getRuleID() {
		return RuleID;
	}

	public void setRuleID(String ruleID) {
		this.RuleID = ruleID;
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

	public String getProjectName() {
		// TextUtils.isEmpty treats null and "" alike; the fallback applies only when ProjectName
		// is empty and UnitProjectName is not: "" with "A" returns "A", while "" with "" returns
		// the stored "".
		if (TextUtils.isEmpty(ProjectName) && !TextUtils.isEmpty(UnitProjectName)) {
			return UnitProjectName;
		}
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		// Setting null or "" lets getProjectName fall back to UnitProjectName.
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
		this.MyOrder = myOrder;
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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getProjectState() {
		return ProjectState;
	}

	public void setProjectState(int projectState) {
		this.ProjectState = projectState;
	}

	public int getCurrentChecked() {
		return currentChecked;
	}

	public void setCurrentChecked(int currentChecked) {
		this.currentChecked = currentChecked;
	}

	public boolean isSelected() {
		// isSelected is also a public field, so it can change without going through this setter.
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

	/**
	 * 是否在回收站(0=未在回收站，1=在回收站,6=同步未完成，不能操作)
	 */
	public int getIsDelete() {
		return isDelete;
	}

	/**
	 * 是否在回收站(0=未在回收站，1=在回收站)
	 */
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public String toString() {
		// Leaves out the video-monitor settings, RuleID, ConstructMed, ItemType, DepPrj, areaName,
		// fromNet and the nested lists, and prints the stored ProjectName without the unit-name
		// fallback.
		return "Project [id=" + ID + ", parentId=" + ProjectID + ", companyId=" + company_id + ", userId=" + userID
				+ ", projecName=" + ProjectName + ", projectType=" + projectType + ", structureType=" + StructureType
				+ ", uploaded=" + uploaded + ", myOrder=" + MyOrder + ", myVersion=" + MyVersion + ", areaId=" + areaId
				+ ", projectState=" + ProjectState + ", currentChecked=" + currentChecked + ", isSelected=" + isSelected
				+ ", BuildDate=" + BuildDate + ", isDelete=" + isDelete + "]";
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing Project and must be
	 * created through one.
	 */
	public class DepProLSDList {

		private String ID;
		private String Name;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

	}
}
