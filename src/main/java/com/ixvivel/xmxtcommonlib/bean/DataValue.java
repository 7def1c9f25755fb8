/*
 * A name–value pair for one selectable option; both fields are plain strings with no checks.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 选项（名称与取值）
 */
public class DataValue {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
