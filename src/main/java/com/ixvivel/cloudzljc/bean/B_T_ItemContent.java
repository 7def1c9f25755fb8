/*
 * Holds one content entry of an inspection standard item, with its title, rule, sort position,
 * full score and an optional list of B_T_ItemContent_Detail rows beneath it. It is a plain data
 * holder: every setter stores the value it is given without checks or copies, and every getter
 * hands back that same reference. The detail list is null until setItemContentDetails is called.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * 检查标准子项内容表
 */
public class B_T_ItemContent {
	/**是否能评分*/
	private int ScoreType;//1为能评分的子项，0和空为不能评分子项
	private String id;
	/**
	 * id and _id are two independent strings; nothing in this class copies one into the other or
	 * keeps them equal.
	 */
	private String _id;
	private String itemId;
	private String title;
	private String rule;
	private int sort;
	private float shouldScore;
	/**
	 * This is a boolean here, while B_T_ItemContent_Detail stores its itemType as a String, so the
	 * value cannot be copied between the two classes without a conversion.
	 */
	private boolean itemType;//false为文字、数字录入，true为内容分项录入
	private String twshm;
	private String gfyj;
	private List<B_T_ItemContent_Detail> itemContentDetails;
	
	public int getScoreType() {
		return ScoreType;
	}
	public void setScoreType(int scoreType) {
		ScoreType = scoreType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public float getShouldScore() {
		return shouldScore;
	}
	public void setShouldScore(float shouldScore) {
		this.shouldScore = shouldScore;
	}
	public boolean isItemType() {
		return itemType;
	}
	public void setItemType(boolean itemType) {
		this.itemType = itemType;
	}
	public String getTwshm() {
		return twshm;
	}
	public void setTwshm(String twshm) {
		this.twshm = twshm;
	}
	public String getGfyj() {
		return gfyj;
	}
	public void setGfyj(String gfyj) {
		this.gfyj = gfyj;
	}
	public List<B_T_ItemContent_Detail> getItemContentDetails() {
		return itemContentDetails;
	}
	public void setItemContentDetails(
			List<B_T_ItemContent_Detail> itemContentDetails) {
		// The caller's list is kept by reference, so later changes to that list show up through
		// getItemContentDetails.
		this.itemContentDetails = itemContentDetails;
	}
	@Override
	public String toString() {
		// ScoreType is left out of this text, so two entries that differ only in ScoreType print
		// the same.
		return "B_T_ItemContent [id=" + id + ", _id=" + _id + ", itemId="
				+ itemId + ", title=" + title + ", rule=" + rule + ", sort="
				+ sort + ", shouldScore=" + shouldScore + ", itemType="
				+ itemType + ", twshm=" + twshm + ", gfyj=" + gfyj
				+ ", itemContentDetails=" + itemContentDetails + "]";
	}
	
}
