/*
 * Response model for the projects request: two Project lists, one with project info and one with
 * unit projects, plus a list of DepProjectNet department projects.
 */
package com.ixvivel.mobile_xmxt.net.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

public class ProjectsNet extends GsonObjModel<String> {
    public ArrayList<Project> ProjectInfo;
    public ArrayList<Project> UnitProjectList;
    public ArrayList<DepProjectNet> DepProject;
}
