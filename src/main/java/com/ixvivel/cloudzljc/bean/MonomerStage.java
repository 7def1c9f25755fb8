/*
 * Holds the construction-stage state of one project or building: ids, type and name fields, the
 * user, the chosen stage config and its values, a list of Stage objects and a list of StagePhoto
 * building photos. It implements Serializable without declaring serialVersionUID, so the JVM
 * derives one from the class shape. Adding or removing fields then changes that id for previously
 * serialized data. Java serialization of an instance also fails unless the Stage and StagePhoto
 * objects in the lists are serializable.
 */
package com.ixvivel.cloudzljc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 建设阶段
 */
public class MonomerStage implements Serializable{
	/**ID*/
	private String id;
	/**用于未选择过提交，获取初始列表,对应MonomerID*/
	private String scoreCheckID;
	/**建设项目或建筑物ID*/
	private String monomerId;
	/**项目类型*/
	private String projectType;
	/**建筑物类型*/
	private String monomerType;
	/**建筑物名称*/
	private String monomerName;
	/**用户ID*/
	private String userId;
	/**施工阶段配置表ID*/
	private String stageId;
	/**对应stageId的值，多个表ID用,隔开*/
	private String stageValue;
	/**
	 * The only String field with an initializer; it starts empty while every other String starts
	 * null. The class does nothing else with it.
	 */
	private String oldStageValues="";
	/**施工阶段名称*/
	private String stageName;
	/**施工阶段列表*/
	private List<Stage> stages;
	/**楼体照片*/
	private List<StagePhoto> monomerPhotos;
	
	public String getOldStageValues() {
		return oldStageValues;
	}
	public void setOldStageValues(String oldStageValues) {
		this.oldStageValues = oldStageValues;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getScoreCheckID() {
		return scoreCheckID;
	}
	public void setScoreCheckID(String scoreCheckID) {
		this.scoreCheckID = scoreCheckID;
	}
	public String getMonomerId() {
		return monomerId;
	}
	public void setMonomerId(String monomerId) {
		this.monomerId = monomerId;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getMonomerType() {
		return monomerType;
	}
	public void setMonomerType(String monomerType) {
		this.monomerType = monomerType;
	}
	public String getMonomerName() {
		return monomerName;
	}
	public void setMonomerName(String monomerName) {
		this.monomerName = monomerName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getStageId() {
		return stageId;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
	public String getStageValue() {
		return stageValue;
	}
	public void setStageValue(String stageValue) {
		// The comma-separated list is stored as a single string; nothing here splits it or checks
		// it against stageId.
		this.stageValue = stageValue;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public List<Stage> getStages() {
		return stages;
	}
	public void setStages(List<Stage> stages) {
		this.stages = stages;
	}
	public List<StagePhoto> getMonomerPhotos() {
		return monomerPhotos;
	}
	public void setMonomerPhotos(List<StagePhoto> monomerPhotos) {
		this.monomerPhotos = monomerPhotos;
	}
	@Override
	public String toString() {
		// oldStageValues and scoreCheckID are not printed, so objects that differ only in those
		// two fields print the same.
		return "MonomerStage [id=" + id + ", monomerId=" + monomerId
				+ ", projectType=" + projectType + ", monomerType="
				+ monomerType + ", monomerName=" + monomerName + ", userId="
				+ userId + ", stageId=" + stageId + ", stageValue="
				+ stageValue + ", stageName=" + stageName + ", stages="
				+ stages + ", monomerPhotos=" + monomerPhotos + "]";
	}
	
}
