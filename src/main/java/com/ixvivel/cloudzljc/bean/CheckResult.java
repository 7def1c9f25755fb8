/*
 * Holds one self-check or acceptance result: the check item it belongs to, description, pass flag,
 * time, owner-side acceptor, standard references, recheck requirement, drawing position and audio
 * path. Every String field starts as an empty string rather than null, and checkResult and
 * uploaded start at 0. A freshly built object therefore reads as not passed and not uploaded.
 * CheckAgain entries refer to a result through their own checkResultId string, and nothing here
 * enforces that link.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 自检和验收结果信息
 */
public class CheckResult {
	/**
	 * A new object has an empty id, not null, so a check for an unsaved record has to test for the
	 * empty string.
	 */
	private String id="";				//自增主键
	private String checkDetailId="";		//自检项Id。验收记录Id
	private String checkDescription="";		//验收描述
	/**
	 * The default 0 means a result counts as not passed until setCheckResult is called. The setter
	 * does not restrict the value to 0 or 1.
	 */
	private int checkResult=0;				//验收结果,0表示不通过，1表示合格
	private String checkTime="";				//验收时间
	private String ownerManId="";		//建设单位验收人Id
	private String ownerManName="";		//建设单位验收人名字
	/**
	 * No initializer is given, so Java's default of 0 applies, matching the not-uploaded value.
	 */
	private int uploaded;			//是否上传标识，0表示未上传，1表示已上传
	private String itemId="";			//子项Id
	/**
	 * The fields from here through standardItem stay empty unless a caller sets them; no other
	 * field depends on them.
	 */
	private String checkAccordingTo="";		//检查依据,陕西关键点专用
	private String forced="";			//强条内容，陕西关键点专用
	private String standardId="";		//规范标准ID，陕西关键点专用
	private String standardName="";		//规范标准名，陕西关键点专用
	private String standardItem="";		//条文项，陕西关键点专用
	private String recheckRequire="";		//复查要求
	private String drawingId="";		//所在图纸Id
	private String drawingPath="";		//所在图纸存储路径
	/**
	 * The coordinate pair is kept as one string; it is not split or validated here.
	 */
	private String pointXY="";			//所在点坐标
	private String audioPath="";		   //验收语音
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Setters accept null, which replaces the empty-string default, so getters can return null
		// after a null is set.
		this.id = id;
	}

	public String getCheckDetailId() {
		return checkDetailId;
	}

	public void setCheckDetailId(String checkDetailId) {
		this.checkDetailId = checkDetailId;
	}

	public String getCheckDescription() {
		return checkDescription;
	}

	public void setCheckDescription(String checkDescription) {
		this.checkDescription = checkDescription;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getOwnerManId() {
		return ownerManId;
	}

	public void setOwnerManId(String ownerManId) {
		this.ownerManId = ownerManId;
	}

	public String getOwnerManName() {
		return ownerManName;
	}

	public void setOwnerManName(String ownerManName) {
		this.ownerManName = ownerManName;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCheckAccordingTo() {
		return checkAccordingTo;
	}

	public void setCheckAccordingTo(String checkAccordingTo) {
		this.checkAccordingTo = checkAccordingTo;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardItem() {
		return standardItem;
	}

	public void setStandardItem(String standardItem) {
		this.standardItem = standardItem;
	}

	public String getRecheckRequire() {
		return recheckRequire;
	}

	public void setRecheckRequire(String recheckRequire) {
		this.recheckRequire = recheckRequire;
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

	public String getPointXY() {
		return pointXY;
	}

	public void setPointXY(String pointXY) {
		this.pointXY = pointXY;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	@Override
	public String toString() {
		// Lists every field, so it is the full state of the object.
		return "CheckResult [id=" + id + ", checkDetailId=" + checkDetailId
				+ ", checkDescription=" + checkDescription + ", checkResult="
				+ checkResult + ", checkTime=" + checkTime + ", ownerManId="
				+ ownerManId + ", ownerManName=" + ownerManName + ", uploaded="
				+ uploaded + ", itemId=" + itemId + ", checkAccordingTo="
				+ checkAccordingTo + ", forced=" + forced + ", standardId="
				+ standardId + ", standardName=" + standardName
				+ ", standardItem=" + standardItem + ", recheckRequire="
				+ recheckRequire + ", drawingId=" + drawingId
				+ ", drawingPath=" + drawingPath + ", pointXY=" + pointXY
				+ ", audioPath=" + audioPath + "]";
	}
	
}
