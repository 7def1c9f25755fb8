/*
 * Pairs a fire-work level's display name with its int value, which is 0 until set.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 动火等级
 */
public class LevelBean {
	private String levelName;
	private int levelValue;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(int levelValue) {
		this.levelValue = levelValue;
	}
}
