/*
 * Holds one entry of a project's list of responsible parties: its id, the project it belongs to,
 * display name, order number and version, set and read with no checks.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 责任人字典
 */
public class Bean_DicOwnerMan {
	
    private String OwnerManID;//责任人编号
    private String ProjectID;//所属工程ID
    private String OwnerMan;//责任人名称
    private int MyOrder;//序号
    private int MyVersion;//版本号
    
    
    @Override
	public String toString() {
		// String.valueOf turns the int order and version into text; a null id or name prints as
		// the word null.
		return " OwnerManID = " + OwnerManID + " ProjectID = "
				+ ProjectID + " OwnerMan = " + OwnerMan + " MyOrder = "
				+ String.valueOf(MyOrder) + " MyVersion = "
				+ String.valueOf(MyVersion);
	}
	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getOwnerManID() {
		return OwnerManID;
	}
	public void setOwnerManID(String ownerManID) {
		OwnerManID = ownerManID;
	}
	public String getOwnerMan() {
		return OwnerMan;
	}
	public void setOwnerMan(String ownerMan) {
		OwnerMan = ownerMan;
	}
	public int getMyOrder() {
		return MyOrder;
	}
	public void setMyOrder(int myOrder) {
		MyOrder = myOrder;
	}
	public int getMyVersion() {
		return MyVersion;
	}
	public void setMyVersion(int myVersion) {
		MyVersion = myVersion;
	}
    
}
