/*
 * Network response bean that extends GsonObjModel<String> and adds two public lists of Project
 * records.
 */
package com.ixvivel.zlys.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

public class ProjectsNet extends GsonObjModel<String> {

    public ArrayList<Project> ProjectInfo;
    public ArrayList<Project> UnitProjectList;/*单位工程部分*/

}
