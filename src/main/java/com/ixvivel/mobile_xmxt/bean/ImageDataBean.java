/*
 * Reply of an avatar upload: a status code, a message and, in Data, the address of the stored
 * avatar as a plain string.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 上传头像的回复：Data 为头像地址
 */
public class ImageDataBean {
	private int Code;
	private String Msg;
	private String Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int Code) {
		this.Code = Code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String Msg) {
		this.Msg = Msg;
	}

	public String getData() {
		return Data;
	}

	public void setData(String Data) {
		this.Data = Data;
	}
}
