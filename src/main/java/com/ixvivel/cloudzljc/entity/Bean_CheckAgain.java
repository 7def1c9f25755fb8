/*
 * Holds one re-inspection entry: the result it follows up, planned and actual times, an outcome
 * code, an upload code, user and project, pictures, a drawing mark and an audio path. The ids,
 * times, description and audio path start as empty strings, while photos, userId, projectId,
 * scoreCheckId and the drawing fields start null, so readers of these must allow for null.
 */
package com.ixvivel.cloudzljc.entity;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * 复查结果
 */
public class Bean_CheckAgain{
	/**
	 * Set apart from photos and never computed from it, so the count and the list can differ
	 * unless the caller keeps them matched.
	 */
	private int PicCount;//照片张数
    private String CheckResultID = "";
    private String CheckAgainID = "";
    private String CheckTimePlan = "";
    private String CheckTimeActual = "";
    private String ResultDescription = "";
    /**
     * -1 lies outside the 0 to 2 codes and marks a result not yet set.
     */
    private int CheckResult = -1;//0：合格；1：不合格；2：未消项
    private int Uploaded = 0;//0：未上传；1：已上传
    private String userId;//用户编号
    private String projectId;//项目编号
    private String scoreCheckId;
    private List<Bean_CheckPicture> photos;
    private String drawingId;//图纸ID
    private String drawingPath;//图纸标记地址
    private String pointXy ;//标记点在图纸上坐标
    private String audioPath="";//音频地址
    
	
	public String getScoreCheckId() {
		return scoreCheckId;
	}
	public void setScoreCheckId(String scoreCheckId) {
		this.scoreCheckId = scoreCheckId;
	}
	/**
	 * Returns the held list itself, so adding to it changes this entry's pictures; it is null
	 * until setPhotos is called.
	 */
	public List<Bean_CheckPicture> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Bean_CheckPicture> photos) {
		this.photos = photos;
	}
	/**
	 * Reads the same Uploaded field as isUploaded.
	 */
	public int getUploaded() {
		return Uploaded;
	}

	
	public String getDrawingId() {
		return drawingId;
	}
	public void setDrawingId(String drawingId) {
		this.drawingId = drawingId;
	}
	public String getDrawingPath() {
		return drawingPath;
	}
	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}
	public String getPointXy() {
		return pointXy;
	}
	public void setPointXy(String pointXy) {
		this.pointXy = pointXy;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public int getPicCount() {
		return PicCount;
	}
	public void setPicCount(int picCount) {
		PicCount = picCount;
	}
	@Override
	public String toString() {
		// Prints only the core result fields; user, project, photos, drawing and audio are left
		// out, and the tail is Object's class-name-and-hash text from super.toString().
		return "Bean_CheckAgain [CheckResultID=" + CheckResultID
				+ ", CheckAgainID=" + CheckAgainID + ", CheckTimePlan="
				+ CheckTimePlan + ", CheckTimeActual=" + CheckTimeActual
				+ ", ResultDescription=" + ResultDescription + ", CheckResult="
				+ CheckResult + ", Uploaded=" + Uploaded + ", toString()="
				+ super.toString() + "]";
	}
	public String getCheckResultID() {
		return CheckResultID;
	}
	public void setCheckResultID(String checkResultID) {
		CheckResultID = checkResultID;
	}
	public String getCheckAgainID() {
		return CheckAgainID;
	}
	public void setCheckAgainID(String checkAgainID) {
		CheckAgainID = checkAgainID;
	}
	public String getCheckTimePlan() {
		return CheckTimePlan;
	}
	public void setCheckTimePlan(String checkTimePlan) {
		CheckTimePlan = checkTimePlan;
	}
	public String getCheckTimeActual() {
		return CheckTimeActual;
	}
	public void setCheckTimeActual(String checkTimeActual) {
		CheckTimeActual = checkTimeActual;
	}
	public String getResultDescription() {
		return ResultDescription;
	}
	public void setResultDescription(String resultDescription) {
		ResultDescription = resultDescription;
	}
	public int getCheckResult() {
		return CheckResult;
	}
	public void setCheckResult(int checkResult) {
		CheckResult = checkResult;
	}
	/**
	 * Returns the raw int code, not a boolean, so a caller tests it as isUploaded() == 1.
	 */
	public int isUploaded() {
		return Uploaded;
	}
	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
