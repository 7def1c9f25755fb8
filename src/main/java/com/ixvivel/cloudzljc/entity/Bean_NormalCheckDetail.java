/*
 * Holds one detail row of a general-check record, tied to its parent by NormalCheckID, with the
 * checked location, checker, sub-item name and flow-section id and description.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 普遍检查登记表细分表
 */
public class Bean_NormalCheckDetail {
	/**
	 * Links the row to its parent's NormalCheckID; nothing here checks that the parent exists.
	 */
	private String NormalCheckID;//普遍检查登记编号
    private String NormalCheckDetailID;//普遍检查编号
    /**
     * CheckPart and UserID start as empty strings, while the ids, fbfxName and flow-section fields
     * start null, so only these two take string calls without a null check before being set.
     */
    private String CheckPart = "";//检查部位描述
    private String UserID = "";//检查人
    private String fbfxName;//分部分项
    private String flowSectionId;//流水段ID
    private String flowSectionName;//流水段描述
    
    
	public String getNormalCheckID() {
		return NormalCheckID;
	}
	public void setNormalCheckID(String normalCheckID) {
		NormalCheckID = normalCheckID;
	}
	public String getNormalCheckDetailID() {
		return NormalCheckDetailID;
	}
	public void setNormalCheckDetailID(String normalCheckDetailID) {
		NormalCheckDetailID = normalCheckDetailID;
	}
	public String getCheckPart() {
		return CheckPart;
	}
	public void setCheckPart(String checkPart) {
		CheckPart = checkPart;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getFbfxName() {
		return fbfxName;
	}
	public void setFbfxName(String fbfxName) {
		this.fbfxName = fbfxName;
	}
	public String getFlowSectionId() {
		return flowSectionId;
	}
	public void setFlowSectionId(String flowSectionId) {
		this.flowSectionId = flowSectionId;
	}
	public String getFlowSectionName() {
		return flowSectionName;
	}
	public void setFlowSectionName(String flowSectionName) {
		this.flowSectionName = flowSectionName;
	}
	@Override
	public String toString() {
		// Prints all seven fields, each unset one showing as null.
		return "Bean_NormalCheckDetail [NormalCheckID=" + NormalCheckID
				+ ", NormalCheckDetailID=" + NormalCheckDetailID
				+ ", CheckPart=" + CheckPart + ", UserID=" + UserID
				+ ", fbfxName=" + fbfxName + ", flowSectionId=" + flowSectionId
				+ ", flowSectionName=" + flowSectionName + "]";
	}
    
}
