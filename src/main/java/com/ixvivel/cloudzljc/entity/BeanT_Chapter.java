/*
 * Holds one chapter of a standard as a serializable value object: ids linking it to its standard,
 * its order and flags, and its caption and body as raw byte arrays. The class does no decoding of
 * those bytes.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;

public class BeanT_Chapter implements Serializable {
	/**
	 * Fixed serial version, so stored copies still load only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String _id;

	/**
	 * Starts at 0; the class gives other values no meaning and stores whatever setEncryptState
	 * receives.
	 */
	private int EncryptState = 0; //加密标识

	private String brief;
	private byte[] caption;
	private byte[] content;
	private boolean isForced;
	private String name;
	private int ordered;

	/**
	 * Carries a per-lookup value set by the caller, and toString leaves it out.
	 */
	private int position; //本次查到的支节位置

	private String serialNumber;

	private String standard_id;

	public int getEncryptState() {
		return EncryptState;
	}

	public void setEncryptState(int EncryptState) {
		this.EncryptState = EncryptState;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		// Fixed placeholder text stands in for caption and content, so logging a chapter never
		// dumps the byte arrays.
		return "_id = " + _id + " standard_id = " + standard_id + " serialNumber = " + serialNumber + " name = " + name + " brief = " + brief + " ordered = " + String.valueOf(ordered) + " isForced = " + isForced + " caption = html数据" + " content = html数据";
	}

	public boolean isForced() {
		return isForced;
	}

	public void setForced(boolean isForced) {
		this.isForced = isForced;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getStandard_id() {
		return standard_id;
	}

	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrdered() {
		return ordered;
	}

	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}

	/**
	 * Returns the held array, not a copy, so writing into it changes this chapter.
	 */
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getCaption() {
		return caption;
	}

	public void setCaption(byte[] caption) {
		this.caption = caption;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}
