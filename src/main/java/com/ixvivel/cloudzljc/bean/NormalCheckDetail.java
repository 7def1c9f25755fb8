/*
 * Holds one detail row of a routine supervision check. It ties a check record (normalCheckId) to a
 * check-basis entry (itemContentId), along with the user, a part and a sub-item name. checkPart,
 * itemContentId and userId start as empty strings, while id, normalCheckId and fbfxName start
 * null.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 检查表日常监督检查明细表
 */
public class NormalCheckDetail {
	private String id;		//自增主键
	private String normalCheckId;		//检查记录Id
	private String checkPart="";		//部位，检查改正记录专用
	/**
	 * Kept as a plain string; nothing in this class resolves it to an item content object.
	 */
	private String itemContentId="";		//检查依据Id
	private String userId="";		//当前用户Id
	/**
	 * Unlike checkPart, this starts null, so code reading both fields has to handle the two
	 * defaults differently.
	 */
	private String fbfxName;		//分部分项名称，检查改正记录专用
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNormalCheckId() {
		return normalCheckId;
	}
	public void setNormalCheckId(String normalCheckId) {
		this.normalCheckId = normalCheckId;
	}
	public String getCheckPart() {
		return checkPart;
	}
	public void setCheckPart(String checkPart) {
		this.checkPart = checkPart;
	}
	public String getItemContentId() {
		return itemContentId;
	}
	public void setItemContentId(String itemContentId) {
		this.itemContentId = itemContentId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getFbfxName() {
		return fbfxName;
	}
	public void setFbfxName(String fbfxName) {
		this.fbfxName = fbfxName;
	}
	@Override
	public String toString() {
		// Prints all six fields.
		return "NormalCheckDetail [id=" + id + ", normalCheckId="
				+ normalCheckId + ", checkPart=" + checkPart
				+ ", itemContentId=" + itemContentId + ", userId=" + userId
				+ ", fbfxName=" + fbfxName + "]";
	}
	
}
