/*
 * Response wrapper pairing an integer Code with a list of GetAttachment entries held in Data.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

public class GetAttachmentModel {

	/**
	 * Code reads 0 until set; Data starts as an empty list, not null.
	 */
	private int Code;
	private ArrayList<GetAttachment> Data = new ArrayList<GetAttachment>();
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	/**
	 * Named getDate but returns the Data list object itself, so edits to the result change this
	 * model.
	 */
	public ArrayList<GetAttachment> getDate() {
		return Data;
	}
	/**
	 * Replaces the list reference; passing null makes getDate return null.
	 */
	public void setDate(ArrayList<GetAttachment> date) {
		this.Data = date;
	}
	

}
