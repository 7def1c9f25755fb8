/*
 * A tree node with an id and a name whose mChildList holds nodes of the same type, nested to any
 * depth; the list is null until set, so a walk must check for null before descending.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * 分部分项树的节点
 */
public class Bean_TstandardData {
	private String id;
	private String name;
	private List<Bean_TstandardData> mChildList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Bean_TstandardData> getmChildList() {
		return mChildList;
	}

	public void setmChildList(List<Bean_TstandardData> mChildList) {
		this.mChildList = mChildList;
	}
}
