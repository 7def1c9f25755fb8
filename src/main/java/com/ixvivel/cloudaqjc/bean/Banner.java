/*
 * Carries one banner's Path text, with a plain getter and setter.
 */
package com.ixvivel.cloudaqjc.bean;

public class Banner {

	private String Path;

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}
}
