/*
 * Models one node of a special-check detail tree. Each row has its own id and a parent id pointing
 * to another row, and a level code marks the node as a fill-in, heading, checked part, should-get
 * score, standard text, scoring basis, score or part-required flag. The user fills in the score,
 * upload state and checked part. ID, projectID, SpecialCheckDetailID, UserID, CheckPart and
 * CheckAccordingTo start as empty strings, while SpecialCheckID, SpecialCheckDetailPID, Content
 * and ScoreAccordingTo start null, so callers must handle both kinds of missing value.
 */
package com.ixvivel.cloudzljc.bean;

public class SpecialCheckDetail {

	private String ID="";//(varchar2) 主键Id
	private String projectID="";//(varchar2) 项目Id
	private String SpecialCheckID;//(varchar2)特殊检查Id
	private String SpecialCheckDetailPID;//(varchar2)父Id
	/**
	 * ID and SpecialCheckDetailID are both described as the primary key, but the class keeps them
	 * as separate fields and never ties them together.
	 */
	private String SpecialCheckDetailID="";//(varchar2)主键Id
	/*
	 * 1.填报
	   2.大标题
	   3.检查部位
	   4.应得分
	   5.标准内容
	   6.打分依据
	   7.打分
	   8.是否填写检查部位
	 */
	private int Level;//(int) 填报层级
	/**
	 * Level and CheckType read 0 until set, which matches none of the listed codes, so a row that
	 * has not been filled in stands apart from real nodes.
	 */
	private int CheckType;// (int) 1填报
	private String Content;//(varchar2) 内容
	private String ScoreAccordingTo;//(varchar2) 打分依据
	private int Score=0;//(int) 打分 
	/**
	 * Reads 0 by default, so a newly created row counts as not uploaded until setUpload(1) is
	 * called.
	 */
	private int Upload;//是否上传0，未上传，1已上传
	private String UserID="";//(varchar2) 创建用户Id
	private int NeedPart;//(int) 是否需要填写检查部位
	private String CheckPart="";//(varchar2) 检查部位
	private String CheckAccordingTo="";//(varchar2) 检查依据
	private int ShouldScore;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public int getUpload() {
		return Upload;
	}
	public void setUpload(int upload) {
		Upload = upload;
	}
	/**
	 * NeedPart is an int flag, so a caller tests it against 1 rather than treating it as a
	 * boolean.
	 */
	public int getNeedPart() {
		return NeedPart;
	}
	/**
	 * The label printed is Bean_SpecialCheckDetail rather than the class name, and Upload is left
	 * out of the output.
	 */
	@Override
	public String toString() {
		return "Bean_SpecialCheckDetail [ID=" + ID + ", projectID=" + projectID
				+ ", SpecialCheckID=" + SpecialCheckID
				+ ", SpecialCheckDetailPID=" + SpecialCheckDetailPID
				+ ", SpecialCheckDetailID=" + SpecialCheckDetailID + ", Level="
				+ Level + ", CheckType=" + CheckType + ", Content=" + Content
				+ ", ScoreAccordingTo=" + ScoreAccordingTo + ", Score=" + Score
				+ ", UserID=" + UserID + ", NeedPart=" + NeedPart
				+ ", CheckPart=" + CheckPart + ", CheckAccordingTo="
				+ CheckAccordingTo + ", ShouldScore=" + ShouldScore + " ]";
	}
	/**
	 * Returns the same value as getNeedPart. Under JavaBeans naming an is-prefix marks a boolean
	 * property, so with an int return type the property is found through getNeedPart.
	 */
	public int isNeedPart() {
		return NeedPart;
	}
	public void setNeedPart(int needPart) {
		NeedPart = needPart;
	}
	public String getCheckPart() {
		return CheckPart;
	}
	public void setCheckPart(String checkPart) {
		CheckPart = checkPart;
	}
	public String getCheckAccordingTo() {
		return CheckAccordingTo;
	}
	public void setCheckAccordingTo(String checkAccordingTo) {
		CheckAccordingTo = checkAccordingTo;
	}
	public int getShouldScore() {
		return ShouldScore;
	}
	public void setShouldScore(int shouldScore) {
		ShouldScore = shouldScore;
	}
	public String getSpecialCheckID() {
		return SpecialCheckID;
	}
	public void setSpecialCheckID(String specialCheckID) {
		SpecialCheckID = specialCheckID;
	}
	/**
	 * Unlike the ids that default to empty strings, the parent id reads null until set, so a root
	 * check must test for null.
	 */
	public String getSpecialCheckDetailPID() {
		return SpecialCheckDetailPID;
	}
	public void setSpecialCheckDetailPID(String specialCheckDetailPID) {
		SpecialCheckDetailPID = specialCheckDetailPID;
	}
	public String getSpecialCheckDetailID() {
		return SpecialCheckDetailID;
	}
	public void setSpecialCheckDetailID(String specialCheckDetailID) {
		SpecialCheckDetailID = specialCheckDetailID;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getCheckType() {
		return CheckType;
	}
	public void setCheckType(int checkType) {
		CheckType = checkType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getScoreAccordingTo() {
		return ScoreAccordingTo;
	}
	public void setScoreAccordingTo(String scoreAccordingTo) {
		ScoreAccordingTo = scoreAccordingTo;
	}
	public int getScore() {
		return Score;
	}
	/**
	 * Score is a plain int with no range check against ShouldScore, so a caller must keep the
	 * awarded score within the should-get score itself.
	 */
	public void setScore(int score) {
		Score = score;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}

}
