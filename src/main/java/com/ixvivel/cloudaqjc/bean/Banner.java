package com.ixvivel.cloudaqjc.bean;

public class Banner {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
