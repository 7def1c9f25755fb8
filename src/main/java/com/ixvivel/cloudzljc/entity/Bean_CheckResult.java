/*
 * Holds one inspection finding for a project: its result code and description, the standard clause
 * and chapter it was checked against, the responsible party, check time, feedback needs, a drawing
 * mark, an audio path and several int flags for upload, forced clause, main control and push
 * state. Most strings start empty and the flags start at 0. CheckResult has no initializer, so a
 * new finding reads 0, the pass code, until set. recheck_time, reckeckrequire, audioPath,
 * check_detail_id and the drawing fields start null.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 检查结果
 */
public class Bean_CheckResult {
	private String PID = "";//工程ID
    private String CheckResultID = "";//检查结果编号
    private String recheck_time;//复查反馈时间
    private String ResultDescription = "";//问题描述
    /**
     * Uses the same code values as Bean_CheckAgain, but has no -1 marker for an unset result.
     */
    private int CheckResult;//1：不合格；0：合格；2：未消项
    private String CheckAccordingTo = "";//依据标准编号
    private String CheckAccordingDescription = "";//依据标准描述【大章】
    private String StandID = "";//标准ID;
    private String FbfxID ="";//分部分项编号：
    private String OwnerManID = "";//责任人ID:
    private String OwnerMan = "";//责任人:
    private String CheckTime = "";//检查时间
    
    private String StandardName = "";//标准名称
    private String StandardItem = "";//标准
    
    private String itemName = "";//标准【小章】
    
    /**
     * An int flag, not a boolean, reading 0 until set.
     */
    private int isNeedFeedBack = 0;//是否需要反馈
    private String reckeckrequire;//复查反馈要求
    /**
     * Both getUploaded and isUploaded return this same int.
     */
    private int Uploaded = 0;//0：未上传；1：已上传  
    private String audioPath; //复查反馈语音路径
    
    private String check_detail_id;//复查编号
    
    private String drawingId;//图纸ID
    private String drawingPath;//图纸标记地址
    private String pointXy ;//标记点在图纸上坐标
    
    /**
     * Forced and MainControled each have an is and a get accessor that both read the one field.
     */
    private int Forced = 0;//0：非强条；1：强条
    private int MainControled = 0;//0:否;1:是 
    /**
     * Changed only through setPushed; it reads 0 for a new finding.
     */
    private int pushed = 0;//0:未推送；1：已推送(推送给责任方)
    
    public String getRecheck_time() {
		return recheck_time;
	}
	public void setRecheck_time(String recheck_time) {
		this.recheck_time = recheck_time;
	}
	public int getUploaded() {
		return Uploaded;
	}
	public String getCheck_detail_id() {
		return check_detail_id;
	}
	public void setCheck_detail_id(String check_detail_id) {
		this.check_detail_id = check_detail_id;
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
	public String getReckeckrequire() {
		return reckeckrequire;
	}
	public void setReckeckrequire(String reckeckrequire) {
		this.reckeckrequire = reckeckrequire;
	}

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	@Override
	public String toString() {
		// Prints most id and standard fields; recheck time, feedback, audio, drawing and push
		// fields are left out, and the tail is Object's class-name-and-hash text.
		return "Bean_CheckResult [PID=" + PID + ", CheckResultID="
				+ CheckResultID + ", ResultDescription=" + ResultDescription
				+ ", CheckResult=" + CheckResult + ", CheckAccordingTo="
				+ CheckAccordingTo + ", CheckAccordingDescription="
				+ CheckAccordingDescription + ", StandID=" + StandID
				+ ", FbfxID=" + FbfxID + ", OwnerManID=" + OwnerManID
				+ ", OwnerMan=" + OwnerMan + ", CheckTime=" + CheckTime
				+ ", StandardName=" + StandardName + ", StandardItem="
				+ StandardItem + ", ItemName=" + itemName
				+ ", Uploaded=" + Uploaded + ", Forced=" + Forced
				+ ", MainControled=" + MainControled + ", toString()="
				+ super.toString() + "]";
	}
	public String getStandardName() {
		return StandardName;
	}
	public void setStandardName(String standardName) {
		StandardName = standardName;
	}
	public String getStandardItem() {
		return StandardItem;
	}
	public void setStandardItem(String standardItem) {
		StandardItem = standardItem;
	}
	
	public String getCheckResultID() {
		return CheckResultID;
	}
	public void setCheckResultID(String checkResultID) {
		CheckResultID = checkResultID;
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
	public String getCheckAccordingTo() {
		return CheckAccordingTo;
	}
	public void setCheckAccordingTo(String checkAccordingTo) {
		CheckAccordingTo = checkAccordingTo;
	}
	public String getCheckAccordingDescription() {
		return CheckAccordingDescription;
	}
	public void setCheckAccordingDescription(String checkAccordingDescription) {
		CheckAccordingDescription = checkAccordingDescription;
	}
	public String getStandID() {
		return StandID;
	}
	public void setStandID(String standID) {
		StandID = standID;
	}
	public String getFbfxID() {
		return FbfxID;
	}
	public void setFbfxID(String fbfxID) {
		FbfxID = fbfxID;
	}
	public String getOwnerManID() {
		return OwnerManID;
	}
	public void setOwnerManID(String ownerManID) {
		OwnerManID = ownerManID;
	}
	public String getOwnerMan() {
		return OwnerMan;
	}
	public void setOwnerMan(String ownerMan) {
		OwnerMan = ownerMan;
	}
	public String getCheckTime() {
		return CheckTime;
	}
	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}
	
	/**
	 * Int code rather than boolean; 1 is the uploaded value.
	 */
	public int isUploaded() {
		return Uploaded;
	}
	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}
	/**
	 * Returns the int code, so a caller writes isForced() == 1 where a boolean condition would be
	 * expected.
	 */
	public int isForced() {
		return Forced;
	}
	public void setForced(int forced) {
		Forced = forced;
	}
	public int isMainControled() {
		return MainControled;
	}
	public void setMainControled(int mainControled) {
		MainControled = mainControled;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public int getIsNeedFeedBack() {
		return isNeedFeedBack;
	}
	public void setIsNeedFeedBack(int isNeedFeedBack) {
		this.isNeedFeedBack = isNeedFeedBack;
	}
	/**
	 * Same value as isForced; setForced is the only setter for it.
	 */
	public int getForced() {
		return Forced;
	}
	/**
	 * Same value as isMainControled.
	 */
	public int getMainControled() {
		return MainControled;
	}
	public int getPushed() {
		return pushed;
	}
	public void setPushed(int pushed) {
		this.pushed = pushed;
	}
}
