/*
 * Wraps two lists, project entries and unit-project entries, whose shared String fields live in
 * ProjectBase. All fields are public with no accessors, and both lists stay null until assigned.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class GetProject {
    public List<ProjectInfo> ProjectInfo;
    public List<UnitProjectList> UnitProjectList;

    private static class ProjectBase {
        public String BuildDate, currentChecked, ID, MyVersion, area_id;
        public String my_order, project_type;
    }

    public static class UnitProjectList extends ProjectBase {
        public String ProjectID, UnitProjectName;
    }

    public static class ProjectInfo extends ProjectBase {
        public String company_id, ConstructMed, DepPrj;
        public String ItemType, ProjectName, ProjectState, StructureType;
    }
}
