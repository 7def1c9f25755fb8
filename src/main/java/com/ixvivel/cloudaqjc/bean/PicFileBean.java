/*
 * Carries one picture as an extension name plus a stream, both plain strings.
 */
package com.ixvivel.cloudaqjc.bean;

public class PicFileBean {

	private String extendName;
	private String stream;

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}
}
