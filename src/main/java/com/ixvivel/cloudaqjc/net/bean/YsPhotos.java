/*
 * Pairs a content string with an id held in a field named iD, exposed as getID and setID.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class YsPhotos {

	private String content;
	private String iD;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}
}
