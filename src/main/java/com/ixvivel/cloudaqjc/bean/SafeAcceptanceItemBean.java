/*
 * A node in a tree of acceptance items. Each node has an ID, a PID naming its parent, a name, a
 * pass state and its own list of sub-items, so a whole checklist nests through subItem.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;

public class SafeAcceptanceItemBean {
	private String ID;

	private String PID;

	private String itemName;
	/**
	 * subItem starts empty, so a leaf has an empty list rather than null unless setSubItem is
	 * given null.
	 */
	private ArrayList<SafeAcceptanceItemBean> subItem = new ArrayList<SafeAcceptanceItemBean>();
	/* 0是不合格，1是合格 */
	private int pass = 0;
	/* 当pass为2时且有下级时，需要知道下级是否有不合格项（在上传时也要知道哪些是没有下级的，只有下级全合格才是合格的） */
	/* 0没有下级，1有下级都合格了，2有下级且有不合格的 */
	private int isDetails;
	/**
	 * deep defaults to true, while pass and isDetails both start at 0.
	 */
	private boolean deep = true;

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public int getIsDetails() {
		return isDetails;
	}

	public void setIsDetails(int isDetails) {
		this.isDetails = isDetails;
	}

	public boolean isDeep() {
		return deep;
	}

	public void setDeep(boolean deep) {
		this.deep = deep;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public ArrayList<SafeAcceptanceItemBean> getSubItem() {
		return subItem;
	}

	public void setSubItem(ArrayList<SafeAcceptanceItemBean> subItem) {
		this.subItem = subItem;
	}
}
