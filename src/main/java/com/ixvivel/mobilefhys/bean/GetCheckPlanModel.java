/*
 * Response wrapper pairing an integer Code with one GetCheckPlan payload.
 */
package com.ixvivel.mobilefhys.bean;

public class GetCheckPlanModel {

	private int Code;
	/**
	 * Data starts as a new GetCheckPlan, so getData is non-null until setData passes null.
	 */
	private GetCheckPlan Data = new GetCheckPlan();

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public GetCheckPlan getData() {
		return Data;
	}

	public void setData(GetCheckPlan data) {
		Data = data;
	}


}
