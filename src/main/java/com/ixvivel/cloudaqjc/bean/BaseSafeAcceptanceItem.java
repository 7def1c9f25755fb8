/*
 * Holds one on-site acceptance standard entry: an id, the item content text, the filled-in value,
 * a result type and an options string. Each is a String behind a getter and setter.
 */
package com.ixvivel.cloudaqjc.bean;

//==========================================================
// 本类说明： 对应的是现场验收的标准
//==========================================================
public class BaseSafeAcceptanceItem {

	private String id;			// 主键
	private String content;		// 检查项目表
	private String fillData;	// 填值数据
	/**
	 * ResultType and Options are capitalised, unlike the other fields. Their setters take
	 * lowercase parameters, so they assign without "this.".
	 */
	private String ResultType;	// 类型
	private String Options;		// 填空

	@Override
	public String toString() {
		return "BaseSafeAcceptanceItem [id=" + id + ", content=" + content
				+ ", fillData=" + fillData + ", ResultType=" + ResultType
				+ ", Options=" + Options + "]";
	}

	public String getResultType() {
		return ResultType;
	}

	public void setResultType(String resultType) {
		ResultType = resultType;
	}

	public String getOptions() {
		return Options;
	}

	public void setOptions(String options) {
		Options = options;
	}

	public String getFillData() {
		return fillData;
	}

	public void setFillData(String fillData) {
		this.fillData = fillData;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
}
