/*
 * Holds one recheck entry linked to an acceptance record by the checkResultId string. It carries
 * planned and actual recheck times, a result, an upload flag, a position on a drawing, an audio
 * path and a list of Bean_CheckPicture photos. resultDescription starts as an empty string and
 * checkResult and uploaded start at 0. Every other field is null until set.
 */
package com.ixvivel.cloudzljc.bean;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * 复查录入信息
 */
public class CheckAgain {
	private String id;		//自增主键
	private String checkResultId;		//验收明细Id
	/**
	 * Both times are kept as plain strings; no format is parsed or compared here.
	 */
	private String checkTimePlan;		//计划复查时间
	private String checkTimeActual;		//实际复查时间
	/**
	 * Starts empty rather than null, though the setter still accepts null.
	 */
	private String resultDescription="";		//复查整改结果描述
	/**
	 * The setter accepts any int; this class defines no meaning for values other than the default
	 * 0.
	 */
	private int checkResult=0;			//复查结果
	private int uploaded=0;				//是否上传标识，0表示未上传，1表示已上传
	private String drawingId;		//所在图纸Id
	private String drawingPath;		//所在图纸存储路径
	/**
	 * Named pointXy here, while CheckResult names its field pointXY, so the accessor names differ
	 * (getPointXy versus getPointXY).
	 */
	private String pointXy;			//所在点坐标
	private String audioPath;	   //复查语音
	/**
	 * The photo list is null until setPhotos is called and is kept by reference.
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
		// photos is not included, so two entries that differ only in their pictures print the
		// same.
		return "CheckAgain [id=" + id + ", checkResultId=" + checkResultId
				+ ", checkTimePlan=" + checkTimePlan + ", checkTimeActual="
				+ checkTimeActual + ", resultDescription=" + resultDescription
				+ ", checkResult=" + checkResult + ", uploaded=" + uploaded
				+ ", drawingId=" + drawingId + ", drawingPath=" + drawingPath
				+ ", pointXy=" + pointXy + ", audioPath=" + audioPath + "]";
	}
	
}
