/*
 * Holds one detail row under a ScoreItem: its ids, a deduction kept as text, the expected score as
 * a float, and int flags for choice and must-select.
 */
package com.ixvivel.cloudaqjc.bean;

public class ScoreItemDetailBig {

	private String id;// 主键Id
	private String scoreItemId;// 控制编号
	private String itemContentId;// 考评项
	/**
	 * Text while shouldScore is a float, so comparing the two needs parsing; it stays non-null
	 * unless set to null.
	 */
	private String conScore = "0";// 扣分，新记录未扣分
	private float shouldScore;// 应得分
	/**
	 * Zero until set, like isMust, which by its own rule makes a fresh row optional.
	 */
	private int chosen;// 是否选中

	private int isMust;// 是否为必选项,1必选项,0不是必选项
	private String state;// 测评状态

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getIsMust() {
		return isMust;
	}

	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}

	public float getShouldScore() {
		return shouldScore;
	}

	public void setShouldScore(float shouldScore) {
		this.shouldScore = shouldScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScoreItemId() {
		return scoreItemId;
	}

	public void setScoreItemId(String scoreItemId) {
		this.scoreItemId = scoreItemId;
	}

	public String getItemContentId() {
		return itemContentId;
	}

	public void setItemContentId(String itemContentId) {
		this.itemContentId = itemContentId;
	}

	public String getConScore() {
		return conScore;
	}

	public void setConScore(String conScore) {
		this.conScore = conScore;
	}

	public int getChosen() {
		return chosen;
	}

	public void setChosen(int chosen) {
		this.chosen = chosen;
	}

	@Override
	public String toString() {
		// Leaves out state, so two rows that differ only in state print alike.
		return "ScoreItemDetailBig [id=" + id + ", scoreItemId=" + scoreItemId
				+ ", itemContentId=" + itemContentId + ", conScore=" + conScore
				+ ", shouldScore=" + shouldScore + ", isMust=" + isMust
				+ ", chosen=" + chosen + "]";
	}

}
