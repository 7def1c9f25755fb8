/*
 * Holds two lists of project rows whose shared fields come from one base class. ProjectInfo adds
 * project-level details, and UnitProjectList adds a ProjectID and a unit name.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * 获取工程 GetProject.java
 */
public class GetProject {

	public List<ProjectInfo> ProjectInfo;
	public List<UnitProjectList> UnitProjectList;

	/**
	 * Private, so only the classes in this file can extend it, but its public fields can still be
	 * read through ProjectInfo and UnitProjectList objects.
	 */
	private static class ProjectBaseInfo {
		public String ID;
		public String BuildDate;
		public String MyVersion;
		public String my_order;
		public String currentChecked;
		public String project_type;
	}

	public static class ProjectInfo extends ProjectBaseInfo {
		public String ProvinceID;
		public String ProjectName;
		public String ProjectState;
		public String company_id;
		public String StructureType;
		public String areaName;
	}

	public static class UnitProjectList extends ProjectBaseInfo {
		public String ProjectID;
		public String UnitProjectName;
	}
}
