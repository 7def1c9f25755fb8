/*
 * Holds one project node as stored locally. A node can be a division, a construction project, a
 * line or non-line work, a test item, a single building or a sub-item, as coded in projectType.
 * Nodes link upward through parentId and can carry child projects in monomers, so a list of them
 * can form a tree. Most fields have initial values, and several of those record where the row came
 * from: projectState, fromNet and isDelete. There are also two selection flags.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * 项目表本地记录表 AJ_project
 */
public class Project {

	/**
	 * String fields start as "" rather than null, so unset text reads as empty.
	 */
	private String id = "";// 项目id（主键）
	private String parentId = "";// 上级分部工程
	private String companyId = "";// 所属公司id
	private String userId = "";// 用户id
	private String projecName = "";// 部位或项目名称
	private int projectType = 0;// 1.分部工程,2.施工项目,3.线路工程,4.非线路工程,5.见证检测项,6.单体工程,7.分项工程
	private String structureType = "";// 结构类型
	private int uploaded = 0;// 上传标识
	private int myOrder = 0;// 顺序
	/**
	 * Starts at -1, which sets an unset version apart from any real version of 0 or higher.
	 */
	private int myVersion = -1;// 版本(有量表用到的字段)
	/**
	 * Starts at -1, the locally created state, so a new Project counts as created on the device
	 * until it is set to 1.
	 */
	private int projectState = -1;// 项目状态标识，1 下载下来的。-1 新本地创建的
	/**
	 * No initializer, so an unset area id reads as 0.
	 */
	private int areaId;// 区域id
	/**
	 * Stored selection flag as an int, where only 1 counts as selected.
	 */
	private int currentChecked = 0; // 1表示选中状态
	/**
	 * Public and also reached through isSelected/setSelected, so it can be changed without the
	 * setter.
	 */
	public boolean isSelected = false; // 动态生成的状态
	private String BuildDate = "";// 开工日期
	/**
	 * Defaults to 0; per the note, a value tied to returnType 4 marks the row for local deletion.
	 */
	private int isDelete; // 网络returnType 为4 ，本地删除。
	private int fromNet = 0; //表示数据是否来自拉取的网络数据
	/**
	 * No initializer, so getMonomers returns null until setMonomers is called, unlike the text
	 * fields.
	 */
	private List<Project> monomers;
	
	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	public List<Project> getMonomers() {
		return monomers;
	}

	public void setMonomers(List<Project> monomers) {
		this.monomers = monomers;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProjecName() {
		return projecName;
	}

	public void setProjecName(String projecName) {
		this.projecName = projecName;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getStructureType() {
		return structureType;
	}

	public void setStructureType(String structureType) {
		this.structureType = structureType;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getMyOrder() {
		return myOrder;
	}

	public void setMyOrder(int myOrder) {
		this.myOrder = myOrder;
	}

	public int getMyVersion() {
		return myVersion;
	}

	public void setMyVersion(int myVersion) {
		this.myVersion = myVersion;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getProjectState() {
		return projectState;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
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
		// The text leaves out fromNet and monomers, so child projects are not printed and the
		// output does not walk the tree.
		return "Project [id=" + id + ", parentId=" + parentId + ", companyId="
				+ companyId + ", userId=" + userId + ", projecName="
				+ projecName + ", projectType=" + projectType
				+ ", structureType=" + structureType + ", uploaded=" + uploaded
				+ ", myOrder=" + myOrder + ", myVersion=" + myVersion
				+ ", areaId=" + areaId + ", projectState=" + projectState
				+ ", currentChecked=" + currentChecked + ", isSelected="
				+ isSelected + ", BuildDate=" + BuildDate + ", isDelete="
				+ isDelete + "]";
	}

}
