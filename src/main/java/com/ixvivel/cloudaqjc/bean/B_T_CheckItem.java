/*
 * Holds one node of a check-item tree. Each item has its own id, a pid that points at a parent
 * item, a sort key, a score, and an optional list of child items of the same type, so a top-level
 * heading can hold its sub-items directly. All state is read and written through plain accessors.
 * toString prints the child list, which calls each child's toString in turn.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

//==========================================================
// 本类说明：本类对应的是标准的检查项目表	这个表主要功能是用来显示到初始的那个listView界面显示
//==========================================================
public class B_T_CheckItem {

	private String id;	// 检查项目id
	private String itemName;	// 检查项目名
	private String pid;	//父类id 
	private int sort;	// 排序
	private String strGuid;	// 字符串id
	private double score;	// 评分
	/**
	 * Starts at -1 rather than Java's default 0, so any reader sees -1 until setSmallScore is
	 * called.
	 */
	private double smallScore = -1;	
	private List<B_T_CheckItem> subCheckItems; // 一级标题对应的下面的项目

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

	public String getStrGuid() {
		return strGuid;
	}

	public void setStrGuid(String strGuid) {
		this.strGuid = strGuid;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getSmallScore() {
		return smallScore;
	}

	public void setSmallScore(double smallScore) {
		this.smallScore = smallScore;
	}

	public List<B_T_CheckItem> getSubCheckItems() {
		return subCheckItems;
	}

	public void setSubCheckItems(List<B_T_CheckItem> subCheckItems) {
		this.subCheckItems = subCheckItems;
	}

	@Override
	public String toString() {
		return "B_T_CheckItem [id=" + id + ", itemName=" + itemName + ", pid="
				+ pid + ", sort=" + sort + ", strGuid=" + strGuid + ", score="
				+ score + ", smallScore=" + smallScore + ", subCheckItems="
				+ subCheckItems + "]";
	}

}
