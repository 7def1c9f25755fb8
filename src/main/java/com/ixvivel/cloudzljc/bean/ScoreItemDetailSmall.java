/*
 * Represents one deduction line under a ScoreItemDetailBig row, reached through
 * scoreItemDetailBigId, and under the score item, reached through scoreItemId. It records the
 * deducted amount, the checked part, a check result id, a recheck time, and whether a recheck or
 * photo exists.
 */
package com.ixvivel.cloudzljc.bean;

public class ScoreItemDetailSmall {

	private String id;// 主键Id
	private String scoreItemDetailBigId;// 上级id
	private String scoreItemId;// 控制编号
	private String itemContentDetailId;// 考评项
	/**
	 * Sums of float deductions can drift: adding 0.1f ten times does not give exactly 1.0f, so
	 * compare totals with a tolerance.
	 */
	private float conScore;// 扣除分值
	private String checkPart;// 检查部位
	private String checkResultId;// 检查结果Id
	/**
	 * Kept as free text; no date format is checked here.
	 */
	private String recheckTime;// 复查时间
	/**
	 * hasRecheck and hasPicture are int flags that read 0 until set, so a new line counts as
	 * neither rechecked nor photographed.
	 */
	private int hasRecheck;// 是否已复查
	private int hasPicture;// 是否携带照片
	private String userId;
	/**
	 * parentItemId is stored apart from scoreItemDetailBigId, and the class does nothing to keep
	 * the two links consistent.
	 */
	private String parentItemId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getParentItemId() {
		return parentItemId;
	}

	public void setParentItemId(String parentItemId) {
		this.parentItemId = parentItemId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScoreItemDetailBigId() {
		return scoreItemDetailBigId;
	}

	public void setScoreItemDetailBigId(String scoreItemDetailBigId) {
		this.scoreItemDetailBigId = scoreItemDetailBigId;
	}

	public String getScoreItemId() {
		return scoreItemId;
	}

	public void setScoreItemId(String scoreItemId) {
		this.scoreItemId = scoreItemId;
	}

	public String getItemContentDetailId() {
		return itemContentDetailId;
	}

	public void setItemContentDetailId(String itemContentDetailId) {
		this.itemContentDetailId = itemContentDetailId;
	}

	public float getConScore() {
		return conScore;
	}

	public void setConScore(float conScore) {
		this.conScore = conScore;
	}

	public String getCheckPart() {
		return checkPart;
	}

	public void setCheckPart(String checkPart) {
		this.checkPart = checkPart;
	}

	public String getCheckResultId() {
		return checkResultId;
	}

	public void setCheckResultId(String checkResultId) {
		this.checkResultId = checkResultId;
	}

	public String getRecheckTime() {
		return recheckTime;
	}

	public void setRecheckTime(String recheckTime) {
		this.recheckTime = recheckTime;
	}

	public int getHasRecheck() {
		return hasRecheck;
	}

	public void setHasRecheck(int hasRecheck) {
		this.hasRecheck = hasRecheck;
	}

	public int getHasPicture() {
		return hasPicture;
	}

	public void setHasPicture(int hasPicture) {
		this.hasPicture = hasPicture;
	}

}
