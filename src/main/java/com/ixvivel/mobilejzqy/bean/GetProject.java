/*
 * Holds two public lists, ProjectInfo and UnitProjectList, whose element classes share the fields
 * declared in ProjectBase.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

public class GetProject {

    /** 项目表信息 */
    public List<ProjectInfo> ProjectInfo;
    /** 部位表信息 */
    public List<UnitProjectList> UnitProjectList;

    public static class ProjectInfo extends ProjectBase {
        public String DepPrj;
        public String company_id;
        public String ItemType;
        public String ProjectName;
        public String ProjectState;
        public String StructureType;
    }

    public static class UnitProjectList extends ProjectBase {
        public String ConstructMed;
        public String ProjectID;
        public String UnitProjectName;
    }

    /**
     * Though this base class is private, its public fields are inherited by the two public nested
     * classes, so callers reach them through ProjectInfo or UnitProjectList.
     */
    private static class ProjectBase {
        public String ID;
        public String area_id;
        public String my_order;
        public String project_type;
        public String BuildDate;
        public String currentChecked;
        public String MyVersion;
    }
}
