/*
 * Pairs a display name with an int position, which reads 0 until set.
 */
package com.ixvivel.cloudaqjc.bean;

public class Menu {

	private String name;
	private int position;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
