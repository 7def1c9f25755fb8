/*
 * Extends GsonObjModel with a String type argument and adds two lists of the shared Project type,
 * one for projects and one for unit projects.
 */
package com.ixvivel.cloudzljc.net.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

public class ProjectsNet extends GsonObjModel<String> {

	public ArrayList<Project> ProjectInfo;
	public ArrayList<Project> UnitProjectList;

}
