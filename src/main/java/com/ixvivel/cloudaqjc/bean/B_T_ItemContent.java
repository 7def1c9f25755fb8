/*
 * Holds one content entry under a check item. itemId links it back to a parent item's id, sort
 * orders it, shouldScore holds its expected score, and itemContentDetails carries the detail rows
 * beneath it. The two identifier fields, id and _id, are stored and printed separately, and
 * nothing in the class copies a value from one to the other. All state is plain fields behind
 * getters and setters, and toString lists every field, including the detail list.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

//==========================================================
// 本类说明：第二个检查项目表，是用来显示标准的第二个listView界面，里面还有有详细内容的 
//==========================================================
public class B_T_ItemContent {

	private String id;	// id
	private String _id;
	private String itemId; // 对应的是第一个检查项目的id
	private String title; // 对应里面有标题，附件？
	private String rule;
	private int sort;
	private float shouldScore;	// 应该的得分
	/**
	 * A boolean flag that starts false. B_T_ItemContent_Detail also has an itemType field, but
	 * there it is a String, so values cannot be assigned between the two directly.
	 */
	private boolean itemType = false;	// 显示的类型
	private String twshm;		// 图文说明
	private String gfyj;		// 规范依据
	/**
	 * Null until setItemContentDetails is called, and toString then prints "null". The getter
	 * returns the stored list itself, so changes a caller makes to it show up here.
	 */
	private List<B_T_ItemContent_Detail> itemContentDetails;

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

	public void setItemContentDetails(List<B_T_ItemContent_Detail> itemContentDetails) {
		this.itemContentDetails = itemContentDetails;
	}

	@Override
	public String toString() {
		return "B_T_ItemContent [id=" + id + ", _id=" + _id + ", itemId="
				+ itemId + ", title=" + title + ", rule=" + rule + ", sort="
				+ sort + ", shouldScore=" + shouldScore + ", itemType="
				+ itemType + ", twshm=" + twshm + ", gfyj=" + gfyj
				+ ", itemContentDetails=" + itemContentDetails + "]";
	}

}
