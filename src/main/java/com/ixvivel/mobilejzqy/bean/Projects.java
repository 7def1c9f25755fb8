/*
 * Holds a public, initially null list of Project entries behind an empty constructor.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.ArrayList;

public class Projects {

	public Projects() {

	}

	public ArrayList<Project> projects;
}
