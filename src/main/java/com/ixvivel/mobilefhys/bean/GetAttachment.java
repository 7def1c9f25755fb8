package com.ixvivel.mobilefhys.bean;

/**
 * One attachment of api/fh/GetAttachment: where to download it, its name and its extension
 * (with the dot).
 */
public class GetAttachment {
	private String URL;
	private String Name;
	private String Extension;

	public String getURL() {
		return URL;
	}

	public String getName() {
		return Name;
	}

	public String getExtension() {
		return Extension;
	}
}
