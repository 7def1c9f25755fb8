package com.ixvivel.mobilefhys.bean;

/**
 * Data of API/FH/GetCheckPlan: the plan's ID and its version number (as text).
 */
public class GetCheckPlan {
	private String ID;
	private String Version;

	public String getID() {
		return ID;
	}

	public String getVersion() {
		return Version;
	}
}
