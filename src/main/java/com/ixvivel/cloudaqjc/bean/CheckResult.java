/*
 * Holds one check record made against the standard items. checkDetailId ties it to a detail row
 * and itemId to the top-level item, and the record also keeps the result code, time, checker id
 * and name, standard references, recheck requirement, drawing mark and audio path. Most String
 * fields start as empty strings rather than null, but recheck_time and FinalRiskID start null. The
 * int flags uploaded, isNeedFeedBack and pushed all start at 0. toString wraps every String field
 * in single quotes and prints ints bare.
 */
package com.ixvivel.cloudaqjc.bean;

//==========================================================
// 本类说明：作为检查记录的基类，数据库存放，Bean实例对象使用list控制
// 这里相应的是这个在在做标准检查项目的时候所有的检查记录，里面包括了检查检测，检查人，检查照片
//==========================================================
public class CheckResult {
	
	private String id = "";
	private String checkDetailId = ""; // 对应的是检查标准的最小子类的id，对应的是B_T_ItemContent_Detail中的id对应
	private String checkDescription = "";
	/**
	 * Starts at 0, and the class attaches no range or meaning of its own to this code.
	 */
	private int checkResult = 0;
	private String checkTime = "";
	private String ownerManId = "";		// 检查人id
	private String ownerManName = ""; 	// 检查人姓名
	/**
	 * Has no initializer, but Java's int default of 0 gives every new record the same starting
	 * value as an explicit 0.
	 */
	private int uploaded;			// 是否有上传,0 表示未上传
	private String itemId = "";			// 第一个检查项目的id
	private String checkAccordingTo = "";	//检查依据
	private String forced = "";		// 强制
	private String standardId = "";			//规范id
	private String standardName = "";		//规范名
	private String standardItem = "";		//规范项
	private String recheckRequire= "" ;		//复查要求
	private String drawingId = "";			//用来作简单标注，图纸的id
	private String drawingPath = "";		//图纸的路径
	/**
	 * Both coordinates are packed into one String here, whereas MarkerPoint keeps x and y as
	 * separate floats.
	 */
	private String pointXY = "";			//用来代表标识的点在图纸上的点的位置坐标
	private String audioPath = "";			//音频路径
	/**
	 * isNeedFeedBack and pushed act as 0/1 flags, but their setters store any int without checking
	 * it.
	 */
	private int isNeedFeedBack = 0;      //是否需要反馈，0代表否，1代表是
	private int pushed = 0;				//是否已经推送，0代表否
	/**
	 * recheck_time and FinalRiskID have no initializer, so unlike the other String fields they are
	 * null until set, and toString prints them as 'null'.
	 */
	private String recheck_time;
	
	
	/**
	 * Capitalised field name, so setFinalRiskID assigns it without "this." because its parameter
	 * differs only in case.
	 */
	private String FinalRiskID;
	
	
	public String getRecheck_time() {
		return recheck_time;
	}

	public void setRecheck_time(String recheck_time) {
		this.recheck_time = recheck_time;
	}

	public int getPushed() {
		return pushed;
	}
	public void setPushed(int pushed) {
		this.pushed = pushed;
	}
	public int getIsNeedFeedBack() {
		return isNeedFeedBack;
	}
	public void setIsNeedFeedBack(int isNeedFeedBack) {
		this.isNeedFeedBack = isNeedFeedBack;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getFinalRiskID() {
		return FinalRiskID;
	}

	public void setFinalRiskID(String finalRiskID) {
		FinalRiskID = finalRiskID;
	}

	@Override
	public String toString() {
		// Each String value is wrapped in single quotes, so an empty field prints as '' and a null
		// one as 'null', and the two can be told apart in the output.
		return "CheckResult{" +
				"id='" + id + '\'' +
				", checkDetailId='" + checkDetailId + '\'' +
				", checkDescription='" + checkDescription + '\'' +
				", checkResult=" + checkResult +
				", checkTime='" + checkTime + '\'' +
				", ownerManId='" + ownerManId + '\'' +
				", ownerManName='" + ownerManName + '\'' +
				", uploaded=" + uploaded +
				", itemId='" + itemId + '\'' +
				", checkAccordingTo='" + checkAccordingTo + '\'' +
				", forced='" + forced + '\'' +
				", standardId='" + standardId + '\'' +
				", standardName='" + standardName + '\'' +
				", standardItem='" + standardItem + '\'' +
				", recheckRequire='" + recheckRequire + '\'' +
				", drawingId='" + drawingId + '\'' +
				", drawingPath='" + drawingPath + '\'' +
				", pointXY='" + pointXY + '\'' +
				", audioPath='" + audioPath + '\'' +
				", isNeedFeedBack=" + isNeedFeedBack +
				", pushed=" + pushed +
				", recheck_time='" + recheck_time + '\'' +
				", FinalRiskID='" + FinalRiskID + '\'' +
				'}';
	}

}
