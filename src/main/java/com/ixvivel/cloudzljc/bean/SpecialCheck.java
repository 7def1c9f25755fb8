/*
 * Holds one row of a special-check scoring list: its id, content text and rectification result
 * code, followed by the score, the scoring basis, a photo flag, the checked part, the should-get
 * score and the id of the special check it belongs to.
 */
package com.ixvivel.cloudzljc.bean;

public class SpecialCheck {
	private String id;
	private String content;// 评分列表内容
	/**
	 * As an int it reads 0 until set, which is outside the documented 1, 2, 3 codes, so an unset
	 * row can be told apart.
	 */
	private int checkResult;// 问题对应的整改情况(1,2,3)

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

	private int score;
	private String scoreAccordingTo;
	private boolean hasPhoto;
	private String part;
	/**
	 * score and shouldScore are ints here, unlike the float scores in ScoreItemDetailBig, so half
	 * points cannot be stored.
	 */
	private int shouldScore;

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

	public String getSpecial_check_id() {
		return special_check_id;
	}

	public void setSpecial_check_id(String special_check_id) {
		this.special_check_id = special_check_id;
	}

	/**
	 * Declared after its accessors; Java resolves fields regardless of where they appear in the
	 * class.
	 */
	private String special_check_id;
}
