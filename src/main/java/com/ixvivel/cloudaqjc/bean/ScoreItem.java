/*
 * Holds one score record: its ids, a score and weight score kept as text, two int flags and the
 * list of ScoreItemDetailBig rows under it.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class ScoreItem {

	private String id;
	private String scoreCheckId;
	private String itemId;
	private String userId;
	/**
	 * Zero until set, as is ischeck.
	 */
	private int uploaded;
	private String score;
	private int ischeck;
	/**
	 * Text, like score, so any arithmetic on it needs parsing first.
	 */
	private String WeightScore;// 权重分
	/**
	 * Null until setItemBigs; the setter keeps the caller's list itself, and the getter hands that
	 * same list back.
	 */
	private List<ScoreItemDetailBig> itemBigs;

	public String getWeightScore() {
		return WeightScore;
	}

	public void setWeightScore(String weightScore) {
		WeightScore = weightScore;
	}

	public List<ScoreItemDetailBig> getItemBigs() {
		return itemBigs;
	}

	public void setItemBigs(List<ScoreItemDetailBig> itemBigs) {
		this.itemBigs = itemBigs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScoreCheckId() {
		return scoreCheckId;
	}

	public void setScoreCheckId(String scoreCheckId) {
		this.scoreCheckId = scoreCheckId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}

}
