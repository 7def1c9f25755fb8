/*
 * Extends the base class with one string field and a plain getter and setter.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * 应得分（见 cloudzljc 的 ShouldScore），另记测评状态 state
 */
public class ShouldScore extends com.ixvivel.cloudzljc.bean.ShouldScore {

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
