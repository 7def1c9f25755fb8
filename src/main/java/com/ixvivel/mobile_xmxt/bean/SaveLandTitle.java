/*
 * One land-saving construction phase, an id and a name, both kept as strings and null until set.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 节地：施工阶段（/api/JDGL/GetRecord 的 data）
 */
public class SaveLandTitle {
	private String phaseID;
	private String phaseName;

	public String getPhaseID() {
		return phaseID;
	}

	public void setPhaseID(String phaseID) {
		this.phaseID = phaseID;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}
}
