/*
 * Holds one checked item with its text, result code, expected and actual scores, scoring basis,
 * photo flag and part, plus two separate ids, id and special_check_id. All members are plain
 * accessors.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 质量基础检查
 */
public class SpecialCheck {
	
	/**
	 * ID
	 */
	private String id;
	
	/**
	 * Separate from id; the two are set independently and nothing here ties one to the other.
	 */
	private String special_check_id;
	
	/**
	 * 检查项目
	 */
	private String content;
	
	/**
	 * 检查结果
	 */
	private int checkResult;
	
	/**
	 * 应得分数
	 */
	private int shouldScore;
	
	/**
	 * 实得分
	 */
	private int score;
	
	private String scoreAccordingTo;
	
	/**
	 * A boolean, where ScoreItemDetailSmall keeps its picture flag as an int; it starts false.
	 */
	private boolean hasPhoto;
	
	//部位
	private String part;
	
	public String getSpecial_check_id() {
		return special_check_id;
	}

	public void setSpecial_check_id(String special_check_id) {
		this.special_check_id = special_check_id;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public boolean isHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public String getScoreAccordingTo() {
		return scoreAccordingTo;
	}

	public void setScoreAccordingTo(String scoreAccordingTo) {
		this.scoreAccordingTo = scoreAccordingTo;
	}

	/**
	 * An int, so a fractional score cannot be stored here; no check keeps it at or below
	 * shouldScore.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getShouldScore() {
		return shouldScore;
	}

	public void setShouldScore(int shouldScore) {
		this.shouldScore = shouldScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

}
