/*
 * Holds one owner-side person entry for a project, with an order and a version number. The strings
 * start empty, and MyOrder and MyVersion start at -1 rather than 0.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * OwnerMan
 */
public class OwnerMan {
	private String id="";
	private String ownerMan="";
	private String projectId="";
	/**
	 * A getter returning -1 means the value was never set, unless a caller explicitly stored -1.
	 */
	private int MyOrder=-1;
	private int MyVersion=-1;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOwnerMan() {
		return ownerMan;
	}
	public void setOwnerMan(String ownerMan) {
		this.ownerMan = ownerMan;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public int getMyOrder() {
		return MyOrder;
	}
	public void setMyOrder(int myOrder) {
		// Setters accept any int, including negative values other than -1.
		MyOrder = myOrder;
	}
	public int getMyVersion() {
		return MyVersion;
	}
	public void setMyVersion(int myVersion) {
		MyVersion = myVersion;
	}
	@Override
	public String toString() {
		return "OwnerMan [id=" + id + ", ownerMan=" + ownerMan
				+ ", projectId=" + projectId + ", MyOrder=" + MyOrder
				+ ", MyVersion=" + MyVersion + "]";
	}
	
}
