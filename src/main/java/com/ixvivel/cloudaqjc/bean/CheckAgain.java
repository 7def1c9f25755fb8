/*
 * Holds one re-check of an earlier check result. checkResultId points at the result being
 * re-checked, alongside planned and actual check times, a description, a result code and an upload
 * flag. It also carries an optional drawing reference with a marked point, an audio path, and a
 * list of photos typed by a shared library bean. toString prints every field except photos.
 */
package com.ixvivel.cloudaqjc.bean;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * 
 *===============类说明==========
 * 此类封装了检查结果复查的字段
 *===============================
 */

public class CheckAgain {

	private String id;
	private String checkResultId;
	private String checkTimePlan;
	private String checkTimeActual;
	/**
	 * Defaults to an empty string, while the other String fields stay null until they are set.
	 */
	private String resultDescription = "";
	/**
	 * checkResult and uploaded are int codes that start at 0, and the class checks no range on
	 * either.
	 */
	private int checkResult = 0;
	private int uploaded = 0;
	private String drawingId;
	private String drawingPath;
	/**
	 * Holds the point as a single String, and no format is enforced here.
	 */
	private String pointXy;
	private String audioPath;
	
	/**
	 * Null until setPhotos is called. The getter returns the stored list itself, so a caller's
	 * edits change this object's list.
	 */
	private List<Bean_CheckPicture> photos;
	
	public List<Bean_CheckPicture> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Bean_CheckPicture> photos) {
		this.photos = photos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCheckResultId() {
		return checkResultId;
	}

	public void setCheckResultId(String checkResultId) {
		this.checkResultId = checkResultId;
	}

	public String getCheckTimePlan() {
		return checkTimePlan;
	}

	public void setCheckTimePlan(String checkTimePlan) {
		this.checkTimePlan = checkTimePlan;
	}

	public String getCheckTimeActual() {
		return checkTimeActual;
	}

	public void setCheckTimeActual(String checkTimeActual) {
		this.checkTimeActual = checkTimeActual;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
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

	@Override
	public String toString() {
		return "CheckAgain [id=" + id + ", checkResultId=" + checkResultId
				+ ", checkTimePlan=" + checkTimePlan + ", checkTimeActual="
				+ checkTimeActual + ", resultDescription=" + resultDescription
				+ ", checkResult=" + checkResult + ", uploaded=" + uploaded
				+ ", drawingId=" + drawingId + ", drawingPath=" + drawingPath
				+ ", pointXy=" + pointXy + ", audioPath=" + audioPath + "]";
	}
}
