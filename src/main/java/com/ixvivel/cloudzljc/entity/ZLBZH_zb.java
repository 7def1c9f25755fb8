/*
 * Holds one index entry together with the result of one check of it, as a Serializable bean made
 * almost entirely of String fields with getters and setters. The capitalized fields carry the
 * entry itself, such as number, title, standard, order, whether it is required and a score list.
 * The lower-case fields carry one check of it: checker and record ids, score, result, photos, a
 * recheck object and an upload flag. No method computes anything: each accessor reads or writes
 * one field, and toString prints them all.
 */
package com.ixvivel.cloudzljc.entity;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.List;

public class ZLBZH_zb implements Serializable{
	/**
	 * Pinned so that Java serialization does not derive an id from the class shape; with it fixed,
	 * adding a field still lets copies serialized earlier be read back, with the new field left at
	 * its default.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All index-side values, including counters such as IndexNum and OrderNum, are kept as
	 * Strings, so any sorting or arithmetic on them needs parsing by whoever reads them.
	 */
	private String ID;
	private String RoleID;
	private String ITID;
	private String IndexNum;
	private String IndexTitle;
	private String IndexStandard;
	private String IndexMark;
	private String LawID;
	private String BuildDate;
	private String IsValid;
	private String TypeString;
	private String ActionString;
	private String StageString;
	private String OrderNum;
	private String IsMust;
	private String MajorType;
	/**
	 * A single String, not a list; the bean does no splitting of it.
	 */
	private String ScoreList;
	
	private String recordId;//检查记录id
	private String userId;//检查人id
	private String itemId;//检查子目录id
	private String involve;
	private String problemDescription;
	/**
	 * Stored as text like the other fields, and nothing here checks that it holds a number.
	 */
	private String score;//被检项目得分
	private String recheckTime;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getPhotos; the field stays null until set.
	 */
	private List<Bean_CheckPicture> photos;
	private String result;
	/**
	 * Starts as "0" rather than null, so a newly built item already reports a recheck result of
	 * "0" before anything is assigned.
	 */
	private String reCheckResult = "0";
	private String projectId;
	private String checkDate;//检查日期
	/**
	 * Null until setCheckAgain is called, and printed in toString through its own toString.
	 */
	private Bean_CheckAgain checkAgain;//复查数据
	private String uploaded = "0";//标识此条记录是否上传到了服务器 默认是0 表示没上传

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRoleID() {
		return RoleID;
	}

	public void setRoleID(String roleID) {
		RoleID = roleID;
	}

	public String getITID() {
		return ITID;
	}

	public void setITID(String iTID) {
		ITID = iTID;
	}

	public String getIndexNum() {
		return IndexNum;
	}

	public void setIndexNum(String indexNum) {
		IndexNum = indexNum;
	}

	public String getIndexTitle() {
		return IndexTitle;
	}

	public void setIndexTitle(String indexTitle) {
		IndexTitle = indexTitle;
	}

	public String getIndexStandard() {
		return IndexStandard;
	}

	public void setIndexStandard(String indexStandard) {
		IndexStandard = indexStandard;
	}

	public String getIndexMark() {
		return IndexMark;
	}

	public void setIndexMark(String indexMark) {
		IndexMark = indexMark;
	}

	public String getLawID() {
		return LawID;
	}

	public void setLawID(String lawID) {
		LawID = lawID;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public String getIsValid() {
		return IsValid;
	}

	public void setIsValid(String isValid) {
		IsValid = isValid;
	}

	public String getTypeString() {
		return TypeString;
	}

	public void setTypeString(String typeString) {
		TypeString = typeString;
	}

	public String getActionString() {
		return ActionString;
	}

	public void setActionString(String actionString) {
		ActionString = actionString;
	}

	public String getStageString() {
		return StageString;
	}

	public void setStageString(String stageString) {
		StageString = stageString;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getIsMust() {
		return IsMust;
	}

	public void setIsMust(String isMust) {
		IsMust = isMust;
	}

	public String getMajorType() {
		return MajorType;
	}

	public void setMajorType(String majorType) {
		MajorType = majorType;
	}

	public String getScoreList() {
		return ScoreList;
	}

	public void setScoreList(String scoreList) {
		ScoreList = scoreList;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getInvolve() {
		return involve;
	}

	public void setInvolve(String involve) {
		this.involve = involve;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRecheckTime() {
		return recheckTime;
	}

	public void setRecheckTime(String recheckTime) {
		this.recheckTime = recheckTime;
	}

	public List<Bean_CheckPicture> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Bean_CheckPicture> photos) {
		this.photos = photos;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReCheckResult() {
		return reCheckResult;
	}

	public void setReCheckResult(String reCheckResult) {
		this.reCheckResult = reCheckResult;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public Bean_CheckAgain getCheckAgain() {
		return checkAgain;
	}

	public void setCheckAgain(Bean_CheckAgain checkAgain) {
		this.checkAgain = checkAgain;
	}

	public String getUploaded() {
		return uploaded;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Static accessor over the constant, so it returns 1 whatever instance or class it is called
	 * through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Builds one line with every field in declaration order; null fields print as "null", and
	 * photos prints through the list's own toString, so a long photo list makes long output.
	 */
	@Override
	public String toString() {
		return "ZLBZH_zb [ID=" + ID + ", RoleID=" + RoleID + ", ITID=" + ITID +
				", IndexNum=" + IndexNum + ", IndexTitle=" + IndexTitle +
				", IndexStandard=" + IndexStandard + ", IndexMark=" + IndexMark +
				", LawID=" + LawID + ", BuildDate=" + BuildDate +
				", IsValid=" + IsValid + ", TypeString=" + TypeString +
				", ActionString=" + ActionString + ", StageString=" + StageString +
				", OrderNum=" + OrderNum + ", IsMust=" + IsMust +
				", MajorType=" + MajorType + ", ScoreList=" + ScoreList +
				", recordId=" + recordId + ", userId=" + userId +
				", itemId=" + itemId + ", involve=" + involve +
				", problemDescription=" + problemDescription + ", score=" + score +
				", recheckTime=" + recheckTime + ", photos=" + photos +
				", result=" + result + ", reCheckResult=" + reCheckResult +
				", projectId=" + projectId + ", checkDate=" + checkDate + 
				", checkAgain=" + checkAgain + ", uploaded=" + uploaded +
				"]";
	}
	
	
	
	
}
