/*
 * Holds one checklist item, with its name, sort order, score and weight, and nests items of the
 * same type below it. There is no logic beyond getters and setters.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * 评分表检查项
 */
public class B_T_CheckItem {
	private String id;
	private String itemName;
	private String pid;
	/**
	 * Primitive fields default to 0 until set, so an unset sort, score or weight cannot be told
	 * apart from a real 0.
	 */
	private int sort;
	private double smallScore;
	private int weight;
	/**
	 * Items of the same type nest here, so the data forms a tree of any depth. The list stays null
	 * unless it is set.
	 */
	private List<B_T_CheckItem> subCheckItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public double getSmallScore() {
		return smallScore;
	}

	public void setSmallScore(double smallScore) {
		this.smallScore = smallScore;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public List<B_T_CheckItem> getSubCheckItems() {
		return subCheckItems;
	}

	public void setSubCheckItems(List<B_T_CheckItem> subCheckItems) {
		this.subCheckItems = subCheckItems;
	}
}
