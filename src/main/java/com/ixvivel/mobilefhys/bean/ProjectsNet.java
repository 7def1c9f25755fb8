/*
 * Response model carrying two lists of Project, the project info and the unit project list, on top
 * of GsonObjModel typed with String.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

public class ProjectsNet extends GsonObjModel<String>{
	/**
	 * Both lists stay null until filled, so check before iterating.
	 */
	public ArrayList<Project> ProjectInfo;
	public ArrayList<Project> UnitProjectList;

}
