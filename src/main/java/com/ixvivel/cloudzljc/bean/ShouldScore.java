/*
 * Carries the score figures for one item: the should-get score, the deducted score, an item type
 * code, a chosen flag and a forced-deduction flag.
 */
package com.ixvivel.cloudzljc.bean;

public class ShouldScore {

	private float shouldScore;// 应得分
	private int itemType;
	private float conScore;
	private int chosen;
	/**
	 * Holds "1" or "0" as text, so callers compare strings rather than ints.
	 */
	private String Forcibly;// 是否强制扣分,1是;0否
	
	public String getForcibly() {
		return Forcibly;
	}

	public void setForcibly(String forcibly) {
		Forcibly = forcibly;
	}

	public float getShouldScore() {
		return shouldScore;
	}

	public void setShouldScore(float shouldScore) {
		this.shouldScore = shouldScore;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public float getConScore() {
		return conScore;
	}

	public void setConScore(float conScore) {
		this.conScore = conScore;
	}

	public int getChosen() {
		return chosen;
	}

	public void setChosen(int chosen) {
		this.chosen = chosen;
	}

	/**
	 * Leaves out Forcibly, so logged output does not show the forced-deduction flag.
	 */
	@Override
	public String toString() {
		return "ShouldScore [shouldScore=" + shouldScore + ", itemType="
				+ itemType + ", conScore=" + conScore + ", chosen=" + chosen
				+ "]";
	}

}
