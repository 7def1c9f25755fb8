/*
 * Holds one checked hazard record: a state code, level, description, location stake, photos
 * string, check basis id, rectification requirement, deadline, checker, check time and rectifier.
 * It also has three int flags, for checked, judged on site and judged later. Every field is read
 * and written directly through accessors, with no validation.
 */
package com.ixvivel.cloudaqjc.bean;

public class NetRecordDetail {
	
	/**
	 * Java's int default makes a new object's state 0 until setState is called, and the setter
	 * stores any int without checking the range.
	 */
	private int state;				//检查记录的状态，0未检查，1已检查未整改(默认状态)，
	//2已检查正在复查，3已检查完成过程化合格，4已检查完成
	private int level;
	private String description;		//隐患问题描述
	private String part;			//隐患所在桩号
	private String photos;			// 照片订单
	private String checkAccordingToId;	// 检查依据
	private String requirement;		//隐患的整改要求
	/**
	 * isCheck, isJudge and isCheckJudgeDetail are int flags that all start at 0, and their setters
	 * accept any int.
	 */
	private int isCheck;			//是否检查，0未检查，1已检查
	private int isJudge;			//是否现场判定不合格，0未判定，1已判定
	private int isCheckJudgeDetail;	//是否补充判定不合格
	/**
	 * cutOffTime and checkTime are kept as plain Strings, and no date format is parsed or enforced
	 * here.
	 */
	private String cutOffTime;		//隐患整改截止日期
	private String checker;			//检查人
	private String checkTime;          //检查时间
	private String reorganizer;		//整改人
	
	public String getCheckTime()
	{
		return checkTime;
	}
	
	public void setCheckTime(String checkTime)
	{
		this.checkTime = checkTime;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getCutOffTime() {
		return cutOffTime;
	}

	public void setCutOffTime(String cutOffTime) {
		this.cutOffTime = cutOffTime;
	}

	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}

	public String getReorganizer() {
		return reorganizer;
	}

	public void setReorganizer(String reorganizer) {
		this.reorganizer = reorganizer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getCheckAccordingToId() {
		return checkAccordingToId;
	}

	public void setCheckAccordingToId(String checkAccordingToId) {
		this.checkAccordingToId = checkAccordingToId;
	}

	public int getIsCheckJudgeDetail() {
		return isCheckJudgeDetail;
	}

	public void setIsCheckJudgeDetail(int isCheckJudgeDetail) {
		this.isCheckJudgeDetail = isCheckJudgeDetail;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public int getIsJudge() {
		return isJudge;
	}

	public void setIsJudge(int isJudge) {
		this.isJudge = isJudge;
	}
}
