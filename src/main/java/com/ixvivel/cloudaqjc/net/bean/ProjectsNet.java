package com.ixvivel.cloudaqjc.net.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

// "UnitProjectList": [
// {
// "ID": "b62c26d7-16a6-4b1c-b0b5-45deb979ae35",
// "ProjectID": "3711b265-fba5-46da-bd7d-c3c8fd66c1ab",
// "UnitProjectName": "1#楼（基础梁板、抗液检查）模板支护",
// "BuildDate": "2017-06-22",
// "MyVersion": "2017-06-23 03:53:47.573"
// }
// ],
// "ProjectInfo": [
// {
// "ID": "cef435ef-6f00-455c-a312-e8bbefba6c18",
// "ProvinceID": "iOS",
// "ProjectName": "安全管理iOS",
// "ProjectState": "1",
// "StructureType": "1",
// "BuildDate": "2017-06-21",
// "MyVersion": "2017-06-29 10:01:46.923"
// }
// ]
public class ProjectsNet extends GsonObjModel<String> {
	/**
	 * Both lists map to the same Project type, although their sample entries carry different keys,
	 * such as ProjectName here versus UnitProjectName for units.
	 */
	public ArrayList<Project> ProjectInfo;
	public ArrayList<Project> UnitProjectList;
}
