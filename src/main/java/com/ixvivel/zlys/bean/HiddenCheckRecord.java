/*
 * Holds one hidden-works check record: links to a sampling record and its parent, the drawing and
 * change-order numbers, the material and content, and two int status codes. The fields are set and
 * read through plain accessors.
 */
package com.ixvivel.zlys.bean;

public class HiddenCheckRecord {

	private String id;// id自增
	private String jypRecordId;// 记录id
	private String jypId;// 见证取样id
	private String conDrawingNumber;// 联系单图号
	private String negotiationNumber;// 洽谈变更单
	private String materialName;// 材料名称
	private String hiddenContent;// 隐蔽工程内容（工程类别）
	/**
	 * Starts at -1, so a new record reads as having no result until setCheckResult is called.
	 */
	private int checkResult = -1;// 检查结果-1无1暂停2复工3合格
	/**
	 * Starts at 0, a value none of the listed codes uses, so a new record can be told apart from
	 * one with a recorded upload outcome.
	 */
	private int uploaded = 0;// 是否已上传-1无1上传错误2上传成功
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJypRecordId() {
		return jypRecordId;
	}
	public void setJypRecordId(String jypRecordId) {
		this.jypRecordId = jypRecordId;
	}
	public String getJypId() {
		return jypId;
	}
	public void setJypId(String jypId) {
		this.jypId = jypId;
	}
	public String getConDrawingNumber() {
		return conDrawingNumber;
	}
	public void setConDrawingNumber(String conDrawingNumber) {
		this.conDrawingNumber = conDrawingNumber;
	}
	public String getNegotiationNumber() {
		return negotiationNumber;
	}
	public void setNegotiationNumber(String negotiationNumber) {
		this.negotiationNumber = negotiationNumber;
	}
	public String getMaterialName() {
		return materialName;
	}
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
	public String getHiddenContent() {
		return hiddenContent;
	}
	public void setHiddenContent(String hiddenContent) {
		this.hiddenContent = hiddenContent;
	}
	public int getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	/**
	 * Prints all nine fields, so both status codes can be seen while debugging.
	 */
	@Override
	public String toString() {
		return "HiddenCheckRecord [id=" + id + ", jypRecordId=" + jypRecordId
				+ ", jypId=" + jypId + ", conDrawingNumber=" + conDrawingNumber
				+ ", negotiationNumber=" + negotiationNumber + ", materialName="
				+ materialName + ", hiddenContent=" + hiddenContent
				+ ", checkResult=" + checkResult + ", uploaded=" + uploaded
				+ "]";
	}
	
	
}
