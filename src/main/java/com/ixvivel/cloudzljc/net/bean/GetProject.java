/*
 * Carries two lists, project records and unit-project records, both made of public string fields.
 * Both kinds extend one private base class that holds the ID, build date, version, area, type,
 * checked and ordering fields. Code outside this class reaches those shared fields through a
 * ProjectInfo or UnitProjectList reference.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 
 * <br>类描述:单位工程
 */
public class GetProject {

	public List<ProjectInfo> ProjectInfo;
	public List<UnitProjectList> UnitProjectList;

	private static class ProjectBase {
		public String ID;
		public String BuildDate;
		public String MyVersion;
		public String areaId;

		public String project_type;
		public String currentChecked;
		public String my_order;

	}

	public static class ProjectInfo extends ProjectBase {

		public String ProjectName;
		public String ConstructMed;
		public String StopDescription;
		public String StopDescripPics;
		public String StructureType;
		public String ItemType;
		public String company_id ;
		public String DepPrj;
		public String ProjectState;

	}

	public static class UnitProjectList extends ProjectBase {

		public String ProjectID;
		public String UnitProjectName;

	}
}
