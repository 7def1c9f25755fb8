/*
 * Holds one project task with its id, name, build date, user, company, structure text, state, sync
 * status, order, version, type and area, plus its list of unit projects. It implements
 * Serializable without declaring a serialVersionUID, so the runtime derives one from the class
 * shape and changes to members can keep older serialized copies from loading. Serializing a whole
 * project also serializes each Bean_UnitProject in the list, so those elements must be
 * serializable too.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工程任务
 */
public class Bean_Project implements Serializable {
	/**
	 * Public and outside the accessor pattern, so code can toggle it directly; it starts false.
	 */
	public boolean isSelected = false;

	private String ProjectID;// 工程编号
	private String BuildDate;// 开发建设日期
	private String ProjectName;// 工程名称

	private String UserID;// 用户编号
	private String zljccompany_id = "";// 所属质量监督公司编号
	private String StructureType;// 结构描述
	/**
	 * -1 sits apart from the real states 0 to 2, so callers can tell a project never set from a
	 * stopped one.
	 */
	private int ProjectState = -1;// 工程状态 -1：未初始化 0：中止 1：未中止 2：已完工

	/**
	 * Three values, not two: a check for pending upload has to match both 0 and 2.
	 */
	private int Uploaded = 0;// 用于同步服务器 0:新增，未上传;1:已上传;2.修改未上传
	private int MyOrder;// 用于保存在工程表中的顺序
	private int MyVersion;// 用于保存项目表的版本号
	/**
	 * Starts at 0, before either type value 1 or 2 is set.
	 */
	private int ProjectType = 0;// 用于保存本地是否是 项目1 积分2
	private int areaId;//用于标识区域


	/**
	 * Null until set; the getter hands back the held list itself.
	 */
	private ArrayList<Bean_UnitProject> Bean_UnitProject;// 子层

	/**
	 * An int flag rather than a boolean, reading 0 until set.
	 */
	private int isCurrentChecked = 0;// 标识是否为当前项目

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getZljccompany_id() {
		return zljccompany_id;
	}

	public void setZljccompany_id(String zljccompany_id) {
		this.zljccompany_id = zljccompany_id;
	}

	public int getIsCurrentChecked() {
		return isCurrentChecked;
	}

	public void setIsCurrentChecked(int isCurrentChecked) {
		this.isCurrentChecked = isCurrentChecked;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public int getProjectType() {
		return ProjectType;
	}

	public void setProjectType(int ProjectType) {
		this.ProjectType = ProjectType;
	}

	public String getStructureType() {
		return StructureType;
	}

	public void setStructureType(String structureType) {
		StructureType = structureType;
	}

	public int getUploaded() {
		return Uploaded;
	}

	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}

	public ArrayList<Bean_UnitProject> getBean_UnitProject() {
		return Bean_UnitProject;
	}

	public void setBean_UnitProject(ArrayList<Bean_UnitProject> bean_UnitProject) {
		Bean_UnitProject = bean_UnitProject;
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

	/**
	 * @return the projectState
	 */
	public int getProjectState() {
		return ProjectState;
	}

	/**
	 * @param projectState
	 *            the projectState to set
	 */
	public void setProjectState(int projectState) {
		ProjectState = projectState;
	}

}
