/*
 * Serializable holder for a flow section's id and name, so it can be put into an Intent extra or a
 * Bundle.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * 流水段
 */
public class FlowSection implements Serializable {
	private String ID;
	private String FlowSectionName;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getFlowSectionName() {
		return FlowSectionName;
	}

	public void setFlowSectionName(String flowSectionName) {
		FlowSectionName = flowSectionName;
	}
}
